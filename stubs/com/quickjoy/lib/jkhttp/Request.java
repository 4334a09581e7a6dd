/*
 * 替身（stand-in）：代替 com.quickjoy.lib.jkhttp.Request（没有仓库提供）：地址、方法、表单参数。
 */
package com.quickjoy.lib.jkhttp;

public class Request {
    final String url;
    final String method;
    final Parameter parameter;

    private Request(Builder builder) {
        url = builder.url;
        method = builder.method;
        parameter = builder.parameter;
    }

    public static class Builder {
        private String url;
        private String method = "GET";
        private Parameter parameter;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder parameter(Parameter parameter) {
            this.parameter = parameter;
            return this;
        }

        public Builder post() {
            method = "POST";
            return this;
        }

        public Builder get() {
            method = "GET";
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}

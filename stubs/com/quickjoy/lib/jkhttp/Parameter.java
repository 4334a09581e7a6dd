/*
 * 替身（stand-in）：代替 com.quickjoy.lib.jkhttp.Parameter（没有仓库提供）：按加入顺序的表单字段。
 */
package com.quickjoy.lib.jkhttp;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class Parameter {
    private final Map<String, String> fields;

    private Parameter(Map<String, String> fields) {
        this.fields = fields;
    }

    /** application/x-www-form-urlencoded 编码 */
    byte[] encode() {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(String.valueOf(e.getValue()), StandardCharsets.UTF_8));
        }
        return body.toString().getBytes(StandardCharsets.UTF_8);
    }

    public static class Builder {
        private final Map<String, String> fields = new LinkedHashMap<>();

        public Builder addParameter(String name, String value) {
            fields.put(name, value);
            return this;
        }

        public Parameter build() {
            return new Parameter(fields);
        }
    }
}

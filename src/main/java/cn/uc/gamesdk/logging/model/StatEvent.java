/*
 * Params subclass whose setters store category, event and cost under fixed keys; cost is boxed as
 * a Long.
 */
package cn.uc.gamesdk.logging.model;

import cn.gundam.sdk.shell.param.Params;

/**
 * 一条统计事件
 */
public class StatEvent extends Params {
    public void setCategory(String category) {
        put("category", category);
    }

    public void setEvent(String event) {
        put("event", event);
    }

    public void setCost(long cost) {
        put("cost", cost);
    }
}

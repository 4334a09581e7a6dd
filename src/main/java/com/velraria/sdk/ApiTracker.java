/*
 * Collects called API and event names in calledApis; flush and reset move them into reportedApis
 * and empty calledApis for the next round, and both sets keep each name once. record and
 * recordEvent both just call track. isEnabled is true only when GlobalConfig.params.getCheck() is
 * 1, and startCheck logs only then.
 */
package com.velraria.sdk;

import android.app.Activity;

import com.n7277p.sdk.open.N7277Log;

import java.util.HashSet;
import java.util.Set;

/**
 * 接入检查：记录游戏调用过的接口、回调与生命周期（n7277p_check=1 时退出前检查）
 */
public final class ApiTracker {
    private static ApiTracker instance;
    /** 本轮（上次 onPause 之后）调用的接口 */
    public final Set<String> calledApis = new HashSet<>();
    /** 已汇总的接口 */
    public final Set<String> reportedApis = new HashSet<>();

    public static ApiTracker getInstance() {
        if (instance == null) {
            instance = new ApiTracker();
        }
        return instance;
    }

    public static boolean isEnabled() {
        // A null GlobalConfig.params counts as disabled.
        return GlobalConfig.params != null && GlobalConfig.params.getCheck() == 1;
    }

    public void track(String api) {
        calledApis.add(api);
    }

    public void record(String api) {
        track(api);
    }

    public void recordEvent(String event) {
        track(event);
    }

    /**
     * 把本轮记录汇总到已汇总集合
     */
    public void flush() {
        reportedApis.addAll(calledApis);
        calledApis.clear();
    }

    public void startCheck(Activity activity) {
        if (isEnabled()) {
            N7277Log.wLog("接口检查", "已开启接口检查，游戏Activity：" + activity.getClass().getName());
        }
    }

    /**
     * 一次检查结束：本轮记录并入汇总，下一轮重新记录
     */
    public void reset() {
        flush();
    }
}

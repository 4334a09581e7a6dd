/*
 * Lets a plugin install one callback for SDKActivity events; the callback gets an event code and a
 * Bundle and returns a Boolean.
 */
package cn.uc.paysdk.face;

import android.os.Bundle;

import cn.uc.paysdk.face.listener.CallbackListener;

/**
 * 插件通过它订阅SDKActivity的生命周期事件
 */
public interface IActivityControl {
    void setListener(CallbackListener<Boolean, Bundle> listener);
}

/*
 * Generic one-method callback: an int event code and data of type D go in, a result of type R
 * comes out.
 */
package cn.uc.paysdk.face.listener;

/**
 * SDKActivity到插件的通用回调：code为事件，data为附带数据
 */
public interface CallbackListener<R, D> {
    R callback(int code, D data);
}

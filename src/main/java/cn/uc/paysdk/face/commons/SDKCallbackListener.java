/*
 * Receives either a success code with its Response or an SDKError.
 */
package cn.uc.paysdk.face.commons;

/**
 * 应用与插件的结果回调
 */
public interface SDKCallbackListener {

    void onSuccessful(int code, Response response);

    void onErrorResponse(SDKError error);
}

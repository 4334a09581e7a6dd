package cn.gundam.sdk.shell.even;

/**
 * SDK事件接收者：子类中带 {@link Subscribe} 的方法（可为private）按事件号被反射调用，参数即事件内容
 */
public abstract class SDKEventReceiver {
}

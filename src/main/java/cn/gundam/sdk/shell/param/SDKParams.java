package cn.gundam.sdk.shell.param;

/**
 * SDK接口调用参数
 */
public class SDKParams extends Params {
}

package cn.uc.paysdk.face;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import cn.uc.paysdk.SdkListener;
import cn.uc.paysdk.face.commons.SDKCallbackListener;

import java.util.Map;

/**
 * 插件核心的入口：入口类的getInstance()返回它
 */
public interface IDispatcher {

    /** 执行命令，结果经listener回调 */
    void invoke(Commands cmd, Bundle data, Activity activity, SDKCallbackListener listener);

    /** 加载完成后、任何invoke之前调用：应用上下文、壳版本、壳监听和全部命令分发表 */
    void register(Context appContext, String shellVersion, SdkListener sdkListener, Map<Commands, IDispatcher> dispatchers);
}

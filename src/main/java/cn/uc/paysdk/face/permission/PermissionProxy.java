/*
 * Process-wide holder of one IPermissionRequest; each set replaces the previous one, and
 * getRequestImpl returns null until set.
 */
package cn.uc.paysdk.face.permission;

/**
 * 持有插件设置的权限请求实现
 */
public class PermissionProxy {

    private static final PermissionProxy instance = new PermissionProxy();

    private IPermissionRequest requestImpl;

    public static PermissionProxy getInstance() {
        return instance;
    }

    public void setRequestImpl(IPermissionRequest requestImpl) {
        this.requestImpl = requestImpl;
    }

    public IPermissionRequest getRequestImpl() {
        return requestImpl;
    }
}

package cn.uc.paysdk.face.permission;

/**
 * 权限请求实现的标记接口
 */
public interface IPermissionRequest {
}

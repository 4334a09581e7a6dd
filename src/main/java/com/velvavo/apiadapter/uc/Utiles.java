/*
 * getUid returns the uid unchanged, or "" for null; the Context is not read.
 */
package com.velvavo.apiadapter.uc;

import android.content.Context;

/**
 * UC支付的accountId：渠道 SDK 服务器校验登录后给的uid就是UC账号id，原样使用
 * 
 */
public class Utiles {

	public static String getUid(Context context, String uid) {
		return uid == null ? "" : uid;
	}
}

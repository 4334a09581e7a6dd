/*
 * Starts a channel payment for an order and relays the outcome to the platform pay notifier. pay
 * stores the transaction ID and order in fields, and the success, failure and cancel helpers read
 * them later, so they need a stored order. Apart from pay's own order check, the failure helper
 * that takes a string is the one that tolerates a missing order. The account ID sent comes from
 * UCUid when UserAdapter has set it, otherwise from the stored user's UID. atPay marks that an SDK
 * pay call has been made.
 */
package com.velvavo.apiadapter.uc;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.velvavo.Platform;
import com.velvavo.apiadapter.IPayAdapter;
import com.velvavo.entity.GameRoleInfo;
import com.velvavo.entity.OrderInfo;
import com.velvavo.ex.ExCollector;
import com.velvavo.ex.ExNode;

import java.util.Locale;

/**
 * 支付API渠道适配层
 * 
 */
public class PayAdapter implements IPayAdapter {
	/**
	 * Only one order is tracked: each pay call overwrites both fields.
	 */
	private OrderInfo orderInfo;
	private String orderID;

	private String TAG = ActivityAdapter.TAG;
	/**
	 * Set just before the SDK pay call and cleared if that call throws; otherwise only setAtPay
	 * changes it.
	 */
	private boolean atPay = false;
	/**
	 * An empty value means fall back to the logged-in user's UID; UserAdapter's token-splitting
	 * notifier sets or clears it.
	 */
	private String UCUid = "";

	@Override
	public void pay(Activity activity, String transactionID,
			String channelOrderId, OrderInfo orderInfo, GameRoleInfo roleInfo) {
		Log.d(TAG, "pay");

		if (orderInfo == null) {
			Log.e(TAG, "pay orderInfo is null error, return");
			payFailed("没有订单信息");
			return;
		}
		this.orderID = transactionID;
		this.orderInfo = orderInfo;
		try {
			Log.d(TAG, "pay: channelorderId == " + channelOrderId);
			String sign = "";
			// The sign is the part after a single '@': "abc@f00" gives "f00", while zero or
			// several '@' leave it empty. A null channelOrderId throws here and ends in the catch
			// as a pay failure.
			String[] sp = channelOrderId.split("@");
			if (sp.length == 2)
				sign = sp[1];
			Log.d(TAG, "pay: sign == " + sign);

			SDKParams sdkParams = new SDKParams();
			// Locale.US keeps a dot as the decimal separator with two decimals, whatever the
			// device locale.
			String amount = String.format(Locale.US, "%.2f", orderInfo.getAmount());
			Log.d(TAG, "输入金额是：" + amount);
			sdkParams.put("amount", amount);
			// getOrderId prefers the transaction ID stored above and falls back to the order's CP
			// order ID when it is empty.
			sdkParams.put("cpOrderId", this.getOrderId());
			// UserAdapter.getUserInfo ignores its argument, so passing null is fine; a missing
			// stored user still throws and is reported as a failure.
			String UserID = "".equals(UCUid) ? UserAdapter.getInstance()
					.getUserInfo(null).getUID() : UCUid;
			sdkParams.put("accountId", Utiles.getUid(activity, UserID));
			sdkParams.put("signType", "MD5");
			sdkParams.put("sign", sign);

			atPay = true;
			UCGameSdk.defaultSdk().pay(activity, sdkParams);
			
		} catch (Exception error) {
			atPay = false;
			ExCollector.reportError(error, ExNode.PAY);
			payFailed(error);
		}

	}

	public boolean isAtPay() {
		return atPay;
	}

	public void setAtPay(boolean atPay) {
		this.atPay = atPay;
	}

	@Override
	public String getPayParams() {
		return this.UCUid;
	}
	public void setUCUid(String ucuid) {
		this.UCUid = ucuid;
	}

	public String getGoodsDes() {
		// The count is prefixed only when it is not 1: count 3 with goods "Gem" gives "3Gem", and
		// count 1 gives "Gem".
		return (orderInfo.getCount() == 1 ? "" : orderInfo.getCount())
				+ orderInfo.getGoodsName();
	}

	public String getOrderId() {
		// isEmpty covers both null and "", so a null transaction ID also falls back.
		if (TextUtils.isEmpty(this.orderID))
			return orderInfo.getCpOrderID();
		return this.orderID;
	}

	public void paySuccessed() {
		Log.d(TAG, "pay success");
		if (Platform.getInstance().getPayNotifier() != null) {
			Platform.getInstance()
					.getPayNotifier()
					.onSuccess(this.orderID, orderInfo.getCpOrderID(),
							orderInfo.getExtrasParams());
		}
	}

	public void payFailed(Throwable error) {
		Log.e(TAG, "pay failed");
		SdkAdapter.printThrowableInfo(error);
		if (Platform.getInstance().getPayNotifier() != null) {
			Platform.getInstance().getPayNotifier()
					.onFailed(orderInfo.getCpOrderID(), error.getMessage(), "");
		}
	}
	public void payFailed(String msg) {
		Log.e(TAG, "pay failed: " + msg);
		if (Platform.getInstance().getPayNotifier() != null) {
			// no order may have been stored yet when pay() got no order info
			Platform.getInstance().getPayNotifier()
					.onFailed(orderInfo == null ? "" : orderInfo.getCpOrderID(), msg == null ? ""
							: msg, "");
		}
	}

	public void payCanceled() {
		Log.d(TAG, "pay canceled");
		if (Platform.getInstance().getPayNotifier() != null) {
			Platform.getInstance().getPayNotifier()
					.onCancel(orderInfo.getCpOrderID());
		}
	}

	public String getCallbackURL(String data) {
		// The result is the text after the last '=': "a=b=c" gives "c", and input with no '=' is
		// returned whole.
		String[] sp = data.split("=");
		String result = sp[sp.length - 1];
		Log.d(TAG, "getCallbackURL: " + result);
		return result;
	}

	/**
	 * 获取渠道支付适配器单例对象
	 * 
	 * @return 支付适配器单例对象
	 */
	public static PayAdapter getInstance() {
		return AdapterHolder.adapter;
	}

	private static class AdapterHolder {
		private static PayAdapter adapter = new PayAdapter();
	}

	@Override
	public void charge(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {
		
	}
}

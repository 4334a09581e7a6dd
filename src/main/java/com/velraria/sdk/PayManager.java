/*
 * Process-wide holder for the chosen PayAdapter that also places orders. createOrder merges the
 * common request params with the order's own fields, signs them, and posts them to the
 * submit-order URL. It then reads the order number from the response, stores it on the order and
 * reports it to the callback.
 */
package com.velraria.sdk;

import com.n7277p.sdk.open.N7277OrderInfo;

import org.json.JSONObject;

import java.util.Map;

/**
 * 请求管理：下单；持有初始化时选定的支付适配器
 */
public final class PayManager {
    private static PayManager instance;
    /**
     * Public and not assigned in this class; OrderPayTask reads it to decide between paying
     * directly and ordering first.
     */
    public PayAdapter payAdapter;

    public static PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    public void createOrder(final N7277OrderInfo orderInfo, final PayCallback callback) {
        Map<String, String> params = RequestParams.buildParams();
        // Order fields are added after the common ones, so on a shared key the order's value wins.
        params.putAll(orderInfo.toMap());
        HttpClient.getInstance().post(ApiUrls.getSubmitOrderUrl(), ParamSigner.sign(params), new HttpClient.Callback() {
            @Override
            public void onSuccess(String response) {
                OrderResult result = new OrderResult();
                try {
                    // A missing order key makes getString throw, which is reported as "下单数据异常：…"
                    // and leaves orderInfo untouched.
                    result.order = new JSONObject(response).getString("order");
                } catch (Exception e) {
                    callback.onFailed("下单数据异常：" + e.getMessage());
                    return;
                }
                // Set before onSuccess, so the callback (for example, OrderPayTask's adapter.pay)
                // sees the platform order number.
                orderInfo.setOrderID(result.order);
                callback.onSuccess(result);
            }

            @Override
            public void onError(String error) {
                callback.onFailed(error);
            }
        }, true);
    }
}

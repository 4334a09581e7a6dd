/*
 * Immutable success result that carries only the trade id.
 */
package cn.uc.paysdk.face.commons;

/**
 * 插件返回的成功结果
 */
public class Response {

    private final String tradeId;

    public Response(String tradeId) {
        this.tradeId = tradeId;
    }

    /** 支付订单号 */
    public String getTradeId() {
        return tradeId;
    }
}

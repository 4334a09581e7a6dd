/*
 * Holds the details of one in-game purchase as strings, checks them, and turns them into the
 * parameter map used for a pay request. The caller fills the fields through the setters and then
 * calls checkOrderInfo. That method checks every field, collects each failure into the inherited
 * errorMsg, and shows them together in one toast. It rewrites addTime through formatTime only when
 * every check passes. toMap then copies the fields under snake_case request keys, so it should run
 * after a successful check if the formatted time is wanted.
 */
package com.n7277p.sdk.open;

import com.velraria.sdk.BaseInfo;
import com.velraria.sdk.ToastUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 订单信息，{@link #checkOrderInfo()}可以验证传入字段是否按规定
 */
public class N7277OrderInfo extends BaseInfo implements Serializable{
    /**
     * Must be non-empty for checkOrderInfo; toMap sends it under the key out_trade_no.
     */
    private String cpOrderId;       // cp订单号
    private String productId;       // 商品id
    private String productName;    // 商品名字
    private String productDesc;     // 商品描述

    /**
     * 金额 price
     * 单位：元<br>
     * 例如： 2.00<br>
     */
    private String price;           // 商品的金额,小数，精度2位

    /**
     * Must pass isNumber and is sent as exchange_rate, so a value such as "10" is expected rather
     * than "1:10".
     */
    private String ratio;           // 兑换比率
    /**
     * Must pass isNumber; toMap sends it as product_count.
     */
    private String buyNum;          // 购买数量
    /**
     * Must pass isNumber; toMap sends it as role_balance, the same key the role report uses for
     * its balance.
     */
    private String coinNum;         // 游戏币余额
    /**
     * Must be non-empty; toMap sends it as currency_name.
     */
    private String currencyName;    // 币种中文名称

    /**
     * 服务器ID
     */
    private String serverId;

    /**
     * 服务器名称<br>
     */
    private String serverName;

    /**
     * 角色ID<br>
     */
    private String roleId;

    /**
     * 角色名称<br>
     */
    private String roleName;

    /**
     * 角色等级<br>
     */
    private String roleLevel;

    /**
     * Vip 等级<br>
     */
    private String vip;

    /**
     * orderID and union below, like payWay, are never validated and never put into the request
     * map; only their accessors and toString read them.
     */
    private String orderID;
    private String union;
    private String payWay;          // 支付方式

    /**
     * Must pass isTimeStamp. After a successful checkOrderInfo it holds the formatTime result
     * instead of the caller's value, and toMap sends it as add_time.
     */
    private String addTime;         // 充值时间，时间戳

    private String callBack;

    /**
     * 支付结果通知地址<br>
     * 要求：http开头
     */
    private String payNotifyUrl;

    /**
     * Optional: it is not checked, and toMap sends it as extension, or as a null value when it was
     * never set.
     */
    private String extension;       // 附加信息

    /**
     * Starts as an empty map, but setExtensionMap can swap in any map, including null. toMap does
     * not include it.
     */
    private Map<String, String> extensionMap = new HashMap<>();

    /**
     * Runs every check instead of stopping at the first failure, so the toast lists all bad fields
     * at once. It returns false after showing them and true when none failed. Only the true path
     * changes a field, addTime.
     */
    public boolean checkOrderInfo() {
        // Cleared first so that failures from an earlier call are not reported again in this one.
        errorMsg = "";
        if(isEmpty(cpOrderId)) {
            errorMsg += "cpOrderId不能为空！\n";
        }
        if(isEmpty(productId)) {
            errorMsg += "productId不能为空！\n";
        }
        if(isEmpty(productName)) {
            errorMsg += "productName不能为空\n";
        }
        if(isEmpty(productDesc)) {
            errorMsg += "productDesc不能为空\n";
        }
        // The pattern requires digits, a dot and exactly two digits. "2.00" and "30.50" pass,
        // while "2", "2.5" and ".50" fail.
        if(!isValidate(price, "^\\d+(\\.)\\d\\d$")) {
            errorMsg += "price字段单位为元，必须保留两位小数，当前传入："+ price + "\n";
        }
        if(!isNumber(buyNum)) {
            errorMsg += "buyNum必须为纯数字的字符串，当前传入："+ buyNum + "\n";
        }
        if(!isNumber(coinNum)) {
            errorMsg += "coinNum字段必须为纯数字的字符串，当前传入："+ coinNum + "\n";
        }
        // serverId must be numeric, while serverName further down only has to be non-empty.
        if(!isNumber(serverId)) {
            errorMsg += "serverId字段必须为纯数字的字符串，当前传入："+ serverId + "\n";
        }
        if(isEmpty(roleId)) {
            errorMsg += "roleId字段不能为空\n";
        }
        if(isEmpty(roleName)) {
            errorMsg += "roleName字段不能为空\n";
        }
        if(!isNumber(roleLevel)) {
            errorMsg += "roleLevel字段必须纯数字的字符串，当前传入："+ roleLevel + "\n";
        }
        if(!isNumber(ratio)) {
            errorMsg += "ratio字段必须为纯数字的字符串，当前传入："+ ratio + "\n";
        }

        if(isEmpty(serverName)) {
            errorMsg += "serverName字段不能为空\n";
        }

        if(!isNumber(vip)) {
            errorMsg += "vip字段必须为纯数字的字符串，当前传入："+ vip + "\n";
        }

        if(!isEmpty(payNotifyUrl) && !payNotifyUrl.startsWith("http")){
            errorMsg += "payNotifyUrl字段不正确\n";
        }

        if(isEmpty(currencyName)) {
            errorMsg += "currencyName不能为空\n";
        }

        if(!isTimeStamp(addTime)) {
            errorMsg += "addTime必须为时间戳的字符串\n";
        }
        // The order matters: isEmpty is tested first, so a null callBack is rejected before
        // startsWith could be called on it.
        if(isEmpty(callBack) || callBack.startsWith("http")) {
            errorMsg += "callBack字段设置非法\n";
        }

        // The decision waits until every check has added its line, so one toast carries the whole
        // list followed by the hint to follow the docs.
        if(!errorMsg.isEmpty()) {
            ToastUtil.showToast(errorMsg+"请按文档接入。");
            return false;
        }
        // Formatting happens only after all checks pass, so a rejected order keeps the raw addTime
        // the caller supplied.
        addTime = formatTime(addTime);
        return true;
    }

    public String getAddTime() {
        return addTime;
    }

    public String getBuyNum() {
        return buyNum;
    }

    public String getCallBack() {
        return callBack;
    }

    public String getCoinNum() {
        return coinNum;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public String getExtension() {
        return extension;
    }

    /**
     * Returns the stored map itself, so changes made by the caller show up in this object.
     */
    public Map<String, String> getExtensionMap() {
        return extensionMap;
    }

    public String getOrderID() {
        return orderID;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public String getPayWay() {
        return payWay;
    }

    public String getPrice() {
        return price;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getRatio() {
        return ratio;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getUnion() {
        return union;
    }

    public String getVip() {
        return vip;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setBuyNum(String buyNum) {
        this.buyNum = buyNum;
    }

    public void setCallBack(String callBack) {
        this.callBack = callBack;
    }

    public void setCoinNum(String coinNum) {
        this.coinNum = coinNum;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setExtensionMap(Map<String, String> extensionMap) {
        this.extensionMap = extensionMap;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setUnion(String union) {
        this.union = union;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    /**
     * Builds a new HashMap on each call. Fields are renamed to request keys, for example price
     * becomes product_price and vip becomes role_vip. Unset fields go in as null values, which
     * HashMap allows. orderID, union, payWay and extensionMap are left out.
     */
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put("out_trade_no", cpOrderId);
        map.put("product_id", productId);
        map.put("product_name", productName);
        map.put("product_desc", productDesc);
        map.put("product_price", price);
        map.put("product_count", buyNum);
        map.put("exchange_rate", ratio);
        map.put("currency_name", currencyName);
        map.put("server_id", serverId);
        map.put("server_name", serverName);
        map.put("role_id", roleId);
        map.put("role_name", roleName);
        map.put("role_level", roleLevel);
        map.put("role_vip", vip);
        map.put("role_balance", coinNum);
        map.put("add_time", addTime);
        map.put("call_back", callBack);
        map.put("extension", extension);
        map.put("notify_url", payNotifyUrl);

        return map;
    }

    @Override
    public String toString() {
        // Also prints errorMsg, so the text shows the result of the most recent checkOrderInfo
        // call.
        return "OrderInfo{" +
            "cpOrderId='" + cpOrderId + '\'' +
            ", productId='" + productId + '\'' +
            ", productName='" + productName + '\'' +
            ", productDesc='" + productDesc + '\'' +
            ", price='" + price + '\'' +
            ", ratio='" + ratio + '\'' +
            ", buyNum='" + buyNum + '\'' +
            ", coinNum='" + coinNum + '\'' +
            ", currencyName='" + currencyName + '\'' +
            ", serverId='" + serverId + '\'' +
            ", serverName='" + serverName + '\'' +
            ", roleId='" + roleId + '\'' +
            ", roleName='" + roleName + '\'' +
            ", roleLevel='" + roleLevel + '\'' +
            ", vip='" + vip + '\'' +
            ", orderID='" + orderID + '\'' +
            ", union='" + union + '\'' +
            ", payWay='" + payWay + '\'' +
            ", addTime='" + addTime + '\'' +
            ", callBack='" + callBack + '\'' +
            ", payNotifyUrl='" + payNotifyUrl + '\'' +
            ", extension='" + extension + '\'' +
            ", errorMsg='" + errorMsg + '\'' +
            '}';
    }
}

// 替身：代替支付分发库 com.payment.manager 的 PayInfo；后台返回的支付参数，fastjson 按字段名填充。
package com.payment.manager;

public class PayInfo {
    //微信
    public String appid;
    public String mch_id;
    public String prepay_id;
    public String nonce_str;
    public String timestr;
    public String sign;
    //支付宝订单串
    public String PayString;
}

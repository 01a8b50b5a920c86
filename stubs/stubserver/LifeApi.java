/*
 * 替身后端（见 StubServer）的生活模块处理器：生活搜索、话费充值下单、绿通医疗下单与订单（待付款 30 分钟自动关闭）。
 * 其数据（生活首页、热搜、话费面额与订单、绿通商品与订单）在 data/life.json。
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

public class LifeApi implements StubServer.Api {

    static final long CLOSE_MILLIS = 30 * 60 * 1000L;
    static final String[] STATUS_TEXT = {"已取消", "待付款", "进行中", "已完成"};
    static final String[] STATUS_COLOR = {"#9D9D9D", "#FA033B", "#FF9800", "#1AAD19"};
    /** 订单状态对应的筛选值（筛选 1 已取消、2 待支付、3 进行中；已完成只在“全部”里） */
    static final int[] STATUS_TAB = {1, 2, 3, 4};

    @Override
    public void register(StubServer s) {
        for (Object o : s.records("LifeLv/LvTong/OrderList")) {
            fill(s, (JSONObject) o);
        }
        s.on("Life/Life/Search", req -> {
            String key = String.valueOf(req.param("keywords")).trim();
            JSONArray list = new JSONArray();
            for (Object o : s.records("Life/Life/Search")) {
                JSONObject r = (JSONObject) o;
                if (!key.isEmpty() && (r.getString("Name").contains(key) || r.getString("Keys").contains(key))) {
                    list.add(r);
                }
            }
            return ok(list);
        });
        s.on("TopUp/TopUp/GetPayInfo", req -> {
            String mobile = req.param("Mobile");
            String real = req.param("RealAmount");
            JSONObject setting = s.findRecord("TopUp/TopUp/GetSetting", "Type", req.intParam("Type", 0));
            JSONObject amount = null;
            for (Object o : setting == null ? new JSONArray() : setting.getJSONArray("AmountList")) {
                if (((JSONObject) o).getString("RealAmount").equals(real)) {
                    amount = (JSONObject) o;
                }
            }
            if (mobile == null || mobile.isEmpty()) {
                return fail("请输入手机号");
            }
            if (amount == null) {
                return fail("请选择充值金额");
            }
            JSONObject order = new JSONObject(true);
            order.put("UserId", req.userId());
            order.put("OrderNo", "TU" + now("yyyyMMddHHmmss") + s.records("TopUp/TopUp/OrderList").size());
            order.put("DateTime", now("yyyy-MM-dd HH:mm:ss"));
            order.put("RechargeAccount", mobile);
            order.put("StatusText", "待支付");
            order.put("StatusColor", "#FA033B");
            order.put("RealAmount", real);
            order.put("Title", (setting.getIntValue("Type") == 0 ? "话费快充" : "话费慢充") + amount.getString("Amount") + "元");
            order.put("PicUrl", s.baseUrl() + "img/topup_cmcc.png");
            s.records("TopUp/TopUp/OrderList").add(0, order);
            return ok(payInfo(s, order.getString("OrderNo"), real, null));
        });
        s.on("LifeLv/LvTong/GetPayInfo", req -> {
            String orderNo = req.param("order_no");
            JSONObject order;
            if (orderNo == null || orderNo.isEmpty()) {
                for (String k : new String[]{"name", "idcard", "phone"}) {
                    if (req.param(k) == null || req.param(k).trim().isEmpty()) {
                        return fail("请填写就诊人信息");
                    }
                }
                JSONArray orders = s.records("LifeLv/LvTong/OrderList");
                int id = 3001;
                for (Object o : orders) {
                    id = Math.max(id, ((JSONObject) o).getIntValue("Id") + 1);
                }
                order = new JSONObject(true);
                order.put("Id", id);
                order.put("UserId", req.userId());
                order.put("OrderNo", "LT" + now("yyyyMMddHHmmss") + id);
                order.put("Status", 1);
                order.put("CreatedTime", now("yyyy-MM-dd HH:mm:ss"));
                order.put("PayTime", "");
                order.put("OrderEndDate", "");
                order.put("UserName", req.param("name"));
                order.put("IdCard", req.param("idcard"));
                order.put("Mobile", req.param("phone"));
                order.put("Note", String.valueOf(req.param("note") == null ? "" : req.param("note")));
                fill(s, order);
                orders.add(0, order);
            } else {
                order = s.findRecord("LifeLv/LvTong/OrderList", "OrderNo", orderNo);
                if (order == null || !order.getString("UserId").equals(req.userId())) {
                    return fail("订单不存在");
                }
                close(order);
                if (order.getIntValue("Status") != 1) {
                    return fail("该订单" + order.getString("StatusText") + "，无需支付");
                }
            }
            return ok(payInfo(s, order.getString("OrderNo"), order.getString("Price"), null));
        });
        s.on("LifeLv/LvTong/OrderList", req -> {
            for (Object o : s.records("LifeLv/LvTong/OrderList")) {
                close((JSONObject) o);
            }
            return s.read(req);
        });
        s.on("LifeLv/LvTong/Get", req -> {
            for (Object o : s.records("LifeLv/LvTong/OrderList")) {
                close((JSONObject) o);
            }
            return s.read(req);
        });
    }

    /** 补齐订单的商品、状态字段（列表 MedicalOrderItemVO 与详情 MedicalOrderDetailVO 共用一条记录） */
    private static void fill(StubServer s, JSONObject order) {
        JSONObject good = s.entry("LifeLv/LvTong/GetDetailAsync").getJSONObject("data");
        String pic = good.getJSONArray("PictureUrls").getString(0);
        order.put("OrderId", order.getIntValue("Id"));
        order.put("PruductId", good.getIntValue("ProductId"));
        order.put("ProductTitle", good.getString("Title"));
        order.put("ProductPicUrl", pic);
        order.put("Price", good.getString("Price"));
        order.put("TotalPrice", good.getString("Price"));
        order.put("CreateTime", order.getString("CreatedTime"));
        order.put("OrderTime", order.getString("OrderEndDate"));
        order.put("Tel", good.getString("Tel"));
        order.put("TelMsg", good.getString("TelMsg"));
        JSONObject info = new JSONObject(true);
        info.put("Price", good.getString("Price"));
        info.put("TotalPrice", good.getString("Price"));
        info.put("PicUrl", pic);
        info.put("Title", good.getString("Title"));
        order.put("ProductInfo", info);
        order.put("CloseAt", System.currentTimeMillis() + CLOSE_MILLIS);
        status(order, order.getIntValue("Status"));
        close(order);
    }

    /** 待付款订单到时关闭，其余订单不再倒计时 */
    private static void close(JSONObject order) {
        long left = order.getLongValue("CloseAt") - System.currentTimeMillis();
        if (order.getIntValue("Status") == 1 && left <= 0) {
            status(order, 0);
        }
        order.put("Timestamp", order.getIntValue("Status") == 1 ? String.valueOf(left) : "");
    }

    private static void status(JSONObject order, int status) {
        order.put("Status", status);
        order.put("StatusText", STATUS_TEXT[status]);
        order.put("StatusColor", STATUS_COLOR[status]);
        order.put("Tab", STATUS_TAB[status]);
    }

    /** 下单应答 PayInfoSVO / GiftPayInfoVO：微信与支付宝的支付参数（subject 为 null 时支付宝参数不带商品名）、余额支付地址 */
    static JSONObject payInfo(StubServer s, String orderNo, String money, String subject) {
        String nonce = UUID.randomUUID().toString().replace("-", "");
        JSONObject pay = new JSONObject(true);
        pay.put("appid", "wx5f2d0a0a1b2c3d4e");
        pay.put("mch_id", "1500000001");
        pay.put("prepay_id", "wx" + orderNo + nonce.substring(0, 8));
        pay.put("nonce_str", nonce);
        pay.put("timestr", String.valueOf(System.currentTimeMillis() / 1000));
        pay.put("sign", nonce.substring(0, 32).toUpperCase());
        pay.put("PayString", "app_id=2021000000000001&method=alipay.trade.app.pay&charset=utf-8&out_trade_no=" + orderNo
                + "&total_amount=" + money + (subject == null ? "" : "&subject=" + subject) + "&sign_type=RSA2&sign=" + nonce);
        JSONObject vo = new JSONObject(true);
        vo.put("OrderNo", orderNo);
        vo.put("WechatInfo", pay);
        vo.put("SxyPayString", s.baseUrl() + "pay/sxy_alipay?order_no=" + orderNo);
        return vo;
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }
}

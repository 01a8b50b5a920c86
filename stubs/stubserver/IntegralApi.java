/*
 * 替身后端（见 StubServer）的积分商城处理器：商城首页（用户积分与余额、分类、搜索、我能兑换）、兑换下单信息、
 * 实物兑换与多多礼金兑换（扣积分，记兑换记录和积分明细）、积分充值（余额直接到账；微信/支付宝下单得到支付参数，未支付不到账）、许愿。
 * 用户的积分是 users 记录的 TotalIntegral，余额是 Amount。其数据（商品、明细、兑换记录、心愿）在 data/integral.json；
 * 默认收货地址取 Address/Address/List 里该用户 IsDefault 为 1 的记录（地址数据属礼品模块）。
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;

import static stubserver.StubServer.answer;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

public class IntegralApi implements StubServer.Api {

    static final String GOODS = "integral/Integral/GetIntegralList";

    @Override
    public void register(StubServer s) {
        s.on(GOODS, req -> {
            if (req.user == null) {
                return fail("请先登录");
            }
            String cat = req.param("Filter.cat_id");
            String search = req.param("Filter.Search");
            boolean affordable = "2".equals(req.param("Filter.TypeId"));
            JSONArray hits = new JSONArray();
            for (Object o : s.records(GOODS)) {
                JSONObject g = (JSONObject) o;
                if ((cat == null || cat.isEmpty() || "0".equals(cat) || cat.equals(g.getString("CatId")))
                        && (search == null || g.getString("Title").contains(search))
                        && (!affordable || g.getIntValue("Integral") <= points(req.user))) {
                    hits.add(g);
                }
            }
            int from = Math.max(0, (req.intParam("CurrentPage", 1) - 1) * 10);
            JSONObject vo = (JSONObject) s.entry(GOODS).getJSONObject("data").clone();
            vo.put("Amount", req.user.getString("Amount"));
            vo.put("AvailableIntegral", String.valueOf(points(req.user)));
            vo.put("List", hits.subList(Math.min(from, hits.size()), Math.min(from + 10, hits.size())));
            return ok(vo);
        });
        s.on("integral/Integral/GetOrderInfo", req -> {
            JSONObject g = s.findRecord(GOODS, "GoodsId", req.param("id"));
            if (req.user == null || g == null) {
                return fail(req.user == null ? "请先登录" : "商品不存在");
            }
            JSONObject address = new JSONObject(true);
            address.put("AddressID", 0);
            for (Object o : s.records("Address/Address/List")) {
                JSONObject a = (JSONObject) o;
                if (a.getIntValue("IsDefault") == 1 && (a.get("UserId") == null || req.userId().equals(a.getString("UserId")))) {
                    address.put("AddressID", a.getIntValue("Id"));
                    for (String k : new String[]{"AddressName", "AddressMobile", "Address", "Remark"}) {
                        address.put(k, a.getString(k));
                    }
                }
            }
            JSONObject info = new JSONObject(true);
            info.put("PictureUrl", g.getString("PictureUrl"));
            info.put("Title", g.getString("Title"));
            info.put("Price", "市场价¥" + g.getString("Price"));
            info.put("IntegralTips", g.getString("IntegralTips"));
            JSONObject vo = new JSONObject(true);
            vo.put("AddressInfo", address);
            vo.put("IntegralInfo", info);
            vo.put("Integral", g.getString("IntegralTips"));
            return ok(vo);
        });
        s.on("integral/Integral/ConfirmExchange", req -> {
            JSONObject g = s.findRecord(GOODS, "GoodsId", req.param("productid"));
            if (req.user == null || g == null || g.getIntValue("GoodsType") != 2) {
                return fail(req.user == null ? "请先登录" : "商品不存在");
            }
            if (req.intParam("addressid", 0) == 0) {
                return fail("请选择收货地址");
            }
            if (points(req.user) < g.getIntValue("Integral")) {
                return fail("积分不足");
            }
            JSONObject order = exchange(s, req, g, 1, "待发货", "#FF9800", "");
            order.put("AddressId", req.param("addressid"));
            order.put("Note", req.param("note"));
            return answer(1, "兑换成功", null);
        });
        s.on("integral/Integral/ExchangeIntegral", req -> {
            if (req.user == null) {
                return fail("请先登录");
            }
            double money;
            try {
                money = Double.parseDouble(req.param("money"));
            } catch (Exception e) {
                money = 0;
            }
            if (money <= 0) {
                return fail("请输入充值积分");
            }
            int add = (int) Math.round(money * 100);
            String method = req.param("paymethod");
            if ("balance".equals(method)) {
                double balance = Double.parseDouble(req.user.getString("Amount"));
                if (balance < money) {
                    return fail("余额不足");
                }
                req.user.put("Amount", String.format("%.2f", balance - money));
                req.user.put("TotalIntegral", String.valueOf(points(req.user) + add));
                detail(s, req, 2, "余额兑换积分", "+" + add);
                return answer(1, "已成功兑换" + add + "积分", null);
            }
            if (!"weixin".equals(method) && !"alipay".equals(method) && !"sxy_alipay".equals(method)) {
                return fail("请选择兑换方式");
            }
            String orderNo = "JF" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                    + s.records("integral/Integral/ExchangeIntegral").size();
            JSONObject order = new JSONObject(true);
            order.put("OrderNo", orderNo);
            order.put("UserId", req.userId());
            order.put("PayMethod", method);
            order.put("Money", String.format("%.2f", money));
            order.put("Integral", add);
            order.put("Paid", false);
            s.records("integral/Integral/ExchangeIntegral").add(order);
            return answer(1, "支付成功后" + add + "积分将自动到账", LifeApi.payInfo(s, orderNo, order.getString("Money"), "积分充值"));
        });
        s.on("integral/Integral/AddWish", req -> {
            String content = req.param("Content");
            if (req.user == null || content == null || content.trim().isEmpty()) {
                return fail(req.user == null ? "请先登录" : "请输入内容");
            }
            JSONObject wish = new JSONObject(true);
            wish.put("UserId", req.userId());
            wish.put("content", content.trim());
            wish.put("imgurl", req.param("ImgUrl") == null ? "" : req.param("ImgUrl"));
            wish.put("productid", 0);
            wish.put("productimg", "");
            wish.put("productname", "");
            wish.put("reply", "");
            wish.put("status", 2);
            s.records("integral/Integral/GetWishList").add(0, wish);
            return answer(1, "许愿成功，我们会尽快处理您的心愿", null);
        });
    }

    /**
     * 兑换多多礼金（good/Good/GetRebateInfo 带 platform=duoduolijin，之后转链）：已有同一礼金未领取时只转链；
     * 否则扣积分，记一条未领取（7 天内有效）的兑换记录和积分明细。返回拒绝的原因，可兑换时为 null
     */
    static String redeemCoupon(StubServer s, StubServer.Req req, String productId) {
        JSONObject g = s.findRecord(GOODS, "GoodsId", productId);
        if (g == null || g.getIntValue("GoodsType") != 1) {
            return "商品不存在";
        }
        for (Object o : s.records("integral/Integral/GetExchangeLog")) {
            JSONObject r = (JSONObject) o;
            if (req.userId().equals(r.getString("UserId")) && productId.equals(r.getString("ProductId")) && r.getIntValue("Status") == 2) {
                return null;
            }
        }
        if (points(req.user) < g.getIntValue("Integral")) {
            return "积分不足";
        }
        exchange(s, req, g, 2, "未领取", "#FA033B", LocalDate.now().plusDays(7).toString());
        return null;
    }

    /** 扣去商品的积分，在兑换记录最前面记一条（页签 1）并记积分明细 */
    private static JSONObject exchange(StubServer s, StubServer.Req req, JSONObject g, int status, String statusText, String statusColor, String effectiveTime) {
        int cost = g.getIntValue("Integral");
        req.user.put("TotalIntegral", String.valueOf(points(req.user) - cost));
        JSONArray log = s.records("integral/Integral/GetExchangeLog");
        int id = 8001;
        for (Object o : log) {
            id = Math.max(id, ((JSONObject) o).getIntValue("OrderId") + 1);
        }
        JSONObject order = new JSONObject(true);
        order.put("UserId", req.userId());
        order.put("GoodsType", g.getIntValue("GoodsType"));
        order.put("Tab", 1);
        order.put("OrderId", id);
        order.put("ProductId", g.getIntValue("GoodsId"));
        order.put("Status", status);
        order.put("StatusText", statusText);
        order.put("StatusColor", statusColor);
        order.put("PictureUrl", g.getString("PictureUrl"));
        order.put("Title", g.getString("Title"));
        order.put("IntegralTips", g.getString("IntegralTips"));
        order.put("EffectiveTime", effectiveTime);
        order.put("ExchangeTime", now());
        order.put("LogisticsUrl", "");
        log.add(0, order);
        detail(s, req, 1, "兑换 " + g.getString("Title"), "-" + cost);
        return order;
    }

    private static int points(JSONObject user) {
        try {
            return Integer.parseInt(user.getString("TotalIntegral"));
        } catch (Exception e) {
            return 0;
        }
    }

    /** 记一条积分明细（TypeId 2 收入、1 支出） */
    private static void detail(StubServer s, StubServer.Req req, int typeId, String name, String integral) {
        JSONObject d = new JSONObject(true);
        d.put("UserId", req.userId());
        d.put("TypeId", typeId);
        d.put("Name", name);
        d.put("Integral", integral);
        d.put("CreateTime", now());
        d.put("TextColor", typeId == 2 ? "#FA033B" : "#222222");
        s.records("integral/Integral/GetIntegralDetail").add(0, d);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}

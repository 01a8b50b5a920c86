/*
 * 替身后端（见 StubServer）的礼品处理器：礼品库（领导所选礼品）、礼品下单信息、礼品订单（下单取支付参数、列表、详情、
 * 免费礼品、填写收货地址；详情也答积分兑换的实物订单）、收货地址（列表在数据条目里按用户取；新增、编辑、删除、设为默认）。
 * 其数据（礼品、各领导所选礼品、收货地址、礼品订单）在 data/gift.json。订单的 UserId 是下单人，LeaderId 是其上级领导：
 * 列表 Filter.UserRoleId "3" 取自己的订单，"2" 取自己店主的订单，"0" 两者都取。状态：0 已关闭 1 待付款 2 待发货 3 待收货 4 已完成 8 待填写地址。
 * 待付款订单下单后 30 分钟未付款即关闭（数据文件里的待付款订单在服务器启动时还剩 Timestamp 毫秒）；再付款时沿用订单号，数量、地址和备注按这次的请求。
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import static stubserver.StubServer.answer;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

public class GiftApi implements StubServer.Api {

    static final String GIFTS = "Gift/Gift/GetLeaderGift";
    static final String CHECKED = "Gift/Gift/CheckGift";
    static final String ADDRESSES = "Address/Address/List";
    static final String ORDERS = "GiftOrder/GiftOrder/OrderList";

    @Override
    public void register(StubServer s) {
        for (Object o : s.records(ORDERS)) {
            JSONObject r = (JSONObject) o;
            if (r.getIntValue("Status") == 1) {
                r.put("CloseAt", System.currentTimeMillis() + r.getLongValue("Timestamp"));
            }
        }
        s.on(GIFTS, req -> giftList(s, req));
        s.on("Gift/Gift/GetPromotionGift", req -> giftList(s, req));
        s.on(CHECKED, req -> {
            if (req.user == null) {
                return fail("请先登录");
            }
            JSONArray ids = JSON.parseArray(req.param("Ids") == null ? "[]" : req.param("Ids"));
            s.records(CHECKED).removeIf(o -> req.userId().equals(((JSONObject) o).getString("UserId")));
            if (!ids.isEmpty() && s.findRecord(GIFTS, "GiftId", ids.get(0)) != null) {
                JSONObject c = new JSONObject(true);
                c.put("UserId", req.userId());
                c.put("GiftId", ids.getIntValue(0));
                s.records(CHECKED).add(c);
            }
            return answer(1, "保存成功", null);
        });
        s.on("GiftOrder/GiftOrder/GetOrderInfo", req -> {
            JSONObject g = s.findRecord(GIFTS, "GiftId", req.param("id"));
            if (req.user == null || g == null) {
                return fail(req.user == null ? "请先登录" : "礼品不存在");
            }
            JSONObject vo = new JSONObject(true);
            vo.put("AddressInfo", addressInfo(defaultAddress(s, req.userId())));
            vo.put("GiftInfo", giftInfo(g, 1));
            return ok(vo);
        });
        s.on("GiftOrder/GiftOrder/GetPayInfo", req -> {
            if (req.user == null) {
                return fail("请先登录");
            }
            String method = req.param("paymethod");
            if (!"weixin".equals(method) && !"alipay".equals(method) && !"sxy_alipay".equals(method)) {
                return fail("请选择付款方式");
            }
            String orderNo = req.param("order_no");
            JSONObject order;
            if (orderNo == null || orderNo.isEmpty()) {
                JSONObject g = s.findRecord(GIFTS, "GiftId", req.param("id"));
                int number = req.intParam("number", 1);
                if (g == null || number < 1) {
                    return fail("礼品不存在");
                }
                order = newOrder(s, req, g, number);
                order.put("AddressInfo", addressInfo(address(s, req.userId(), req.param("address_id"))));
                order.put("Note", req.param("note") == null ? "" : req.param("note"));
                s.records(ORDERS).add(0, order);
            } else {
                order = s.findRecord(ORDERS, "OrderNo", orderNo);
                if (order == null || !req.userId().equals(order.getString("UserId"))) {
                    return fail("订单不存在");
                }
                close(order);
                if (order.getIntValue("Status") != 1) {
                    return fail("订单已支付或已关闭");
                }
                int number = req.intParam("number", order.getIntValue("OrderNumber"));
                if (number >= 1) {
                    order.put("OrderNumber", number);
                    order.put("TotalPrice", String.format("%.2f", Double.parseDouble(order.getString("Price")) * number));
                }
                JSONObject a = req.param("address_id") == null ? null : address(s, req.userId(), req.param("address_id"));
                if (a != null) {
                    order.put("AddressInfo", addressInfo(a));
                }
                if (req.param("note") != null) {
                    order.put("Note", req.param("note"));
                }
            }
            order.put("PayMethod", method);
            return ok(LifeApi.payInfo(s, order.getString("OrderNo"), order.getString("TotalPrice"), order.getString("GiftTitle")));
        });
        s.on(ORDERS, req -> {
            if (req.user == null) {
                return fail("请先登录");
            }
            String role = req.param("Filter.UserRoleId");
            int status = req.intParam("Filter.Status", 0);
            JSONArray hits = new JSONArray();
            for (Object o : s.records(ORDERS)) {
                JSONObject r = (JSONObject) o;
                close(r);
                boolean mine = req.userId().equals(r.getString("UserId"));
                boolean owners = req.userId().equals(r.getString("LeaderId"));
                if (("3".equals(role) ? mine : "2".equals(role) ? owners : mine || owners)
                        && (status == 0 || status == r.getIntValue("Status"))) {
                    JSONObject item = (JSONObject) r.clone();
                    item.put("IsMyOrder", mine ? 1 : 0);
                    item.put("AddressID", r.getJSONObject("AddressInfo").getIntValue("AddressID"));
                    hits.add(item);
                }
            }
            int from = Math.max(0, (req.intParam("CurrentPage", 1) - 1) * 10);
            return ok(hits.subList(Math.min(from, hits.size()), Math.min(from + 10, hits.size())));
        });
        s.on("GiftOrder/GiftOrder/Get", req -> {
            JSONObject r = s.findRecord(ORDERS, "OrderId", req.param("id"));
            if (r != null) {
                close(r);
            }
            r = r == null ? exchangeOrder(s, req.param("id")) : r;
            if (req.user == null || r == null || !(req.userId().equals(r.getString("UserId")) || req.userId().equals(r.getString("LeaderId")))) {
                return fail(req.user == null ? "请先登录" : "订单不存在");
            }
            JSONObject vo = new JSONObject(true);
            vo.put("Id", r.getIntValue("OrderId"));
            for (String k : new String[]{"OrderNo", "GiftId", "Status", "StatusText", "Timestamp", "CreatedTime", "PayTime", "Note", "ExpressUrl", "IsFree", "AddressInfo"}) {
                vo.put(k, r.get(k));
            }
            vo.put("IsMyOrder", req.userId().equals(r.getString("UserId")) ? 1 : 0);
            JSONObject info = new JSONObject(true);
            for (String k : new String[]{"GiftTitle", "GiftPicUrl", "OrderNumber", "Price", "TotalPrice"}) {
                info.put(k, r.get(k));
            }
            vo.put("GiftInfo", info);
            return ok(vo);
        });
        s.on("GiftOrder/GiftOrder/IsFreeGiftNew", req -> {
            if (req.user == null) {
                return fail("请先登录");
            }
            JSONObject vo = new JSONObject(true);
            vo.put("GiftId", 0);
            vo.put("OrderNo", "");
            for (Object o : s.records(ORDERS)) {
                JSONObject r = (JSONObject) o;
                if (req.userId().equals(r.getString("UserId")) && r.getIntValue("IsFree") == 1 && r.getIntValue("Status") == 8) {
                    vo.put("GiftId", r.getIntValue("GiftId"));
                    vo.put("OrderNo", r.getString("OrderNo"));
                    break;
                }
            }
            return ok(vo);
        });
        s.on("GiftOrder/GiftOrder/SetOrderAddress", req -> {
            JSONObject r = s.findRecord(ORDERS, "OrderNo", req.param("order_no"));
            if (req.user == null || r == null || !req.userId().equals(r.getString("UserId"))) {
                return fail(req.user == null ? "请先登录" : "订单不存在");
            }
            JSONObject a = address(s, req.userId(), req.param("address_id"));
            if (a == null) {
                return fail("请选择收货地址");
            }
            r.put("AddressInfo", addressInfo(a));
            if (r.getIntValue("Status") == 8) {
                r.put("Status", 2);
                r.put("StatusText", "待发货");
                r.put("PayTime", now() + ":00");
            }
            return answer(1, "收货地址设置成功", null);
        });
        s.on("Address/Address/Operate", req -> {
            JSONObject a = address(s, req.userId(), req.param("id"));
            if (req.user == null || a == null) {
                return fail(req.user == null ? "请先登录" : "收货地址不存在");
            }
            JSONArray all = s.records(ADDRESSES);
            if ("1".equals(req.param("type"))) {
                all.remove(a);
                if (a.getIntValue("IsDefault") == 1 && defaultAddress(s, req.userId()) == null) {
                    JSONObject next = address(s, req.userId(), null);
                    if (next != null) {
                        next.put("IsDefault", 1);
                    }
                }
                return answer(1, "删除成功", null);
            }
            if ("2".equals(req.param("type"))) {
                for (Object o : all) {
                    JSONObject b = (JSONObject) o;
                    if (req.userId().equals(b.getString("UserId"))) {
                        b.put("IsDefault", b == a ? 1 : 0);
                    }
                }
                return answer(1, "设置成功", null);
            }
            return fail("操作类型错误");
        });
        s.on("Address/Address/EditAddress", req -> {
            if (req.user == null) {
                return fail("请先登录");
            }
            for (String k : new String[]{"name", "tel", "address", "detail"}) {
                if (req.param(k) == null || req.param(k).trim().isEmpty()) {
                    return fail("请填写完整的收货信息");
                }
            }
            JSONObject a;
            if (req.intParam("id", 0) == 0) {
                int id = 101;
                for (Object o : s.records(ADDRESSES)) {
                    id = Math.max(id, ((JSONObject) o).getIntValue("Id") + 1);
                }
                a = new JSONObject(true);
                a.put("Id", id);
                a.put("UserId", req.userId());
                a.put("IsDefault", defaultAddress(s, req.userId()) == null ? 1 : 0);
                s.records(ADDRESSES).add(a);
            } else {
                a = address(s, req.userId(), req.param("id"));
                if (a == null) {
                    return fail("收货地址不存在");
                }
            }
            a.put("AddressName", req.param("name").trim());
            a.put("AddressMobile", req.param("tel").trim());
            a.put("Address", req.param("address").trim());
            a.put("Remark", req.param("detail").trim());
            return answer(1, "保存成功", null);
        });
    }

    /** 积分兑换的实物订单（兑换记录，8001 起）换成礼品订单的样子：兑换状态 1 待发货、2 已发货、3 已收货即订单状态 2、3、4，价格为积分 */
    private static JSONObject exchangeOrder(StubServer s, String id) {
        JSONObject e = s.findRecord("integral/Integral/GetExchangeLog", "OrderId", id);
        if (e == null || e.getIntValue("GoodsType") != 2) {
            return null;
        }
        String points = e.getString("IntegralTips").replace("积分", "");
        return new JSONObject(true).fluentPut("OrderId", e.get("OrderId")).fluentPut("OrderNo", "JF" + id).fluentPut("UserId", e.get("UserId"))
                .fluentPut("GiftId", e.get("ProductId")).fluentPut("Status", e.getIntValue("Status") + 1).fluentPut("StatusText", e.get("StatusText"))
                .fluentPut("CreatedTime", e.get("ExchangeTime"))
                .fluentPut("Note", e.getString("Note") == null ? "" : e.get("Note")).fluentPut("ExpressUrl", e.get("LogisticsUrl"))
                .fluentPut("AddressInfo", addressInfo(address(s, e.getString("UserId"), e.getString("AddressId"))))
                .fluentPut("GiftTitle", e.get("Title")).fluentPut("GiftPicUrl", e.get("PictureUrl")).fluentPut("OrderNumber", 1)
                .fluentPut("Price", points).fluentPut("TotalPrice", points);
    }

    /** GiftGoodsVO 列表：价格为店主价，IsCheck 为当前用户在礼品库所选 */
    private static StubServer.Reply giftList(StubServer s, StubServer.Req req) {
        JSONObject checked = req.user == null ? null : s.findRecord(CHECKED, "UserId", req.userId());
        JSONArray list = new JSONArray();
        for (Object o : s.records(GIFTS)) {
            JSONObject g = (JSONObject) o;
            JSONObject vo = new JSONObject(true);
            vo.put("GiftId", g.getIntValue("GiftId"));
            vo.put("Title", g.getString("Title"));
            vo.put("PictureUrl", g.getString("PictureUrl"));
            vo.put("Price", g.getString("CostPrice"));
            vo.put("PriceText", g.getString("PriceText"));
            vo.put("IsCheck", checked != null && checked.getIntValue("GiftId") == g.getIntValue("GiftId") ? 1 : 0);
            list.add(vo);
        }
        return ok(list);
    }

    /** 该用户的收货地址；id 为空时取第一条 */
    private static JSONObject address(StubServer s, String userId, String id) {
        for (Object o : s.records(ADDRESSES)) {
            JSONObject a = (JSONObject) o;
            if (userId != null && userId.equals(a.getString("UserId")) && (id == null || id.equals(a.getString("Id")))) {
                return a;
            }
        }
        return null;
    }

    private static JSONObject defaultAddress(StubServer s, String userId) {
        for (Object o : s.records(ADDRESSES)) {
            JSONObject a = (JSONObject) o;
            if (userId.equals(a.getString("UserId")) && a.getIntValue("IsDefault") == 1) {
                return a;
            }
        }
        return null;
    }

    /** 订单里的 AddressInfo；没有地址时 AddressID 为 0 */
    private static JSONObject addressInfo(JSONObject a) {
        JSONObject info = new JSONObject(true);
        info.put("AddressID", a == null ? 0 : a.getIntValue("Id"));
        info.put("AddressName", a == null ? "" : a.getString("AddressName"));
        info.put("AddressMobile", a == null ? "" : a.getString("AddressMobile"));
        info.put("Address", a == null ? "" : a.getString("Address"));
        info.put("Remark", a == null ? "" : a.getString("Remark"));
        return info;
    }

    private static JSONObject giftInfo(JSONObject g, int number) {
        JSONObject info = new JSONObject(true);
        info.put("GiftTitle", g.getString("Title"));
        info.put("GiftPicUrl", g.getString("PictureUrl"));
        info.put("OrderNumber", number);
        info.put("Price", g.getString("CostPrice"));
        info.put("TotalPrice", String.format("%.2f", Double.parseDouble(g.getString("CostPrice")) * number));
        return info;
    }

    /** 待付款的新订单，半小时内未付款自动关闭 */
    private static JSONObject newOrder(StubServer s, StubServer.Req req, JSONObject g, int number) {
        int id = 2001;
        for (Object o : s.records(ORDERS)) {
            id = Math.max(id, ((JSONObject) o).getIntValue("OrderId") + 1);
        }
        String time = now();
        JSONObject order = new JSONObject(true);
        order.put("OrderId", id);
        order.put("OrderNo", "LP" + time.substring(0, 10).replace("-", "") + id);
        order.put("UserId", req.userId());
        order.put("LeaderId", "");
        order.put("GiftId", g.getIntValue("GiftId"));
        order.putAll(giftInfo(g, number));
        order.put("UserName", req.user.getString("UserName"));
        order.put("AvatarUrl", req.user.getString("AvatarUrl"));
        order.put("Status", 1);
        order.put("StatusText", "待付款");
        order.put("IsFree", 0);
        order.put("OrderTime", time);
        order.put("CreatedTime", time + ":00");
        order.put("PayTime", "");
        order.put("CloseAt", System.currentTimeMillis() + LifeApi.CLOSE_MILLIS);
        order.put("Timestamp", String.valueOf(LifeApi.CLOSE_MILLIS));
        order.put("ExpressUrl", "");
        return order;
    }

    /** 待付款订单的剩余时间（Timestamp，毫秒）由关闭时刻 CloseAt 算出，到时关闭 */
    private static void close(JSONObject order) {
        if (order.getIntValue("Status") != 1) {
            return;
        }
        long left = order.getLongValue("CloseAt") - System.currentTimeMillis();
        order.put("Timestamp", String.valueOf(Math.max(0, left)));
        if (left <= 0) {
            order.put("Status", 0);
            order.put("StatusText", "已关闭");
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}

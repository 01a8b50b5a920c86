/*
 * 替身后端（见 StubServer）的订单模块处理器：拼多多佣金订单列表（Account/Order/GetOrderListPage），
 * 按 Filter 的 SearchKey（订单号或商品名包含）、OrderStatus、OrderBelongs、OrderType（0 为全部）与下单日期 OrderBegin～OrderEnd 筛选，
 * 应答 OrderVO{TotalCount, TotalCommission, TotalIntegral（失效订单不计）, TipContent, OrderList: 本页}。
 * 其数据（当前用户的订单，字段同 OrderItemVO，另有 OrderNo、UserId、OrderStatus、OrderBelongs、OrderType、Commission、Integral）在 data/order.json。
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import static stubserver.StubServer.ok;

public class OrderApi implements StubServer.Api {

    public static final String ORDERS = "Account/Order/GetOrderListPage";

    @Override
    public void register(StubServer s) {
        s.on(ORDERS, req -> {
            JSONObject entry = s.entry(ORDERS);
            String key = str(req.param("Filter.SearchKey"));
            String begin = str(req.param("Filter.OrderBegin"));
            String end = str(req.param("Filter.OrderEnd"));
            List<JSONObject> hits = new ArrayList<>();
            BigDecimal commission = BigDecimal.ZERO;
            int integral = 0;
            for (Object o : s.records(ORDERS)) {
                JSONObject r = (JSONObject) o;
                String day = r.getString("OrderTime").substring(0, 10);
                if (!r.getString("UserId").equals(req.userId())
                        || !key.isEmpty() && !r.getString("OrderNo").contains(key) && !r.getString("ProductName").contains(key)
                        || !begin.isEmpty() && day.compareTo(begin) < 0 || !end.isEmpty() && day.compareTo(end) > 0
                        || !chosen(req, "OrderStatus", r) || !chosen(req, "OrderBelongs", r) || !chosen(req, "OrderType", r)) {
                    continue;
                }
                hits.add(r);
                if (r.getIntValue("OrderStatus") != 3) {
                    commission = commission.add(r.getBigDecimal("Commission"));
                    integral += r.getIntValue("Integral");
                }
            }
            int size = entry.getIntValue("size");
            int from = Math.min(hits.size(), (req.intParam("CurrentPage", 1) - 1) * size);
            JSONObject out = new JSONObject(true);
            out.put("TotalCount", hits.size());
            out.put("TotalCommission", commission.setScale(2).toPlainString());
            out.put("TotalIntegral", String.valueOf(integral));
            out.put("TipContent", entry.getJSONObject("data").getString("TipContent"));
            out.put("OrderList", hits.subList(Math.max(0, from), Math.min(hits.size(), from + size)));
            return ok(out);
        });
    }

    private static boolean chosen(StubServer.Req req, String field, JSONObject r) {
        int v = req.intParam("Filter." + field, 0);
        return v == 0 || v == r.getIntValue(field);
    }

    private static String str(String v) {
        return v == null ? "" : v.trim();
    }
}

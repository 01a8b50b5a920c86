/*
 * 替身后端（见 StubServer）的“我的”模块账户部分处理器：个人信息、换绑手机、注销、余额明细、提现、实名认证、大王卡。
 * 其数据（运营中心、推广海报、收藏、提现信息、余额明细、实名认证、大王卡、省市区）在 data/my.json。
 * 余额明细的记录以 Month（几个月前）和 Day（当月的“日 时:分”）给出日期，应答时换成真实日期，使当月总有明细。
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import static stubserver.StubServer.answer;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

public class MyApi implements StubServer.Api {

    private static final String BALANCE = "Account/Income/Balance";
    private static final String WITHDRAW = "Account/Income/Withdraw";
    private static final String SWITCH = "dawangka/DaWangKa/UpdateDaWangKaSwitch";

    @Override
    public void register(StubServer s) {
        s.on("Account/Account/UpdateHeadOrName", req -> {
            String value = req.param("Value");
            boolean head = "1".equals(req.param("Type"));
            if (value == null || value.trim().isEmpty()) {
                return fail(head ? "请上传头像" : "昵称不能为空");
            }
            req.user.put(head ? "AvatarUrl" : "UserName", value.trim());
            return answer(1, "修改成功", null);
        });
        s.on("Account/Account/UpdatePhoneNumber", req -> {
            String phone = req.param("phonenumber");
            if (phone == null || phone.isEmpty()) {
                return fail("请输入新手机号");
            }
            if (!s.checkCode(phone, req.param("smscode"))) {
                return fail("验证码错误");
            }
            if (s.userByPhone(phone) != null) {
                return fail("该手机号已绑定其他账号");
            }
            req.user.put("Phone", phone);
            req.user.put("InvitePhone", phone);
            return answer(1, "手机号修改成功", null);
        });
        s.on("Account/Account/AccountOff", req -> {
            s.records("users").remove(req.user);
            return answer(1, "账号已注销", null);
        });

        s.on(WITHDRAW, req -> {
            JSONObject vo = (JSONObject) withdrawInfo(s, req).clone();
            vo.remove("UserId");
            vo.put("Amount", req.user.getString("Amount"));
            return ok(vo);
        });
        s.on("Account/Income/SettingWithdraw", req -> {
            String cid = req.param("CID");
            if (cid == null || cid.isEmpty() || !cid.equals(req.param("RepeatCID"))) {
                return fail("两次输入的账号不一致");
            }
            if (!s.checkCode(req.user.getString("Phone"), req.param("SmsCode"))) {
                return fail("验证码错误");
            }
            for (Object o : withdrawInfo(s, req).getJSONArray("List")) {
                JSONObject card = (JSONObject) o;
                if (card.getString("Type").equals(req.param("Type"))) {
                    card.put("Cid", cid);
                }
            }
            return answer(1, "设置成功", null);
        });
        s.on("Account/Income/ConfirmWithdraw", req -> {
            BigDecimal amount = money(req.param("ActualAmount"));
            if (amount == null || amount.signum() <= 0) {
                return fail("请输入提现金额");
            }
            if (amount.compareTo(money(req.user.getString("Amount"))) > 0) {
                return fail("提现金额大于可提现金额");
            }
            BigDecimal tax = amount.multiply(new BigDecimal("0.01")).setScale(2, RoundingMode.HALF_UP);
            JSONObject vo = new JSONObject(true);
            vo.put("PhoneNumber", req.user.getString("Phone"));
            vo.put("ApplyAmount", amount.setScale(2, RoundingMode.HALF_UP).toPlainString());
            vo.put("ActualAmount", amount.subtract(tax).setScale(2, RoundingMode.HALF_UP).toPlainString());
            vo.put("TaxMoney", tax.toPlainString());
            vo.put("Remark", "提现将收取1%手续费，预计1-3个工作日到账");
            return ok(vo);
        });
        s.on("Account/Income/ApplyWithdraw", req -> {
            if (!s.checkCode(req.user.getString("Phone"), req.param("SmsCode"))) {
                return fail("验证码错误");
            }
            BigDecimal amount = money(req.param("ActualAmount"));
            BigDecimal balance = money(req.user.getString("Amount"));
            if (amount == null || amount.signum() <= 0 || amount.compareTo(balance) > 0) {
                return fail("提现金额大于可提现金额");
            }
            amount = amount.setScale(2, RoundingMode.HALF_UP);
            BigDecimal tax = amount.multiply(new BigDecimal("0.01")).setScale(2, RoundingMode.HALF_UP);
            String left = balance.subtract(amount).setScale(2, RoundingMode.HALF_UP).toPlainString();
            req.user.put("Amount", left);
            boolean alipay = "2".equals(req.param("Type"));
            JSONObject r = new JSONObject(true);
            r.put("UserId", req.userId());
            r.put("Id", 5001 + s.records(BALANCE).size());
            r.put("Month", 0);
            r.put("Day", LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd HH:mm")));
            r.put("Kind", "2");
            r.put("Money", "-" + amount.toPlainString());
            r.put("TypeName", "提现");
            r.put("Text", alipay ? "提现到支付宝" : "提现到银行卡");
            r.put("Type", "提现");
            r.put("ToCardStr", (alipay ? "支付宝" : "银行卡") + "(" + req.user.getString("Phone").replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2") + ")");
            r.put("Status", "审核中");
            r.put("WithdrawMoney", amount.toPlainString());
            r.put("TaxMoney", tax.toPlainString());
            r.put("EstimateMoney", amount.subtract(tax).toPlainString());
            r.put("Remark", "提现手续费1%");
            s.records(BALANCE).add(0, r);
            JSONObject vo = new JSONObject(true);
            vo.put("ApplyWithdraw", amount.toPlainString());
            vo.put("Amount", left);
            vo.put("Remark", "提现申请已提交，预计1-3个工作日到账");
            return ok(vo);
        });
        s.on(BALANCE, req -> {
            String month = req.param("Filter.Date");
            String kind = req.param("Filter.Type");
            List<Object> hits = new ArrayList<>();
            for (Object o : s.records(BALANCE)) {
                JSONObject r = (JSONObject) o;
                String date = date(r);
                if (r.getString("UserId").equals(req.userId()) && (month == null || date.startsWith(month))
                        && (kind == null || "0".equals(kind) || kind.equals(r.getString("Kind")))) {
                    JSONObject item = new JSONObject(true);
                    item.put("Id", r.get("Id"));
                    item.put("Money", r.get("Money"));
                    item.put("Date", date);
                    item.put("TypeName", r.get("TypeName"));
                    hits.add(item);
                }
            }
            JSONObject vo = new JSONObject(true);
            vo.put("Amount", req.user.getString("Amount"));
            vo.put("List", page(hits, req));
            return ok(vo);
        });
        s.on("Account/Income/BalanceDetails", req -> {
            JSONObject r = s.findRecord(BALANCE, "Id", req.param("id"));
            if (r == null || !r.getString("UserId").equals(req.userId())) {
                return fail("记录不存在");
            }
            JSONObject vo = new JSONObject(true);
            for (String k : new String[]{"Money", "TaxMoney", "EstimateMoney", "WithdrawMoney", "ToCardStr", "Type", "Text", "Status", "Remark"}) {
                vo.put(k, r.get(k));
            }
            vo.put("Date", date(r));
            return ok(vo);
        });

        s.on("Account/Income/SettingIdentity", req -> {
            String name = req.param("Name");
            String cid = req.param("CID");
            if (name == null || name.isEmpty() || cid == null || cid.isEmpty()) {
                return fail("请输入姓名和身份证号");
            }
            JSONObject r = s.findRecord("Account/Income/SettingIdentity", "CID", cid);
            if (r != null) {
                return answer(0, r.getString("Msg"), r.getString("Result"));
            }
            identify(s, req, name, cid);
            return answer(1, "实名认证成功", "");
        });
        s.on("Account/Income/SettingIdentityReplay", req -> {
            identify(s, req, req.param("Name"), req.param("CID"));
            return answer(1, "实名认证成功", null);
        });
        s.on("Account/Income/SettingIdentityNewMobile", req -> {
            if (!s.checkCode(req.param("Mobile"), req.param("SmsCode"))) {
                return fail("验证码错误");
            }
            identify(s, req, req.param("Name"), req.param("CID"));
            return answer(1, "实名认证成功", "");
        });

        s.on("dawangka/DaWangKa/DaWangKaInfo", req -> {
            JSONObject r = s.findRecord("dawangka/DaWangKa/DaWangKaInfo", "UserId", req.userId());
            return r == null ? ok(new JSONObject()) : answer(r.getIntValue("code"), r.getString("msg"), r.get("data"));
        });
        s.on("dawangka/DaWangKa/DaWangKaOrderList", req -> {
            List<Object> hits = new ArrayList<>();
            for (Object o : s.records("dawangka/DaWangKa/DaWangKaOrderList")) {
                if (req.userId().equals(((JSONObject) o).getString("OwnerId"))) {
                    hits.add(o);
                }
            }
            JSONObject vo = new JSONObject(true);
            vo.putAll(s.entry("dawangka/DaWangKa/DaWangKaOrderList").getJSONObject("data"));
            JSONObject sw = s.findRecord(SWITCH, "UserId", req.userId());
            vo.put("DaWangKaSwitch", sw == null ? "0" : sw.getString("DaWangKaSwitch"));
            vo.put("list", page(hits, req));
            return ok(vo);
        });
        s.on(SWITCH, req -> {
            JSONObject sw = s.findRecord(SWITCH, "UserId", req.userId());
            if (sw == null) {
                sw = new JSONObject(true);
                sw.put("UserId", req.userId());
                sw.put("DaWangKaSwitch", "0");
                s.records(SWITCH).add(sw);
            }
            String on = "1".equals(sw.getString("DaWangKaSwitch")) ? "0" : "1";
            sw.put("DaWangKaSwitch", on);
            return answer(1, "1".equals(on) ? "大王卡推广已开启" : "大王卡推广已关闭", on);
        });
    }

    private static JSONObject withdrawInfo(StubServer s, StubServer.Req req) {
        JSONObject r = s.findRecord(WITHDRAW, "UserId", req.userId());
        if (r == null) {
            r = (JSONObject) s.findRecord(WITHDRAW, "UserId", "10002").clone();
            r.put("UserId", req.userId());
            r.put("PhoneNumber", req.user.getString("Phone"));
            r.put("List", JSONArray.parseArray(r.getJSONArray("List").toJSONString()));
            s.records(WITHDRAW).add(r);
        }
        return r;
    }

    private static void identify(StubServer s, StubServer.Req req, String name, String cid) {
        JSONObject r = withdrawInfo(s, req);
        r.put("Name", name);
        r.put("CID", cid);
        r.put("CIDPwd", cid.length() > 8 ? cid.substring(0, 4) + "**********" + cid.substring(cid.length() - 4) : cid);
        r.put("Identified", true);
    }

    private static BigDecimal money(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (Exception e) {
            return null;
        }
    }

    /** 明细的日期：Month 个月前的 Day 日（不晚于今天） */
    private static String date(JSONObject r) {
        LocalDate today = LocalDate.now();
        LocalDate m = today.minusMonths(r.getIntValue("Month"));
        String[] day = r.getString("Day").split(" ");
        int d = Math.min(Integer.parseInt(day[0]), r.getIntValue("Month") == 0 ? today.getDayOfMonth() : m.lengthOfMonth());
        return m.withDayOfMonth(d) + " " + day[1];
    }

    private static List<Object> page(List<Object> hits, StubServer.Req req) {
        int from = Math.max(0, (req.intParam("CurrentPage", 1) - 1) * 10);
        return hits.subList(Math.min(from, hits.size()), Math.min(from + 10, hits.size()));
    }
}

/*
 * 替身后端（见 StubServer）的公共接口处理器：短信验证码、图片上传、保存地区、分享信息、个人中心、广告配置（店主有到期提示），
 * 支付中心（PayCenter/Pay/*：下单得到支付参数，订单都是未支付；支付结果只由支付替身给出；课程订单按所买课程的价格，其余按 Amounts 的费用），
 * 以及 PdfActivity 下载的 PDF 文件（doc/<名称>.pdf，见 PDFS）。
 * 其数据（用户、更新提示、广告配置、气泡、分享信息、支付方式与支付参数）在 data/common.json。
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static stubserver.StubServer.answer;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

public class CommonApi implements StubServer.Api {

    @Override
    public void register(StubServer s) {
        s.guest("Common/Sms/SentCode");
        s.on("Common/Sms/SentCode", req -> {
            String mobile = req.param("mobile");
            if (mobile == null || mobile.isEmpty()) {
                return fail("请输入手机号");
            }
            if ("memberlogin".equals(req.param("channel")) && s.userByPhone(mobile) == null) {
                return answer(1, "该手机号未注册", "noreg");
            }
            s.issueCode(mobile);
            return answer(1, "验证码已发送", "");
        });
        s.on("Common/Sms/CheckSmsCode", req ->
                s.checkCode(req.param("mobile"), req.param("code")) ? answer(1, "验证成功", null) : fail("验证码错误"));
        s.on("Common/Img/Upload", req -> {
            if (req.files.isEmpty()) {
                return fail("请选择图片");
            }
            Map.Entry<String, byte[]> f = req.files.entrySet().iterator().next();
            JSONObject vo = new JSONObject();
            vo.put("videoUrl", s.storeFile(String.valueOf(req.param("foldername")), req.fileNames.get(f.getKey()), f.getValue()));
            return ok(List.of(vo));
        });
        s.on("Account/Account/SaveArea", req -> {
            if (req.user == null) {
                return fail("请先登录");
            }
            for (String k : new String[]{"AreaProvinceCode", "AreaCityCode", "AreaDistrictCode", "AreaText"}) {
                req.user.put(k, req.param(k));
            }
            return answer(1, "保存成功", null);
        });
        s.on("Account/Account/GetUserCenter", req -> req.user == null ? fail("请先登录") : ok(req.user));
        s.on("Common/Share/GetShareInfo", req -> {
            String para = req.param("ShareInPara");
            JSONObject rec = s.findRecord("Common/Share/GetShareInfo", "ShareInPara", para);
            if (rec != null) {
                return answer(rec.getIntValue("code"), rec.getString("msg"), rec.get("data"));
            }
            JSONObject info = (JSONObject) s.entry("Common/Share/GetShareInfo").getJSONObject("data").clone();
            info.put("ShareUrl", info.getString("ShareUrl") + para);
            info.put("XCXItemUrl", info.getString("XCXItemUrl") + "?id=" + para);
            return ok(info);
        });
        s.on("Image/GetAdvertConfig", req -> {
            JSONObject e = s.entry("Image/GetAdvertConfig");
            JSONObject ad = (JSONObject) e.getJSONObject("data").clone();
            String expires = req.user == null ? null : req.user.getString("ExpiresTime");
            if (expires != null && !expires.isEmpty()) {
                ad.put("ExpiresTimeTip", e.getString("tip").replace("{date}", expires));
                ad.put("PromotionNum", req.user.getString("FriendNum"));
            }
            return ok(ad);
        });
        s.on("PayCenter/Pay/GetPayInfo", req -> payInfo(s, req, req.param("paytype"), req.param("paymoney") != null));
        s.on("PayCenter/Pay/GetXueTangPayInfo", req -> payInfo(s, req, req.param("paytype") == null ? "xuetang" : req.param("paytype"), false));
        s.on("PayCenter/Pay/GetPayMethodStatus", req -> {
            JSONObject order = s.findRecord("PayCenter/Pay/GetPayMethodStatus", "OrderNo", req.param("ordernum"));
            if (order == null) {
                return fail("订单不存在");
            }
            return order.getBooleanValue("Paid") ? answer(1, "支付成功", null) : fail("订单未支付");
        });
        for (String[] pdf : PDFS) {
            s.guest("doc/" + pdf[0] + ".pdf");
            s.on("doc/" + pdf[0] + ".pdf", req -> new StubServer.Reply(200, "application/pdf", pdf(pdf[1])));
        }
    }

    /** doc/<名称>.pdf 及其页面上的文字 */
    static final String[][] PDFS = {{"cash_protocol", "DdVideo withdrawal protocol"}, {"courseware", "DdVideo course notes"}};

    /**
     * 下单：订单记入 GetPayMethodStatus 的记录（未支付），应答 PayInfoSVO{OrderNo, WechatInfo, SxyPayString}；
     * onlyPayInfo 时（审核页带 paymoney）Data 直接是 PayInfo
     */
    private static StubServer.Reply payInfo(StubServer s, StubServer.Req req, String payType, boolean onlyPayInfo) throws Exception {
        if (req.user == null) {
            return fail("请先登录");
        }
        String method = req.param("paymethod");
        if (!"weixin".equals(method) && !"alipay".equals(method) && !"sxy_alipay".equals(method)) {
            return fail("请选择付款方式");
        }
        JSONObject conf = s.entry("PayCenter/Pay/GetPayInfo").getJSONObject("data");
        JSONObject course = onlyPayInfo ? null : course(s, req.param("videoid"));
        String amount = onlyPayInfo ? String.format("%.2f", Double.parseDouble(req.param("paymoney")))
                : course != null ? course.getString("price")
                : conf.getJSONObject("Amounts").getOrDefault(String.valueOf(payType), conf.getString("DefaultAmount")).toString();
        long now = System.currentTimeMillis();
        String orderNo = "DD" + now + String.format("%03d", s.records("PayCenter/Pay/GetPayMethodStatus").size() % 1000);

        JSONObject order = new JSONObject(true);
        order.put("OrderNo", orderNo);
        order.put("UserId", req.userId());
        order.put("PayType", payType);
        order.put("PayMethod", method);
        order.put("Amount", amount);
        order.put("VideoId", req.param("videoid"));
        order.put("Paid", false);
        s.records("PayCenter/Pay/GetPayMethodStatus").add(order);

        JSONObject pay = new JSONObject(true);
        pay.put("appid", conf.getString("appid"));
        pay.put("mch_id", conf.getString("mch_id"));
        pay.put("prepay_id", "wx" + now + UUID.randomUUID().toString().replace("-", "").substring(0, 12));
        pay.put("nonce_str", UUID.randomUUID().toString().replace("-", ""));
        pay.put("timestr", String.valueOf(now / 1000));
        // The sign is an uppercase MD5 of these fields alone. WeChat Pay's MD5 signing also
        // appends "&key=" and the merchant API key before hashing; this stub leaves the key out.
        pay.put("sign", md5("appid=" + pay.get("appid") + "&noncestr=" + pay.get("nonce_str") + "&package=Sign=WXPay&partnerid="
                + pay.get("mch_id") + "&prepayid=" + pay.get("prepay_id") + "&timestamp=" + pay.get("timestr")));
        // Alipay expects an RSA2 signature over the sorted parameters and a "yyyy-MM-dd HH:mm:ss"
        // timestamp. Here sign is an MD5 of the order number plus the amount, and timestamp is
        // epoch seconds.
        pay.put("PayString", "alipay_sdk=alipay-sdk-java-4.9.5&app_id=" + conf.getString("AlipayAppId")
                + "&biz_content=%7B%22out_trade_no%22%3A%22" + orderNo + "%22%2C%22total_amount%22%3A%22" + amount
                + "%22%2C%22subject%22%3A%22" + conf.getString("Subject") + "%22%7D&charset=UTF-8&method=alipay.trade.app.pay&sign="
                + md5(orderNo + amount) + "&sign_type=RSA2&timestamp=" + now / 1000 + "&version=1.0");
        if (onlyPayInfo) {
            return ok(pay);
        }
        JSONObject svo = new JSONObject(true);
        svo.put("OrderNo", orderNo);
        svo.put("WechatInfo", pay);
        svo.put("SxyPayString", conf.getString("SxyPayUrl") + orderNo);
        return ok(svo);
    }

    /** 课程订单所买的课程：videoid 是课本课程的 courseId，或商学院某一集的 videoId（courseId + "0" + 集数）；都不是时为 null */
    private static JSONObject course(StubServer s, String videoId) {
        JSONObject c = videoId == null ? null : s.findRecord(BookApi.COURSES, "courseId", videoId);
        return c != null || videoId == null || videoId.length() <= 2 ? c
                : s.findRecord(SxyApi.COURSES, "courseId", videoId.substring(0, videoId.length() - 2));
    }

    private static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    /** 一页、一行文字的 PDF */
    static byte[] pdf(String text) {
        String[] objs = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                null,
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        String stream = "BT /F1 24 Tf 72 760 Td (" + text + ") Tj ET";
        objs[3] = "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder xref = new StringBuilder("xref\n0 " + (objs.length + 1) + "\n0000000000 65535 f \n");
        out.writeBytes("%PDF-1.4\n".getBytes(StandardCharsets.ISO_8859_1));
        for (int i = 0; i < objs.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.size()));
            out.writeBytes(((i + 1) + " 0 obj\n" + objs[i] + "\nendobj\n").getBytes(StandardCharsets.ISO_8859_1));
        }
        int start = out.size();
        out.writeBytes((xref + "trailer\n<< /Size " + (objs.length + 1) + " /Root 1 0 R >>\nstartxref\n" + start + "\n%%EOF\n")
                .getBytes(StandardCharsets.ISO_8859_1));
        return out.toByteArray();
    }
}

/*
 * 替身后端（见 StubServer）的公共接口处理器：短信验证码、图片上传、保存地区、分享信息、个人中心。
 * 其数据（用户、更新提示、气泡、分享信息）在 data/common.json。
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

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
            return ok(info);
        });
    }
}

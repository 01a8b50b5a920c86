/*
 * 替身后端（见 StubServer）的首页模块处理器：视频列表（按用户的点赞状态、评论数）、视频点赞、观看时长上报、
 * 评论与回复的列表、发表评论、评论点赞、拼多多转链（GetRebateInfo；platform=duoduolijin 时先兑换多多礼金，见 IntegralApi）。
 * 其数据（视频、公告、直播入口、评论、需授权的商品）在 data/home.json；收藏里的视频（data/my.json）也可点赞。
 * 点赞的用户记在视频记录和评论记录的 "LikeUsers" 里；观看时长上报记在 "video/Video/UpdateVideo" 的 records 里。
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import static stubserver.StubServer.answer;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

public class HomeApi implements StubServer.Api {

    public static final String FEED = "video/Video/GetVideoListPage";
    public static final String NOTICES = "Notice/Notice/GetPage";
    public static final String COMMENTS = "comment/Comment/GetPage";
    public static final String REBATE = "good/Good/GetRebateInfo";
    static final String FAVORITES = "Account/Favorite/GetMyFavoriteListPage";
    /** 一级评论每页条数、一级评论下预览的回复条数、展开回复每页条数 */
    static final int PAGE = 5, PREVIEW = 1, SUB_PAGE = 3;

    private StubServer s;

    @Override
    public void register(StubServer server) {
        s = server;
        s.on(FEED, req -> {
            for (Object o : s.records(FEED)) {
                JSONObject v = (JSONObject) o;
                v.put("isLike", liked(v, req.userId()));
                v.put("commentsCount", comments(v.getString("videoId"), null).size());
            }
            JSONArray notices = s.records(NOTICES);
            s.entry(FEED).getJSONObject("data").put("Notice", notices.isEmpty() ? null : notices.get(0));
            return s.read(req);
        });
        s.on("video/Video/Hot", req -> {
            JSONObject v = s.findRecord(FEED, "videoId", req.param("videoid"));
            if (req.user == null) {
                return fail("请先登录");
            }
            if (v == null) {
                return favoriteHot(req);
            }
            v.put("likeCount", v.getIntValue("likeCount") + (toggle(v, req.userId()) ? 1 : -1));
            return ok(null);
        });
        s.on("video/Video/UpdateVideo", req -> {
            JSONObject report = JSONObject.parseObject(req.param("json"));
            if (report == null || s.findRecord(FEED, "videoId", report.getString("VideoId")) == null) {
                return fail("视频不存在");
            }
            report.put("UserId", req.userId());
            s.records("video/Video/UpdateVideo").add(report);
            return ok(null);
        });
        s.on(COMMENTS, req -> {
            String videoId = req.param("Filter.VideoId");
            List<JSONObject> all = comments(videoId, null);
            List<JSONObject> firsts = comments(videoId, "0");
            firsts.removeIf(c -> skipped(req, "FilterIds", c));
            firsts.sort(Comparator.comparingInt((JSONObject c) -> c.getIntValue("Id")).reversed());
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject c : page(firsts, req.intParam("CurrentPage", 1), PAGE)) {
                list.add(first(c, req.userId()));
            }
            JSONObject out = new JSONObject(true);
            out.put("CommentsTotal", all.size());
            out.put("List", list);
            return ok(out);
        });
        s.on("comment/Comment/PageSub", req -> {
            List<JSONObject> subs = comments(null, req.param("Filter.ParentId"));
            List<JSONObject> rest = new ArrayList<>(subs.subList(Math.min(PREVIEW, subs.size()), subs.size()));
            rest.removeIf(c -> skipped(req, "FilterIds", c));
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject c : page(rest, req.intParam("CurrentPage", 1), SUB_PAGE)) {
                list.add(view(c, req.userId()));
            }
            JSONObject out = new JSONObject(true);
            out.put("Total", subs.size());
            out.put("List", list);
            return ok(out);
        });
        s.on("comment/Comment/Add", req -> {
            if (req.user == null) {
                return fail("请先登录");
            }
            String content = req.param("Content");
            if (content == null || content.trim().isEmpty()) {
                return fail("请输入评论内容");
            }
            int parentId = req.intParam("ParentId", 0);
            JSONObject parent = s.findRecord(COMMENTS, "Id", parentId);
            String videoId = parent != null ? parent.getString("VideoId") : req.param("VideoId");
            if ((parentId != 0 && parent == null) || s.findRecord(FEED, "videoId", videoId) == null) {
                return fail("评论的视频或评论不存在");
            }
            int id = 0;
            for (Object o : s.records(COMMENTS)) {
                id = Math.max(id, ((JSONObject) o).getIntValue("Id"));
            }
            JSONObject c = new JSONObject(true);
            c.put("Id", id + 1);
            c.put("VideoId", Integer.parseInt(videoId));
            c.put("ParentId", parentId);
            c.put("MemberId", Integer.parseInt(req.userId()));
            c.put("MemberNickName", req.user.getString("UserName"));
            c.put("AvatarUrl", req.user.getString("AvatarUrl"));
            c.put("Content", content);
            c.put("CreateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            c.put("HotCount", 0);
            int reMemberId = req.intParam("ReMemberId", 0);
            c.put("ReMemberId", reMemberId);
            JSONObject re = reMemberId == 0 ? null : s.findRecord(COMMENTS, "MemberId", reMemberId);
            if (re != null) {
                c.put("ReMemberIdNickName", re.getString("MemberNickName"));
            }
            s.records(COMMENTS).add(c);
            return answer(1, "评论成功", parentId == 0 ? first(c, req.userId()) : view(c, req.userId()));
        });
        s.on("comment/Comment/Hot", req -> {
            JSONObject c = s.findRecord(COMMENTS, "Id", req.param("id"));
            if (req.user == null) {
                return fail("请先登录");
            }
            if (c == null) {
                return fail("评论不存在");
            }
            c.put("HotCount", c.getIntValue("HotCount") + (toggle(c, req.userId()) ? 1 : -1));
            return ok(null);
        });
        s.on(REBATE, req -> {
            String productId = req.param("productid");
            if (req.user == null) {
                return fail("请先登录");
            }
            if (productId == null || productId.isEmpty()) {
                return fail("商品不存在");
            }
            if ("duoduolijin".equals(req.param("platform"))) {
                String refused = IntegralApi.redeemCoupon(s, req, productId);
                if (refused != null) {
                    return fail(refused);
                }
            }
            JSONObject rec = s.findRecord(REBATE, "productid", productId);
            if (rec != null) {
                return answer(rec.getIntValue("code"), rec.getString("msg"), rec.get("data"));
            }
            JSONObject vo = new JSONObject(true);
            vo.put("Url", s.baseUrl() + "page/goods.html?goods_id=" + productId);
            vo.put("SchemaUrl", "pinduoduo://com.xunmeng.pinduoduo/duo_coupon_landing.html?goods_id=" + productId);
            return ok(vo);
        });
    }

    /** 收藏里的视频（不在首页视频里）：赞或取消赞记在该用户的收藏记录上 */
    private StubServer.Reply favoriteHot(StubServer.Req req) {
        for (Object o : s.records(FAVORITES)) {
            JSONObject f = (JSONObject) o;
            if (req.userId().equals(f.getString("UserId")) && f.getString("videoId").equals(req.param("videoid"))) {
                int like = 1 - f.getIntValue("isLike");
                f.put("isLike", like);
                f.put("likeCount", f.getIntValue("likeCount") + (like == 1 ? 1 : -1));
                return ok(null);
            }
        }
        return fail("视频不存在");
    }

    private static int liked(JSONObject record, String userId) {
        JSONArray users = record.getJSONArray("LikeUsers");
        return users != null && users.contains(userId) ? 1 : 0;
    }

    /** 该用户赞或取消赞，返回是否变为已赞 */
    private static boolean toggle(JSONObject record, String userId) {
        if (!record.containsKey("LikeUsers")) {
            record.put("LikeUsers", new JSONArray());
        }
        JSONArray users = record.getJSONArray("LikeUsers");
        if (users.remove(userId)) {
            return false;
        }
        users.add(userId);
        return true;
    }

    /** 该视频（null 为不限）下、该父评论（null 为不限，"0" 为一级）的评论，按 Id 升序 */
    private List<JSONObject> comments(String videoId, String parentId) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : s.records(COMMENTS)) {
            JSONObject c = (JSONObject) o;
            if ((videoId == null || videoId.equals(c.getString("VideoId")))
                    && (parentId == null || parentId.equals(c.getString("ParentId")))) {
                list.add(c);
            }
        }
        list.sort(Comparator.comparingInt(c -> c.getIntValue("Id")));
        return list;
    }

    private static boolean skipped(StubServer.Req req, String name, JSONObject c) {
        JSONArray ids = req.params.getJSONArray(name);
        return ids != null && ids.contains(c.getIntValue("Id"));
    }

    private static List<JSONObject> page(List<JSONObject> list, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return list.subList(Math.min(from, list.size()), Math.min(from + size, list.size()));
    }

    /** 应答里的一条评论：去掉点赞用户，给出当前用户的点赞状态 */
    private static JSONObject view(JSONObject c, String userId) {
        JSONObject v = new JSONObject(true);
        v.putAll(c);
        v.remove("LikeUsers");
        v.put("isLike", liked(c, userId));
        return v;
    }

    /** 一级评论：带回复数、预览的回复（SubList 与 SubListCopy）和展开回复的起始页 */
    private JSONObject first(JSONObject c, String userId) {
        JSONObject v = view(c, userId);
        List<JSONObject> subs = comments(null, c.getString("Id"));
        List<JSONObject> preview = new ArrayList<>(), copy = new ArrayList<>();
        for (JSONObject sub : subs.subList(0, Math.min(PREVIEW, subs.size()))) {
            preview.add(view(sub, userId));
            copy.add(view(sub, userId));
        }
        v.put("SubContentCount", subs.size());
        v.put("SubContentCountCopy", subs.size());
        v.put("SubList", preview);
        v.put("SubListCopy", copy);
        v.put("SubPageIndex", 1);
        return v;
    }
}

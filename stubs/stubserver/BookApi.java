/*
 * 替身后端（见 StubServer）的课本同步学接口处理器（TongBuXue/TongBuXue/*）：课程列表与三级筛选、课程详情与分集、
 * 收藏、播放量、评论；购买记录与订单佣金按数据应答。数据在 data/book.json：课程是 GetCourseList 的记录，
 * 分集按 GetVideoInfo 的 episodes 模板生成（videoId = courseId + "0" + 集数，视频在 media/book_<videoId>.mp4）。
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static stubserver.StubServer.answer;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.SxyApi.empty;
import static stubserver.SxyApi.findOrder;
import static stubserver.SxyApi.pick;
import static stubserver.SxyApi.same;

public class BookApi implements StubServer.Api {

    static final String COURSES = "TongBuXue/TongBuXue/GetCourseList";
    static final String COMMENTS = "TongBuXue/TongBuXue/CommentInfo";

    @Override
    public void register(StubServer s) {
        s.on(COURSES, req -> {
            String search = req.param("Filter.Search");
            String[] levels = {req.param("Filter.category_level_1"), req.param("Filter.category_level_2"), req.param("Filter.category_level_3")};
            List<JSONObject> hits = new ArrayList<>();
            for (Object o : s.records(COURSES)) {
                JSONObject c = (JSONObject) o;
                boolean ok = empty(search) || c.getString("title").contains(search);
                for (int i = 0; i < levels.length; i++) {
                    ok &= empty(levels[i]) || levels[i].equals(c.getString("category_level_" + (i + 1)));
                }
                if (ok) {
                    hits.add(c);
                }
            }
            hits.sort("9999".equals(req.param("Filter.categoryTypeId"))
                    ? Comparator.comparing((JSONObject c) -> c.getString("CreatedTime")).reversed()
                    : Comparator.comparing((JSONObject c) -> c.getIntValue("lookCount")).reversed());
            int size = s.entry(COURSES).getIntValue("size");
            int start = Math.max(0, (req.intParam("CurrentPage", 1) - 1) * size);
            JSONObject vo = (JSONObject) s.entry(COURSES).getJSONObject("data").clone();
            vo.put("BluesList", new ArrayList<>(hits.subList(Math.min(start, hits.size()), Math.min(start + size, hits.size()))));
            return ok(vo);
        });
        s.on("TongBuXue/TongBuXue/GetVideoInfo", req -> {
            JSONObject c = s.findRecord(COURSES, "courseId", req.param("courseId"));
            if (c == null) {
                return fail("课程不存在");
            }
            JSONObject data = s.entry("TongBuXue/TongBuXue/GetVideoInfo").getJSONObject("data");
            String courseId = c.getString("courseId");
            boolean free = Double.parseDouble(c.getString("price")) == 0 || findOrder(s, "TongBuXue/TongBuXue/Order", req.userId(), courseId) != null;
            JSONObject vo = pick(c, "courseId", "ImageUrl", "title", "price", "lookCount", "buyCount", "courseDescribe");
            vo.put("watchStatus", free ? 0 : 1);
            vo.put("isLike", findOrder(s, "TongBuXue/TongBuXue/GetFavoriteList", req.userId(), courseId) == null ? 0 : 1);
            vo.put("shareInfo", SxyApi.share(data, c));
            vo.put("synopsisImageList", List.of(s.baseUrl() + "img/book_" + courseId + "_intro.png"));
            JSONArray blues = new JSONArray();
            for (Object o : data.getJSONArray("episodes")) {
                JSONObject e = (JSONObject) o;
                int n = e.getIntValue("n");
                String videoId = courseId + "0" + n;
                JSONObject v = pick(e, "shikanStatus");
                v.put("videoId", videoId);
                v.put("videoUrl", s.baseUrl() + "media/book_" + videoId + ".mp4");
                v.put("playSort", n);
                v.put("title", e.getString("title") + " " + c.getString("title"));
                v.put("commentsCount", comments(s, videoId));
                v.put("isCheck", 0);
                blues.add(v);
            }
            vo.put("bluesList", blues);
            return ok(vo);
        });
        s.on("TongBuXue/TongBuXue/CollectCourse", req -> {
            JSONObject c = s.findRecord(COURSES, "courseId", req.param("courseid"));
            if (c == null) {
                return fail("课程不存在");
            }
            return SxyApi.toggleFavorite(s, "TongBuXue/TongBuXue/GetFavoriteList", req, c, pick(c, "courseId", "ImageUrl", "title", "lookCountStr"));
        });
        s.on("TongBuXue/TongBuXue/AddLookCount", req -> {
            String videoId = String.valueOf(req.param("videoid"));
            JSONObject c = videoId.length() > 2 ? s.findRecord(COURSES, "courseId", videoId.substring(0, videoId.length() - 2)) : null;
            if (c != null) {
                c.put("lookCount", c.getIntValue("lookCount") + 1);
            }
            return ok(null);
        });
        s.on("TongBuXue/TongBuXue/AddComment", req -> {
            String content = req.param("content");
            if (req.user == null) {
                return fail("请先登录");
            }
            if (content == null || content.trim().isEmpty()) {
                return fail("请输入评论内容");
            }
            JSONObject r = new JSONObject(true);
            r.put("videoId", req.param("videoid"));
            r.put("AvatarUrl", req.user.getString("AvatarUrl"));
            r.put("MemberNickName", req.user.getString("UserName"));
            r.put("CreateTimeText", "刚刚");
            r.put("Content", content.trim());
            r.put("SubList", new JSONArray());
            s.records(COMMENTS).add(0, r);
            return answer(1, "评论成功", null);
        });
        for (Object o : s.records(COURSES)) {
            for (Object e : s.entry("TongBuXue/TongBuXue/GetVideoInfo").getJSONObject("data").getJSONArray("episodes")) {
                SxyApi.media(s, s.baseUrl() + "media/book_" + ((JSONObject) o).getString("courseId") + "0" + ((JSONObject) e).getString("n") + ".mp4");
            }
        }
    }

    private static int comments(StubServer s, String videoId) {
        int n = 0;
        for (Object o : s.records(COMMENTS)) {
            if (same(((JSONObject) o).get("videoId"), videoId)) {
                n++;
            }
        }
        return n;
    }
}

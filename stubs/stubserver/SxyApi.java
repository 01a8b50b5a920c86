/*
 * 替身后端（见 StubServer）的商学院接口处理器：直播/专家（Live/Live/*）、课程（xuetang/XueTang/*）、
 * 已购课程（xuetang/XueTangOrder/GetOrderPage，按数据应答）和去水印（video/Crack/*）及其解析出的视频（media/*.mp4）。
 * 数据在 data/sxy.json：导师是 Live/Live/School 的记录，课程是 GetCourseList 的记录（mentorId 指向导师），
 * 分类是 GetXueTangPage 的记录，分集按 GetVideoInfo 的 episodes 模板生成（videoId = courseId + "0" + 集数）。
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.StubServer.answer;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

public class SxyApi implements StubServer.Api {

    static final String COURSES = "xuetang/XueTang/GetCourseList";
    static final String TYPES = "xuetang/XueTang/GetXueTangPage";
    static final String TEACHERS = "Live/Live/School";
    static final String FAVORITES = "xuetang/XueTang/GetFavoriteList";
    static final String ORDERS = "xuetang/XueTangOrder/GetOrderPage";

    @Override
    public void register(StubServer s) {
        s.on("Live/Live/Teacher", req -> {
            JSONObject t = s.findRecord(TEACHERS, "TeacherId", req.param("Filter.TeacherId"));
            if (t == null) {
                return fail("导师不存在");
            }
            JSONObject vo = teacher(t);
            vo.put("List", page(s, "Live/Live/Teacher", req, r -> same(r.get("TeacherId"), t.get("TeacherId"))));
            return ok(vo);
        });
        s.on("xuetang/XueTang/GetTeacherInfo", req -> {
            JSONObject t = s.findRecord(TEACHERS, "TeacherId", req.param("Filter.teacherId"));
            if (t == null) {
                return fail("导师不存在");
            }
            JSONObject vo = teacher(t);
            vo.put("BluesList", page(s, "xuetang/XueTang/GetTeacherInfo", req, r -> same(r.get("mentorId"), t.get("TeacherId")), COURSES));
            return ok(vo);
        });
        s.on(TYPES, req -> {
            String category = req.param("category");
            JSONArray titles = new JSONArray();
            JSONArray infos = new JSONArray();
            for (Object o : s.records(TYPES)) {
                JSONObject type = (JSONObject) o;
                if (category != null && !same(type.get("category"), category)) {
                    continue;
                }
                titles.add(pick(type, "Id", "Name", "ImageUrl"));
                JSONArray videos = new JSONArray();
                for (Object c : s.records(COURSES)) {
                    if (same(((JSONObject) c).get("TypeId"), type.get("Id"))) {
                        videos.add(pick((JSONObject) c, "courseId", "title", "ImageUrl", "SmallImageUrl", "mentorName"));
                    }
                }
                if (!videos.isEmpty()) {
                    JSONObject info = pick(type, "Id", "Name");
                    info.put("TypeVideoList", videos);
                    infos.add(info);
                }
            }
            JSONObject vo = new JSONObject(true);
            vo.put("TitleList", titles);
            vo.put("TypeInfoList", infos);
            return ok(vo);
        });
        s.on(COURSES, req -> {
            String category = req.param("Filter.category");
            String search = req.param("Filter.Search");
            String typeId = req.param("Filter.TypeId");
            String priceId = req.param("Filter.PriceId");
            JSONArray types = new JSONArray();
            types.add(item("全部分类", ""));
            for (Object o : s.records(TYPES)) {
                JSONObject type = (JSONObject) o;
                if (category == null || same(type.get("category"), category)) {
                    types.add(item(type.getString("Name"), type.getString("Id")));
                }
            }
            JSONObject vo = (JSONObject) s.entry(COURSES).getJSONObject("data").clone();
            vo.put("TypeList", types);
            vo.put("BluesList", page(s, COURSES, req, c -> (category == null || same(c.get("category"), category))
                    && (empty(search) || c.getString("title").contains(search) || c.getString("mentorName").contains(search))
                    && (empty(typeId) || typeId.equals(c.getString("TypeId")))
                    && (empty(priceId) || "1".equals(priceId) == isFree(c))));
            return ok(vo);
        });
        s.on("xuetang/XueTang/GetVideoInfo", req -> {
            JSONObject c = s.findRecord(COURSES, "courseId", req.param("courseId"));
            if (c == null) {
                return fail("课程不存在");
            }
            JSONObject data = s.entry("xuetang/XueTang/GetVideoInfo").getJSONObject("data");
            JSONObject user = req.user == null ? new JSONObject() : req.user;
            String courseId = c.getString("courseId");
            boolean bought = findOrder(s, ORDERS, req.userId(), courseId) != null;
            JSONObject vo = pick(c, "courseId", "title", "mentorName", "mentorId", "mentorHeadPicUrl", "courseDescribe", "category", "lookCount", "buyCount");
            vo.put("UserRoleId", user.getString("UserRoleId"));
            vo.put("FriendNum", user.getString("FriendNum"));
            vo.put("isLike", findOrder(s, FAVORITES, req.userId(), courseId) == null ? 0 : 1);
            vo.put("shareInfo", share(data, c));
            vo.put("synopsisImageList", List.of(s.baseUrl() + "img/course_" + courseId + "_intro_1.png", s.baseUrl() + "img/course_" + courseId + "_intro_2.png"));
            JSONArray blues = new JSONArray();
            for (Object o : data.getJSONArray("episodes")) {
                JSONObject e = (JSONObject) o;
                int n = e.getIntValue("n");
                JSONObject v = pick(e, "title", "category", "shikanStatus", "shikanDuration");
                v.put("videoId", courseId + "0" + n);
                v.put("vid", e.getIntValue("category") == 0 ? "ddsxy" + courseId + "0" + n + "_d" : "");
                v.put("videoUrl", e.containsKey("videoUrl") ? e.getString("videoUrl") : "");
                v.put("ImageUrl", c.getString("ImageUrl"));
                v.put("SmallImageUrl", c.getString("SmallImageUrl"));
                v.put("playSort", n);
                v.put("price", c.getString("price"));
                v.put("watchStatus", bought ? 0 : watchStatus(c, user.getString("UserRoleId")));
                if (bought) {
                    v.put("shikanStatus", 2);
                }
                v.put("isCheck", 0);
                blues.add(v);
            }
            vo.put("bluesList", blues);
            return ok(vo);
        });
        s.on("xuetang/XueTang/CollectCourse", req -> {
            JSONObject c = s.findRecord(COURSES, "courseId", req.param("courseid"));
            if (c == null) {
                return fail("课程不存在");
            }
            return toggleFavorite(s, FAVORITES, req, c, pick(c, "category", "courseId", "SmallImageUrl", "ImageUrl", "title", "mentorName", "lookCount"));
        });
        s.on("xuetang/XueTang/AddLookCount", req -> {
            String videoId = String.valueOf(req.param("videoid"));
            JSONObject c = videoId.length() > 2 ? s.findRecord(COURSES, "courseId", videoId.substring(0, videoId.length() - 2)) : null;
            if (c != null) {
                c.put("lookCount", c.getIntValue("lookCount") + 1);
            }
            return ok(null);
        });

        s.on("video/Crack/GetMedia", req -> {
            Matcher m = Pattern.compile("https?://[^\\s，。]+").matcher(String.valueOf(req.param("content")));
            if (!m.find()) {
                return fail("没有检测到有效链接，请先复制链接");
            }
            for (Object o : s.records("video/Crack/GetMedia")) {
                JSONObject media = (JSONObject) o;
                if (m.group().contains(media.getString("match"))) {
                    return ok(pick(media, "type", "images", "video_url", "video_img"));
                }
            }
            return fail("暂不支持该平台的链接");
        });
        s.on("video/Crack/CheckLast", req -> {
            int watched = 0;
            for (Object o : s.records("video/Crack/AddRecord")) {
                JSONObject r = (JSONObject) o;
                if (same(r.get("UserId"), req.userId()) && LocalDate.now().toString().equals(r.getString("Date"))) {
                    watched++;
                }
            }
            return ok(String.valueOf(Math.max(0, s.entry("video/Crack/CheckLast").getIntValue("data") - watched)));
        });
        s.on("video/Crack/AddRecord", req -> {
            JSONObject r = new JSONObject(true);
            r.put("UserId", req.userId());
            r.put("Date", LocalDate.now().toString());
            s.records("video/Crack/AddRecord").add(r);
            return ok(null);
        });
        for (Object o : s.records("video/Crack/GetMedia")) {
            media(s, ((JSONObject) o).getString("video_url"));
        }
    }

    /** 本服务器上的视频地址：游客可取，应答几个字节的 video/mp4 */
    static void media(StubServer s, String url) {
        if (url != null && url.startsWith(s.baseUrl())) {
            String path = url.substring(s.baseUrl().length());
            s.guest(path);
            s.on(path, req -> new StubServer.Reply(200, "video/mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'}));
        }
    }

    /** 权限：0 可看；1 成为店主免费看；2 成为经理免费看（直播课只对经理免费） */
    private static int watchStatus(JSONObject course, String roleId) {
        if (isFree(course) || "5".equals(roleId)) {
            return 0;
        }
        if ("2".equals(roleId)) {
            return course.getIntValue("category") == 0 ? 2 : 0;
        }
        return 1;
    }

    private static boolean isFree(JSONObject course) {
        return Double.parseDouble(course.getString("price")) == 0;
    }

    private static JSONObject teacher(JSONObject t) {
        return pick(t, "TeacherName", "TeacherImgUrl", "TeacherRemark");
    }

    static JSONObject share(JSONObject data, JSONObject c) {
        JSONObject share = (JSONObject) data.getJSONObject("shareInfo").clone();
        share.put("ShareTitle", share.getString("ShareTitle") + c.getString("title"));
        share.put("ShareUrl", share.getString("ShareUrl") + c.getString("courseId"));
        share.put("ShareImage", c.getString("ImageUrl"));
        return share;
    }

    /** 收藏或取消收藏，Data "1" 为已收藏、"0" 为未收藏 */
    static StubServer.Reply toggleFavorite(StubServer s, String path, StubServer.Req req, JSONObject course, JSONObject fav) {
        if (req.user == null) {
            return fail("请先登录");
        }
        JSONObject old = findOrder(s, path, req.userId(), course.getString("courseId"));
        if (old != null) {
            s.records(path).remove(old);
            return answer(1, "已取消收藏", "0");
        }
        fav.put("UserId", req.userId());
        s.records(path).add(0, fav);
        return answer(1, "收藏成功", "1");
    }

    /** 该用户在该接口记录里关于该课程的一条（订单、收藏） */
    static JSONObject findOrder(StubServer s, String path, String userId, String courseId) {
        for (Object o : s.records(path)) {
            JSONObject r = (JSONObject) o;
            if (userId != null && same(r.get("UserId"), userId) && same(r.get("courseId"), courseId)) {
                return r;
            }
        }
        return null;
    }

    /** 按 CurrentPage 和条目的 size（默认 10）分页；from 给出时取那个接口的记录 */
    static List<Object> page(StubServer s, String path, StubServer.Req req, Predicate<JSONObject> filter, String... from) {
        List<Object> hits = new ArrayList<>();
        for (Object o : s.records(from.length > 0 ? from[0] : path)) {
            if (filter.test((JSONObject) o)) {
                hits.add(o);
            }
        }
        JSONObject e = s.entry(path);
        int size = e.containsKey("size") ? e.getIntValue("size") : 10;
        int start = Math.max(0, (req.intParam("CurrentPage", 1) - 1) * size);
        return new ArrayList<>(hits.subList(Math.min(start, hits.size()), Math.min(start + size, hits.size())));
    }

    static JSONObject pick(JSONObject r, String... fields) {
        JSONObject o = new JSONObject(true);
        for (String f : fields) {
            o.put(f, r.get(f));
        }
        return o;
    }

    private static JSONObject item(String key, String value) {
        JSONObject o = new JSONObject(true);
        o.put("Key", key);
        o.put("Value", value);
        o.put("IsCheck", 0);
        return o;
    }

    static boolean same(Object a, Object b) {
        return a != null && b != null && String.valueOf(a).equals(String.valueOf(b));
    }

    static boolean empty(String v) {
        return v == null || v.isEmpty() || "0".equals(v);
    }
}

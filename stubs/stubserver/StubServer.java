/*
 * 替身：DdVideo 的后端服务器（HttpClientUtils.getAPPHOST() 的各个 API 与 getTokenUrl() 的 connect/token）。
 * 真实后端无法取得；这里用 JDK 的 com.sun.net.httpserver 在 127.0.0.1 的随机端口上应答应用的请求，
 * 启动命令和测试在进程内启动它，并把 AppConfig.APP_HOST 设为 baseUrl()。
 *
 * 用法：StubServer s = StubServer.start();  AppConfig.APP_HOST = s.baseUrl();  ...  s.reset();  ...  s.stop();
 *   reset() 让数据、令牌、验证码、上传文件和请求记录都回到刚启动时的状态（测试之间调用）。
 *
 * 数据文件 stubs/stubserver/data/<模块>.json（从工作目录即项目根读取）：一个 JSON 对象，键是接口路径
 * （同 HttpClientUtils，不带开头的 /，不分大小写），值是该接口的条目；文件里的 {host} 换成 baseUrl()。条目字段：
 *   "guest": true             不带令牌（"Bearer "）也可调用（首页视频、直播、气泡、公告、更新、广告配置……）
 *   "code", "msg"             信封的 Code（默认 1）和 Msg（默认 ""）
 *   "data"                    固定的 Data：对象/数组转成 JSON 字符串，字符串原样（如 "noreg"、"1"）
 *   "records": [...]          该接口列出或打开的记录；"from": "<另一路径>" 则共用那个条目的 records
 *   "where": {"字段": "参数"}  只取 记录.字段 等于 请求参数 的记录（按字符串比较）；参数可写成 "Filter.ClassId" 取嵌套值，
 *                             "$user" 表示当前用户的 UserId；参数缺失、为空或在 "any": ["0"] 里时此条件不起作用
 *   "one": true               详情：Data 为第一条匹配的记录（没有则 Code 0 "记录不存在"）
 *   "list": "List"            Data 为对象：条目的 "data" 对象再加上 "List": 本页记录；没有 "list" 时 Data 就是本页记录数组
 *   "total": "Total"          同时在该对象里放入匹配记录的总数
 *   "size": 10                每页条数（默认 10）
 * 分页：请求带 CurrentPage（JSON 体）或 page（查询串）时，第 n 页取匹配记录的 [(n-1)*size, n*size)，超出为空数组；
 *   不带页码参数时给出全部匹配记录。列表页“没有更多”由空页判断。
 * 加一个读接口：只在本模块的数据文件里加一个条目即可。
 *
 * 加处理器（写操作、特殊应答）：写 stubs/stubserver/<模块>Api.java（如 LifeApi），public 无参构造，implements StubServer.Api，
 *   在 register(StubServer s) 里 s.on("路径", req -> ...)。模块名见 MODULES（或任何有数据文件的模块名），首字母大写加 Api。
 *   处理器返回 ok(data) / answer(code, msg, data) / fail(msg) / json(httpStatus, body)，或 s.read(req)（按数据条目应答）；返回 null 即 ok(null)。
 *   req.param("Filter.VideoId")、req.params（查询串、表单、JSON 体、multipart 文本合在一起）、req.files（multipart 文件）、
 *   req.user（当前用户记录，可直接修改；null 为游客）、req.userId()。
 *   写操作改 s.records("路径")（即该条目的 records，活的 JSONArray），之后的读取即可看到；reset() 会恢复文件中的状态。
 *   s.guest("路径") 把处理器接口标为游客可调用。测试也可用 s.entry(路径) / s.records(路径) 改数据。
 *
 * 登录与令牌：用户在 common.json 的 "users" 条目里。Common/Sms/SentCode 给已知手机号发码（s.smsCode(手机号) 可读出），
 *   channel=memberlogin 的未知手机号得 Data "noreg"。connect/token（表单 POST）：
 *   grant_type=password，username "MOBILE：<手机号>"（全角冒号）、password 为验证码；或 "APPWEIXIN：<unionid>"、password 为 unionid；
 *   grant_type=client_credentials 给游客的匿名令牌（无 refresh_token）；grant_type=refresh_token 用 refresh_token 换新的一对令牌。
 *   拒绝时 HTTP 400 {error, error_description}（"用户不存在"、"验证码错误"……）。s.loginToken(手机号) 直接得到登录后的令牌 JSON。
 * 鉴权：Bearer 令牌不是本服务器发的或已过期 → HTTP 401；不带令牌只可调用游客接口，其余 401；
 *   匿名令牌可调用所有接口，但 req.user 为 null。s.expireTokens() 让所有访问令牌过期（refresh 仍可用），
 *   s.revokeTokens() 让访问令牌和 refresh 令牌都失效。
 * 未知接口：HTTP 200，Code 0，Msg "接口未实现：<路径>"，Data 为 null（也记入请求记录）。
 * 请求记录：s.requests()、s.lastRequest(路径)，每条有 method、path、params、userId()。
 * 静态文件：img/<任意名> 应答一张 1x1 PNG（数据里的图片地址用 {host}img/xxx.png）；上传的文件在 files/ 下。
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.stream.Stream;

public class StubServer {

    public static String DATA_DIR = "stubs/stubserver/data";
    public static final String[] MODULES = {"common", "main", "home", "life", "sxy", "book", "integral", "my", "order", "team", "audit", "ad", "pay"};
    public static final long TOKEN_SECONDS = 7200;
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    public interface Api {
        void register(StubServer s);
    }

    public interface Handler {
        Reply handle(Req req) throws Exception;
    }

    public static class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    public static class Req {
        public final String method, path;
        public final JSONObject params = new JSONObject(true);
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public final Map<String, String> fileNames = new HashMap<>();
        public JSONObject user;

        Req(String method, String path) {
            this.method = method;
            this.path = path;
        }

        public String userId() {
            return user == null ? null : user.getString("UserId");
        }

        /** 取参数，"Filter.ClassId" 取嵌套值；对象以 JSON 文本给出 */
        public String param(String name) {
            Object v = params;
            for (String k : name.split("\\.")) {
                if (v instanceof String && ((String) v).trim().startsWith("{")) {
                    v = JSON.parseObject((String) v);
                }
                if (!(v instanceof Map)) {
                    return null;
                }
                v = ((Map<?, ?>) v).get(k);
            }
            if (v == null) {
                return null;
            }
            return v instanceof String ? (String) v : JSON.toJSONString(v);
        }

        public int intParam(String name, int def) {
            try {
                return Integer.parseInt(param(name).trim());
            } catch (Exception e) {
                return def;
            }
        }

        @Override
        public String toString() {
            return method + " " + path + " " + params + " user=" + userId();
        }
    }

    private static class Token {
        String userId;
        long expiresAt;
        boolean refresh;
    }

    private HttpServer mHttp;
    private String mBaseUrl;
    private final Map<String, String> mTexts = new LinkedHashMap<>();
    private final Map<String, JSONObject> mEntries = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, Handler> mHandlers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final Set<String> mGuest = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, Token> mTokens = new HashMap<>();
    private final Map<String, String> mCodes = new HashMap<>();
    private final Map<String, Reply> mFiles = new HashMap<>();
    private final List<Req> mLog = new ArrayList<>();
    private final Random mRandom = new Random();

    public static StubServer start() throws IOException {
        StubServer s = new StubServer();
        s.mHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.mBaseUrl = "http://127.0.0.1:" + s.mHttp.getAddress().getPort() + "/";
        s.readFiles();
        s.reset();
        s.mHttp.createContext("/", s::exchange);
        s.mHttp.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start().baseUrl());
    }

    public String baseUrl() {
        return mBaseUrl;
    }

    public void stop() {
        mHttp.stop(0);
    }

    private void readFiles() throws IOException {
        Set<String> modules = new TreeSet<>(List.of(MODULES));
        Path dir = Paths.get(DATA_DIR);
        if (Files.isDirectory(dir)) {
            try (Stream<Path> list = Files.list(dir)) {
                list.map(p -> p.getFileName().toString()).filter(n -> n.endsWith(".json"))
                        .forEach(n -> modules.add(n.substring(0, n.length() - 5)));
            }
        }
        for (String m : modules) {
            Path f = dir.resolve(m + ".json");
            mTexts.put(m, Files.exists(f) ? new String(Files.readAllBytes(f), StandardCharsets.UTF_8) : null);
        }
    }

    /** 数据、处理器、令牌、验证码、上传文件和请求记录都回到刚启动时的状态 */
    public synchronized void reset() {
        mEntries.clear();
        mHandlers.clear();
        mGuest.clear();
        mTokens.clear();
        mCodes.clear();
        mFiles.clear();
        mLog.clear();
        for (Map.Entry<String, String> t : mTexts.entrySet()) {
            if (t.getValue() != null) {
                JSONObject file = JSON.parseObject(t.getValue().replace("{host}", mBaseUrl), Feature.OrderedField);
                for (String path : file.keySet()) {
                    mEntries.put(path, file.getJSONObject(path));
                }
            }
        }
        for (String m : mTexts.keySet()) {
            try {
                Class<?> c = Class.forName("stubserver." + Character.toUpperCase(m.charAt(0)) + m.substring(1) + "Api");
                ((Api) c.getDeclaredConstructor().newInstance()).register(this);
            } catch (ClassNotFoundException e) {
                // 该模块没有处理器
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    // ---------- 给处理器和测试用 ----------

    public synchronized void on(String path, Handler handler) {
        mHandlers.put(path, handler);
    }

    public synchronized void guest(String... paths) {
        mGuest.addAll(List.of(paths));
    }

    /** 数据条目（活的对象，修改后立即生效）；没有则新建一个空条目 */
    public synchronized JSONObject entry(String path) {
        return mEntries.computeIfAbsent(path, k -> new JSONObject(true));
    }

    /** 条目的记录（活的数组）；"from" 时为被共用条目的记录 */
    public synchronized JSONArray records(String path) {
        JSONObject e = entry(path);
        if (e.containsKey("from")) {
            return records(e.getString("from"));
        }
        if (!e.containsKey("records")) {
            e.put("records", new JSONArray());
        }
        return e.getJSONArray("records");
    }

    public synchronized JSONObject findRecord(String path, String field, Object value) {
        for (Object o : records(path)) {
            JSONObject r = (JSONObject) o;
            if (value != null && String.valueOf(value).equals(String.valueOf(r.get(field)))) {
                return r;
            }
        }
        return null;
    }

    public JSONObject userByPhone(String phone) {
        return findRecord("users", "Phone", phone);
    }

    public JSONObject userById(String userId) {
        return findRecord("users", "UserId", userId);
    }

    public synchronized List<Req> requests() {
        return new ArrayList<>(mLog);
    }

    public synchronized Req lastRequest(String path) {
        for (int i = mLog.size() - 1; i >= 0; i--) {
            if (mLog.get(i).path.equalsIgnoreCase(path)) {
                return mLog.get(i);
            }
        }
        return null;
    }

    // ---------- 验证码与令牌 ----------

    public synchronized String issueCode(String mobile) {
        String code = String.valueOf(100000 + mRandom.nextInt(900000));
        mCodes.put(mobile, code);
        return code;
    }

    /** 最近发给该手机号的验证码 */
    public synchronized String smsCode(String mobile) {
        return mCodes.get(mobile);
    }

    public synchronized boolean checkCode(String mobile, String code) {
        return code != null && code.equals(mCodes.get(mobile));
    }

    /** 直接为该手机号的用户登录，得到 connect/token 的应答 */
    public synchronized JSONObject loginToken(String phone) {
        return tokenPair(userByPhone(phone).getString("UserId"), true);
    }

    public synchronized void expireTokens() {
        for (Token t : mTokens.values()) {
            if (!t.refresh) {
                t.expiresAt = 0;
            }
        }
    }

    public synchronized void revokeTokens() {
        mTokens.clear();
    }

    private JSONObject tokenPair(String userId, boolean withRefresh) {
        JSONObject o = new JSONObject(true);
        Token t = new Token();
        t.userId = userId;
        t.expiresAt = System.currentTimeMillis() + TOKEN_SECONDS * 1000;
        String access = UUID.randomUUID().toString().replace("-", "");
        mTokens.put(access, t);
        o.put("access_token", access);
        if (withRefresh) {
            Token r = new Token();
            r.userId = userId;
            r.refresh = true;
            r.expiresAt = Long.MAX_VALUE;
            String refresh = UUID.randomUUID().toString().replace("-", "");
            mTokens.put(refresh, r);
            o.put("refresh_token", refresh);
        }
        o.put("expires_in", TOKEN_SECONDS);
        o.put("token_type", "Bearer");
        return o;
    }

    private Reply token(Req req) {
        String grant = req.param("grant_type");
        if ("client_credentials".equals(grant)) {
            return json(200, tokenPair(null, false));
        }
        if ("refresh_token".equals(grant)) {
            Token r = mTokens.get(String.valueOf(req.param("refresh_token")));
            if (r == null || !r.refresh) {
                return tokenError("invalid_grant", "登录已失效，请重新登录");
            }
            return json(200, tokenPair(r.userId, true));
        }
        if (!"password".equals(grant)) {
            return tokenError("unsupported_grant_type", "不支持的授权方式");
        }
        String name = String.valueOf(req.param("username"));
        String password = req.param("password");
        JSONObject user;
        if (name.startsWith("MOBILE：")) {
            String phone = name.substring(7);
            user = userByPhone(phone);
            if (user == null) {
                return tokenError("invalid_grant", "用户不存在");
            }
            if (!checkCode(phone, password)) {
                return tokenError("invalid_grant", "验证码错误");
            }
            mCodes.remove(phone);
        } else if (name.startsWith("APPWEIXIN：")) {
            user = findRecord("users", "UnionId", name.substring(10));
            if (user == null) {
                return tokenError("invalid_grant", "请关注公众号并在公众号注册帐号");
            }
            if (!name.substring(10).equals(password)) {
                return tokenError("invalid_grant", "登录失败");
            }
        } else {
            return tokenError("invalid_grant", "用户不存在");
        }
        return json(200, tokenPair(user.getString("UserId"), true));
    }

    private static Reply tokenError(String error, String description) {
        JSONObject o = new JSONObject(true);
        o.put("error", error);
        o.put("error_description", description);
        return json(400, o);
    }

    // ---------- 应答 ----------

    public static Reply json(int status, Object body) {
        return new Reply(status, "application/json; charset=utf-8", JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8));
    }

    public static Reply answer(int code, String msg, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("Code", code);
        o.put("Msg", msg == null ? "" : msg);
        o.put("Data", data == null || data instanceof String ? data : JSON.toJSONString(data));
        return json(200, o);
    }

    public static Reply ok(Object data) {
        return answer(1, "", data);
    }

    public static Reply fail(String msg) {
        return answer(0, msg, null);
    }

    /** 按数据条目应答（见文件开头） */
    public synchronized Reply read(Req req) {
        JSONObject e = mEntries.get(req.path);
        if (e == null) {
            return fail("接口未实现：" + req.path);
        }
        int code = e.containsKey("code") ? e.getIntValue("code") : 1;
        String msg = e.getString("msg");
        if (!e.containsKey("records") && !e.containsKey("from")) {
            return answer(code, msg, e.get("data"));
        }
        List<Object> hits = new ArrayList<>();
        JSONObject where = e.getJSONObject("where");
        JSONArray any = e.getJSONArray("any");
        for (Object o : records(req.path)) {
            if (matches((JSONObject) o, where, any, req)) {
                hits.add(o);
            }
        }
        if (e.getBooleanValue("one")) {
            return hits.isEmpty() ? fail("记录不存在") : answer(code, msg, hits.get(0));
        }
        List<Object> page = hits;
        String pageName = req.param("CurrentPage") != null ? "CurrentPage" : req.param("page") != null ? "page" : null;
        if (pageName != null) {
            int size = e.containsKey("size") ? e.getIntValue("size") : 10;
            int from = Math.max(0, (req.intParam(pageName, 1) - 1) * size);
            page = hits.subList(Math.min(from, hits.size()), Math.min(from + size, hits.size()));
        }
        if (!e.containsKey("list")) {
            return answer(code, msg, page);
        }
        JSONObject out = new JSONObject(true);
        if (e.get("data") instanceof Map) {
            out.putAll(e.getJSONObject("data"));
        }
        out.put(e.getString("list"), page);
        if (e.containsKey("total")) {
            out.put(e.getString("total"), hits.size());
        }
        return answer(code, msg, out);
    }

    private static boolean matches(JSONObject r, JSONObject where, JSONArray any, Req req) {
        if (where == null) {
            return true;
        }
        for (String field : where.keySet()) {
            String spec = where.getString(field);
            String v = "$user".equals(spec) ? String.valueOf(req.userId()) : req.param(spec);
            if (v == null || v.isEmpty() || (any != null && any.contains(v) && !"$user".equals(spec))) {
                continue;
            }
            if (!v.equals(String.valueOf(r.get(field)))) {
                return false;
            }
        }
        return true;
    }

    // ---------- 请求处理 ----------

    private void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = dispatch(ex);
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        if (reply.contentType != null) {
            ex.getResponseHeaders().set("Content-Type", reply.contentType);
        }
        if (reply.body.length == 0) {
            ex.sendResponseHeaders(reply.status, -1);
        } else {
            ex.sendResponseHeaders(reply.status, reply.body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(reply.body);
            }
        }
        ex.close();
    }

    private Reply dispatch(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        synchronized (this) {
            if (mFiles.containsKey(path)) {
                return mFiles.get(path);
            }
        }
        if (path.startsWith("img/")) {
            return new Reply(200, "image/png", PNG);
        }
        Req req = new Req(ex.getRequestMethod(), path);
        parseForm(ex.getRequestURI().getRawQuery(), req.params);
        byte[] body = ex.getRequestBody().readAllBytes();
        String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String text = new String(body, StandardCharsets.ISO_8859_1);
        if (contentType.contains("multipart/") || text.startsWith("--")) {
            parseMultipart(text, contentType, req);
        } else {
            String utf8 = new String(body, StandardCharsets.UTF_8).trim();
            if (utf8.startsWith("{")) {
                req.params.putAll(JSON.parseObject(utf8, Feature.OrderedField));
            } else {
                parseForm(utf8, req.params);
            }
        }
        synchronized (this) {
            if (path.equalsIgnoreCase("connect/token")) {
                mLog.add(req);
                return token(req);
            }
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            String bearer = auth == null ? "" : auth.replaceFirst("^Bearer", "").trim();
            if (!bearer.isEmpty()) {
                Token t = mTokens.get(bearer);
                if (t == null || t.refresh || t.expiresAt < System.currentTimeMillis()) {
                    return new Reply(401, null, new byte[0]);
                }
                req.user = t.userId == null ? null : userById(t.userId);
            } else if (!mGuest.contains(path) && !(mEntries.containsKey(path) && mEntries.get(path).getBooleanValue("guest"))) {
                return new Reply(401, null, new byte[0]);
            }
            mLog.add(req);
            Handler h = mHandlers.get(path);
            if (h == null) {
                return read(req);
            }
            Reply r = h.handle(req);
            return r == null ? ok(null) : r;
        }
    }

    private static void parseForm(String s, JSONObject into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
            into.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(String text, String contentType, Req req) {
        int b = contentType.indexOf("boundary=");
        String boundary = b >= 0 ? "--" + contentType.substring(b + 9).replace("\"", "").split(";")[0].trim()
                : text.substring(0, text.indexOf("\r\n"));
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) {
                continue;
            }
            String head = part.substring(0, h);
            String value = part.substring(h + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            String name = attr(head, "name");
            String fileName = attr(head, "filename");
            byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
            if (fileName != null) {
                req.files.put(name, bytes);
                req.fileNames.put(name, fileName);
                req.params.put(name, fileName);
            } else if (name != null) {
                req.params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attr(String head, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    /** 保存上传的文件，返回它在本服务器上的地址 */
    public synchronized String storeFile(String folder, String fileName, byte[] bytes) {
        String key = "files/" + folder + "/" + (mFiles.size() + 1) + "_" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        String type = fileName.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg";
        mFiles.put(key, new Reply(200, type, bytes));
        return mBaseUrl + key;
    }
}

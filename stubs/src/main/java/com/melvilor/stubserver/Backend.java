// Stand-in for the app's backend (the REST server behind StockpediaApiService): the state, seeded from
// seed.json beside this class, and every endpoint that the app calls. StubServer carries the HTTP.
package com.melvilor.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

final class Backend {

    /** A business error (HTTP 400), a refusal for want of a user (401) or an unknown path (404). */
    static final class ApiError extends RuntimeException {
        final int status;
        final String code;

        ApiError(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    /** An answer that is not JSON: an image, an uploaded file, the update file or a web page. */
    static final class Raw {
        final String type;
        final byte[] bytes;

        Raw(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** One request as the endpoints see it. */
    static final class Request {
        final String method, path, auth, contentType;
        final Map<String, String> query;
        final byte[] body;
        private JSONObject json;

        Request(String method, String path, Map<String, String> query, String auth, String contentType, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.auth = auth;
            this.contentType = contentType == null ? "" : contentType;
            this.body = body;
        }

        String q(String name) {
            String value = query.get(name);
            return value == null ? "" : value;
        }

        JSONObject json() {
            if (json == null) {
                try {
                    json = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
                } catch (RuntimeException e) {
                    throw bad("bad_json", "请求内容不是有效的JSON");
                }
                if (json == null) json = new JSONObject();
            }
            return json;
        }
    }

    interface Endpoint {
        Object answer(Request r);
    }

    static final class Doc {
        final String id, type, title, content, time, text;
        final List<String> attrs;
        final int images;
        final Set<String> words = new HashSet<>();
        int reads;

        Doc(JSONObject j) {
            id = j.getString("id");
            type = j.getString("type");
            title = j.getString("title");
            content = j.getString("content");
            time = j.getString("time");
            attrs = j.getJSONArray("attrs").toJavaList(String.class);
            images = j.getIntValue("images");
            text = content.replaceAll("<[^>]+>", "").trim();
        }
    }

    static final class User {
        String id, nick, phone, wechat;
        final List<String> history = new ArrayList<>(), bookmarks = new ArrayList<>();
        final Set<String> hidden = new HashSet<>();
    }

    static final class Comment {
        String id, doc, user, parent, content, time;
    }

    static final class Share {
        String id, user, category, desc, time;
        List<String> docs;
    }

    static final class Tag {
        final String type, name, code;

        Tag(String type, String name, String code) {
            this.type = type;
            this.name = name;
            this.code = code;
        }
    }

    private static final String APP = "/api/stockpedia/app/";
    private static final List<String> SHARE_CATEGORIES = Arrays.asList("1", "2", "3", "7");

    private final Map<String, Endpoint> routes = new HashMap<>();
    private final String base;
    private final JSONObject seed;
    private final Map<String, Doc> docs = new LinkedHashMap<>();
    private final Set<String> vocabulary = new LinkedHashSet<>();
    private final List<Tag> tags = new ArrayList<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Comment> comments = new LinkedHashMap<>();
    private final Map<String, Share> shares = new LinkedHashMap<>();
    private final Map<String, Raw> uploads = new HashMap<>();
    /** Feedback, opinions and upload records, as received. */
    final List<JSONObject> received = new ArrayList<>();
    private final Random random = new SecureRandom();
    private int seq;

    Backend(String base) {
        this.base = base;
        seed = JSON.parseObject(new String(readAll(Backend.class.getResourceAsStream("seed.json")),
                StandardCharsets.UTF_8), Feature.OrderedField);
        load();

        get(APP + "review_status", r -> obj("review", seed.getBooleanValue("review")));
        post(APP + "upload_images", this::upload);
        get(APP + "feedback_category", r -> obj("feedback_category_info", feedbackCategories(r.q("category"))));
        post(APP + "opinion_feedback", r -> {
            if (!values(feedbackCategories("app"), "value").contains(r.json().getString("feedback_category"))) {
                throw bad("unknown_category", "未知的反馈类别");
            }
            return store("opinion", userOrNull(r), r.json());
        });
        get(APP + "check_version", this::checkVersion);
        get(APP + "contact_info", r -> {
            JSONObject c = seed.getJSONObject("contact");
            return obj("introduction", c.getString("introduction"), "email", c.getString("email"),
                    "qrcode_url", base + c.getString("qrcode"), "gzh", c.getString("gzh"));
        });
        get(APP + "share_app", r -> obj("app_link", base + seed.getJSONObject("share_app").getString("app_link")));
        get(APP + "protocol", r -> {
            String content = seed.getJSONObject("protocols").getString(r.q("category"));
            if (content == null) throw bad("unknown_protocol", "未知的协议：" + r.q("category"));
            return obj("content", content);
        });

        get(APP + "auth/get_userinfo", r -> obj("user_info", userInfo(user(r))));
        get(APP + "auth/get_phone_code", r -> sendCode("login", phone(r)));
        post(APP + "auth/phone_login", r -> {
            String phone = phone(r);
            checkCode("login", phone, r.q("code"));
            User u = find(x -> phone.equals(x.phone));
            return login(u != null ? u : newUser("用户" + phone.substring(7), phone, null));
        });
        post(APP + "auth/wx_login", r -> {
            String wechat = wechat(r);
            User u = find(x -> wechat.equals(x.wechat));
            return login(u != null ? u : newUser(wechatNick(wechat), null, wechat));
        });
        post(APP + "user_bind/bind_wechat", r -> {
            User u = user(r);
            String wechat = wechat(r);
            User owner = find(x -> wechat.equals(x.wechat));
            if (owner != null && owner != u) throw bad("wechat_taken", "该微信已绑定其他账号");
            u.wechat = wechat;
            return new JSONObject();
        });
        get(APP + "user_bind/get_bind_code", r -> sendCode("bind", freePhone(user(r), phone(r))));
        get(APP + "user_bind/bind_phone", r -> {
            User u = user(r);
            String phone = freePhone(u, phone(r));
            checkCode("bind", phone, r.q("code"));
            u.phone = phone;
            return new JSONObject();
        });
        get(APP + "user_bind/get_unbind_code", r -> sendCode("unbind", boundPhone(user(r), phone(r))));
        get(APP + "user_bind/unbind_phone", r -> {
            User u = user(r);
            checkCode("unbind", boundPhone(u, phone(r)), r.q("code"));
            u.phone = null;
            return new JSONObject();
        });
        get(APP + "user_bind/get_user_bind_info", r -> {
            User u = user(r);
            JSONObject wechat = obj("name", u.wechat == null ? null : wechatNick(u.wechat),
                    "avatar_url", u.wechat == null ? "" : avatar(u.wechat));
            JSONObject phone = obj("phone", u.phone,
                    "name", u.phone == null ? null : u.phone.substring(0, 3) + "****" + u.phone.substring(7),
                    "avatar_url", avatar(u.id));
            return obj("user_bind_info", obj("wechat", wechat, "phone", phone));
        });

        get(APP + "get_doc_tabs", r -> obj("doc_types", seed.getJSONArray("doc_tabs")));
        get(APP + "get_article_list", r -> {
            String type = r.q("doc_type");
            if (!values(seed.getJSONArray("doc_tabs"), "doc_type").contains(type)) {
                throw bad("unknown_doc_type", "未知的文档类型：" + type);
            }
            User u = userOrNull(r);
            List<Doc> list = filter(docs.values(), d -> (type.equals("tj") || d.type.equals(type))
                    && (u == null || !u.hidden.contains(d.id)));
            return paged(r, list, d -> article(d, u));
        });
        post(APP + "doc/article_recommend", r -> {
            User u = userOrNull(r);
            List<String> ids = ids(r);
            Map<Doc, Integer> scores = new HashMap<>();
            for (Doc d : docs.values()) {
                if (ids.contains(d.id) || (u != null && u.hidden.contains(d.id))) continue;
                int score = 0;
                for (String id : ids) {
                    for (String attr : d.attrs) if (docs.get(id).attrs.contains(attr)) score += 3;
                    for (String word : d.words) if (docs.get(id).words.contains(word)) score++;
                }
                if (score > 0) scores.put(d, score);
            }
            List<Doc> related = new ArrayList<>(scores.keySet());
            related.sort((a, b) -> scores.get(b).equals(scores.get(a)) ? b.time.compareTo(a.time) : scores.get(b) - scores.get(a));
            return obj("result", map(related.subList(0, Math.min(5, related.size())), d -> article(d, u)));
        });
        get(APP + "doc/square", r -> obj("docs", slice(r, squarePosts(), p -> p)));

        get(APP + "doc/read_article", r -> {
            Doc d = doc(r.q("persistence_id"));
            User u = userOrNull(r);
            d.reads++;
            if (u != null) {
                u.history.remove(d.id);
                u.history.add(0, d.id);
            }
            JSONObject content = content(d);
            content.put("collect", u != null && u.bookmarks.contains(d.id));
            return obj("doc_content", content);
        });
        post(APP + "doc/read_doc_list_del", r -> {
            user(r).history.removeAll(ids(r));
            return new JSONObject();
        });
        post(APP + "doc/feedback", r -> {
            User u = userOrNull(r);
            String id = r.json().getString("persistence_id"), type = r.json().getString("type");
            if (id != null && !id.isEmpty()) doc(id);
            if ("5".equals(type) || "6".equals(type)) {
                if (u != null && id != null) u.hidden.add(id);
            } else if (!values(feedbackCategories("doc"), "value").contains(type)) {
                throw bad("unknown_category", "未知的反馈类别");
            }
            return store("doc", u, r.json());
        });
        post(APP + "doc/comment", r -> {
            User u = user(r);
            Doc d = doc(r.json().getString("persistence_id"));
            String content = r.json().getString("content"), parent = r.json().getString("parent_id");
            if (content == null || content.trim().isEmpty()) throw bad("empty_comment", "评论内容不能为空");
            if (parent != null && parent.isEmpty()) parent = null;
            if (parent != null && !comment(parent).doc.equals(d.id)) {
                throw bad("unknown_comment", "回复的评论不属于这篇文档");
            }
            Comment c = new Comment();
            c.id = nextId("c", comments);
            c.doc = d.id;
            c.user = u.id;
            c.parent = parent;
            c.content = content.trim();
            c.time = now();
            comments.put(c.id, c);
            return new JSONObject();
        });
        get(APP + "doc/del_comment", r -> {
            User u = user(r);
            Comment c = comment(r.q("comment_id"));
            if (!c.user.equals(u.id)) throw bad("not_author", "只能删除自己的评论");
            removeTree(c.id);
            return new JSONObject();
        });
        get(APP + "doc/get_comment_doc_list", r -> {
            Doc d = doc(r.q("persistence_id"));
            User u = userOrNull(r);
            List<Comment> top = newestFirst(filter(comments.values(), c -> c.doc.equals(d.id) && c.parent == null));
            return obj("docs", slice(r, top, c -> commentDoc(c, u)));
        });
        get(APP + "doc/get_children_comment", r -> {
            Comment c = comment(r.q("cid"));
            JSONObject o = docRef(docs.get(c.doc));
            o.put("comment_tree", tree(c));
            return o;
        });
        get(APP + "auth/get_mark_doc_stat", r -> {
            User u = user(r);
            return obj("mark_doc_stat", Arrays.asList(
                    obj("total", filter(comments.values(), c -> c.user.equals(u.id)).size(), "category", "comment"),
                    obj("total", u.bookmarks.size(), "category", "collect"),
                    obj("total", shareRows(u).size(), "category", "share")));
        });
        post(APP + "doc/collect", r -> {
            User u = user(r);
            List<String> ids = ids(r);
            int add = r.json().getIntValue("add");
            if (add != 1 && add != 2) throw bad("bad_add", "add 只能是 1（收藏）或 2（取消收藏）");
            for (String id : ids) {
                u.bookmarks.remove(id);
                if (add == 1) u.bookmarks.add(0, id);
            }
            return new JSONObject();
        });
        post(APP + "doc/share", r -> {
            User u = user(r);
            Share s = new Share();
            s.docs = ids(r);
            s.category = r.json().getString("category");
            if (!SHARE_CATEGORIES.contains(s.category)) throw bad("bad_category", "未知的分享方式");
            s.desc = r.json().getString("desc") == null ? "" : r.json().getString("desc");
            s.id = nextId("s", shares);
            s.user = u.id;
            s.time = now();
            shares.put(s.id, s);
            String first = docs.get(s.docs.get(0)).title;
            return obj("category", s.category, "qrcode", base + "img/qrcode-" + s.id + ".png",
                    "share_str", u.nick + " 分享了《" + first + "》" + (s.docs.size() > 1 ? "等" + s.docs.size() + "篇文档" : ""),
                    "share_link", base + "s/" + s.id,
                    "docs", map(s.docs, id -> {
                        JSONObject o = content(docs.get(id));
                        o.put("content", docs.get(id).text); // the card shows text, not the page's HTML
                        return o;
                    }),
                    "userinfo", obj("nickname", u.nick, "avatar_url", avatar(u.id), "share_time", s.time));
        });
        post(APP + "search", this::search);

        get(APP + "doc/share_list", r -> obj("docs", slice(r, shareRows(user(r)), row -> row)));
        get(APP + "doc/read_list", r -> obj("docs", slice(r, user(r).history, id -> {
            JSONObject o = docRef(docs.get(id));
            o.put("attrs", docs.get(id).attrs);
            o.put("comment_num", commentCount(id));
            o.put("publishtime", docs.get(id).time);
            return o;
        })));
        get(APP + "doc/collect_list", r -> obj("docs", slice(r, user(r).bookmarks, id -> {
            JSONObject o = docRef(docs.get(id));
            o.put("attrs", docs.get(id).attrs);
            o.put("publishtime", docs.get(id).time);
            return o;
        })));
        get(APP + "doc/comment_list", r -> {
            User u = user(r);
            return obj("docs", slice(r, newestFirst(filter(comments.values(), c -> c.user.equals(u.id))),
                    c -> commentDoc(c, u)));
        });

        get("/api/stockpedia/uniondoc/word_cloud", r -> {
            Doc d = doc(r.q("persistence_id"));
            List<JSONObject> cloud = new ArrayList<>();
            for (String word : vocabulary) {
                int n = occurrences(d.title + "\n" + d.text, word);
                if (n > 0) cloud.add(obj("keywords", word, "stat_num", n));
            }
            cloud.sort((a, b) -> b.getIntValue("stat_num") - a.getIntValue("stat_num"));
            return cloud;
        });

        get(APP + "hot/hot_doc_tabs", r -> seed.getJSONObject("hot_tabs"));
        get(APP + "hot/hot_article", r -> {
            JSONObject tabs = seed.getJSONObject("hot_tabs");
            String category = r.q("category"), sort = r.q("sort_category");
            if (!values(tabs.getJSONArray("categorys"), "doc_type").contains(category)) {
                throw bad("unknown_category", "未知的热点类别：" + category);
            }
            if (!sort.isEmpty() && !values(tabs.getJSONArray("sort_category"), "doc_sort").contains(sort)) {
                throw bad("unknown_sort", "未知的排序方式：" + sort);
            }
            List<JSONObject> items = filter(seed.getJSONArray("hot_points").toJavaList(JSONObject.class),
                    h -> h.getString("category").equals(category));
            if (sort.equals("hot")) items.sort((a, b) -> heat(b) - heat(a));
            if (sort.equals("amount")) items.sort((a, b) -> Long.compare(b.getLongValue("amount"), a.getLongValue("amount")));
            return paged(r, items, this::hotArticle);
        });

        get("/img/", r -> new Raw("image/png", png(r.path)));
        get("/files/", r -> {
            String name = r.path.substring("/files/".length());
            Raw file = uploads.get(name.contains(".") ? name.substring(0, name.indexOf('.')) : name);
            if (file == null) throw new ApiError(404, "not_found", "没有这个文件：" + name);
            return file;
        });
        get("/download/", r -> new Raw("application/vnd.android.package-archive", updateFile()));
        get("/doc/", r -> {
            Doc d = docs.get(r.path.substring("/doc/".length()));
            if (d == null) throw new ApiError(404, "not_found", "没有这篇文档");
            return html(d.title, "<h1>" + d.title + "</h1><p>" + d.time + "</p>" + d.content);
        });
        get("/s/", r -> {
            Share s = shares.get(r.path.substring("/s/".length()));
            if (s == null) throw new ApiError(404, "not_found", "没有这个分享");
            StringBuilder list = new StringBuilder();
            for (String id : s.docs) list.append("<li><a href=\"").append(base).append("doc/").append(id).append("\">")
                    .append(docs.get(id).title).append("</a></li>");
            return html(users.get(s.user).nick + " 的分享", "<h1>" + users.get(s.user).nick + " 的分享</h1><ul>" + list + "</ul>");
        });
    }

    /** Answers one request: an exact route, else for GET the route of its first path segment ("/img/" …). */
    synchronized Object answer(Request r) {
        Endpoint e = routes.get(r.method + " " + r.path);
        int slash = r.path.indexOf('/', 1);
        if (e == null && r.method.equals("GET") && slash > 0) e = routes.get("GET " + r.path.substring(0, slash + 1));
        if (e == null) throw new ApiError(404, "not_found", "没有这个接口：" + r.method + " " + r.path);
        return e.answer(r);
    }

    private void get(String path, Endpoint e) {
        routes.put("GET " + path, e);
    }

    private void post(String path, Endpoint e) {
        routes.put("POST " + path, e);
    }

    private void load() {
        List<Doc> list = new ArrayList<>();
        for (Object o : seed.getJSONArray("documents")) list.add(new Doc((JSONObject) o));
        list.sort((a, b) -> b.time.compareTo(a.time));
        for (Doc d : list) docs.put(d.id, d);

        JSONObject tagTypes = seed.getJSONObject("tag_types");
        for (Object o : seed.getJSONArray("companies")) {
            tags.add(new Tag("STOCK", ((JSONObject) o).getString("name"), ((JSONObject) o).getString("code")));
        }
        for (Object o : seed.getJSONArray("hot_points")) {
            String type = ((JSONObject) o).getString("category").toUpperCase(Locale.ROOT);
            if (tagTypes.containsKey(type)) tags.add(new Tag(type, ((JSONObject) o).getString("name"), ""));
        }
        vocabulary.addAll(seed.getJSONArray("words").toJavaList(String.class));
        for (Tag t : tags) vocabulary.add(t.name);
        for (Doc d : list) {
            String all = d.title + "\n" + d.text + "\n" + String.join("\n", d.attrs);
            for (String word : vocabulary) if (all.contains(word)) d.words.add(word);
        }

        for (Object o : seed.getJSONArray("users")) {
            User u = new User();
            u.id = ((JSONObject) o).getString("id");
            u.nick = ((JSONObject) o).getString("nick");
            u.phone = ((JSONObject) o).getString("phone");
            users.put(u.id, u);
        }
        for (Object o : seed.getJSONArray("comments")) {
            JSONObject j = (JSONObject) o;
            Comment c = new Comment();
            c.id = j.getString("id");
            c.doc = j.getString("doc");
            c.user = j.getString("user");
            c.parent = j.getString("parent");
            c.content = j.getString("content");
            c.time = j.getString("time");
            comments.put(c.id, c);
        }
    }

    // ---- users and codes

    private User userOrNull(Request r) {
        String auth = r.auth == null ? "" : r.auth.trim();
        if (!auth.startsWith("jwt ")) return null;
        String id = tokens.get(auth.substring(4).trim());
        return id == null ? null : users.get(id);
    }

    private User user(Request r) {
        User u = userOrNull(r);
        if (u == null) throw new ApiError(401, "unauthorized", "请先登录");
        return u;
    }

    private User find(Predicate<User> test) {
        for (User u : users.values()) if (test.test(u)) return u;
        return null;
    }

    private User newUser(String nick, String phone, String wechat) {
        User u = new User();
        u.id = nextId("u", users);
        u.nick = nick;
        u.phone = phone;
        u.wechat = wechat;
        users.put(u.id, u);
        return u;
    }

    private JSONObject login(User u) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        String token = hex(bytes);
        tokens.put(token, u.id);
        return obj("jwt", token, "user_info", userInfo(u));
    }

    private JSONObject userInfo(User u) {
        return obj("nick_name", u.nick, "avatar_url", avatar(u.id));
    }

    private String avatar(String key) {
        return base + "img/avatar-" + key + ".png";
    }

    private static String phone(Request r) {
        String phone = r.q("phone");
        if (!phone.matches("\\d{11}")) throw bad("bad_phone", "请输入11位手机号码");
        return phone;
    }

    private String freePhone(User u, String phone) {
        User owner = find(x -> phone.equals(x.phone));
        if (owner != null && owner != u) throw bad("phone_taken", "该手机号已绑定其他账号");
        return phone;
    }

    private static String boundPhone(User u, String phone) {
        if (!phone.equals(u.phone)) throw bad("phone_mismatch", "手机号与已绑定的号码不一致");
        return phone;
    }

    /** Makes a code for this purpose and phone and "sends" it: this stands in for the SMS gateway. */
    private JSONObject sendCode(String purpose, String phone) {
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000));
        smsCodes.put(purpose + ":" + phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        return new JSONObject();
    }

    private void checkCode(String purpose, String phone, String code) {
        if (code.isEmpty() || !code.equals(smsCodes.get(purpose + ":" + phone))) throw bad("wrong_code", "验证码错误");
        smsCodes.remove(purpose + ":" + phone);
    }

    /** The WeChat user behind an auth code: the code is opaque, the same code gives the same user. */
    private static String wechat(Request r) {
        String code = r.json().getString("code");
        if (code == null || code.trim().isEmpty()) throw bad("bad_code", "微信授权码为空");
        try {
            return "wx" + hex(MessageDigest.getInstance("SHA-256").digest(code.getBytes(StandardCharsets.UTF_8))).substring(0, 12);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String wechatNick(String wechat) {
        return "微信用户" + wechat.substring(2, 6);
    }

    // ---- documents, comments, shares

    private Doc doc(String id) {
        Doc d = id == null ? null : docs.get(id);
        if (d == null) throw bad("unknown_doc", "文档不存在：" + id);
        return d;
    }

    private Comment comment(String id) {
        Comment c = comments.get(id);
        if (c == null) throw bad("unknown_comment", "评论不存在：" + id);
        return c;
    }

    private List<String> ids(Request r) {
        JSONArray array = r.json().getJSONArray("persistence_ids");
        if (array == null || array.isEmpty()) throw bad("no_docs", "没有指定文档");
        List<String> ids = new ArrayList<>();
        for (Object id : array) ids.add(doc(String.valueOf(id)).id);
        return ids;
    }

    private JSONObject docRef(Doc d) {
        return obj("doc_id", d.id, "title", d.title, "url", base + "doc/" + d.id);
    }

    private JSONObject article(Doc d, User u) {
        JSONObject o = docRef(d);
        List<String> images = new ArrayList<>();
        for (int i = 1; i <= d.images; i++) images.add(base + "img/" + d.id + "-" + i + ".png");
        o.put("persistent_id", d.id);
        o.put("abstract", d.text.length() > 60 ? d.text.substring(0, 60) + "…" : d.text);
        o.put("img_urls", images);
        o.put("attrs", d.attrs);
        o.put("share_count", (long) filter(shares.values(), s -> s.docs.contains(d.id)).size());
        o.put("comment_count", (long) commentCount(d.id));
        o.put("publishtime", d.time);
        o.put("collect", u != null && u.bookmarks.contains(d.id));
        return o;
    }

    private JSONObject content(Doc d) {
        JSONObject o = docRef(d);
        o.put("content", d.content);
        o.put("type", d.type);
        o.put("attrs", d.attrs);
        o.put("publishtime", d.time);
        return o;
    }

    private int commentCount(String docId) {
        return filter(comments.values(), c -> c.doc.equals(docId)).size();
    }

    private JSONObject commentDoc(Comment c, User viewer) {
        JSONObject o = docRef(docs.get(c.doc));
        User author = users.get(c.user);
        o.put("comment_id", c.id);
        o.put("comment", c.content);
        o.put("update_time", c.time);
        o.put("avatar_url", avatar(author.id));
        o.put("nick_name", author.nick);
        o.put("is_del", viewer != null && viewer.id.equals(c.user));
        return o;
    }

    private JSONObject tree(Comment c) {
        return obj("comment_id", c.id, "nick_name", users.get(c.user).nick, "content", c.content, "update_time", c.time,
                "children", map(filter(comments.values(), k -> c.id.equals(k.parent)), this::tree));
    }

    private void removeTree(String id) {
        comments.remove(id);
        for (Comment k : new ArrayList<>(comments.values())) if (id.equals(k.parent)) removeTree(k.id);
    }

    private List<JSONObject> shareRows(User u) {
        List<JSONObject> rows = new ArrayList<>();
        for (Share s : newestFirst(filter(shares.values(), s -> s.user.equals(u.id)))) {
            for (String id : s.docs) {
                JSONObject o = docRef(docs.get(id));
                o.put("thoughts", s.desc);
                o.put("update_time", s.time);
                rows.add(o);
            }
        }
        return rows;
    }

    /** The square: the seeded posts and every share, newest first. */
    private List<JSONObject> squarePosts() {
        List<JSONObject> posts = new ArrayList<>();
        for (Object o : seed.getJSONArray("square")) {
            JSONObject p = (JSONObject) o;
            posts.add(squarePost(users.get(p.getString("user")), p.getString("content"), p.getString("time"),
                    p.getJSONArray("docs").toJavaList(String.class)));
        }
        for (Share s : shares.values()) posts.add(squarePost(users.get(s.user), s.desc, s.time, s.docs));
        posts.sort((a, b) -> b.getString("publishtime").compareTo(a.getString("publishtime")));
        return posts;
    }

    private JSONObject squarePost(User u, String content, String time, List<String> ids) {
        return obj("content", content, "avatar_url", avatar(u.id), "nick_name", u.nick, "publishtime", time,
                "doc", map(ids, id -> docRef(docs.get(id))));
    }

    private JSONObject store(String kind, User u, JSONObject body) {
        received.add(obj("kind", kind, "user", u == null ? null : u.id, "time", now(), "body", body));
        return new JSONObject();
    }

    private JSONArray feedbackCategories(String category) {
        JSONArray list = seed.getJSONObject("feedback_categories").getJSONArray(category);
        if (list == null) throw bad("unknown_category", "未知的反馈类别：" + category);
        return list;
    }

    private Object upload(Request r) {
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(r.contentType);
        if (!boundary.find()) throw bad("not_multipart", "需要 multipart/form-data 请求");
        Map<String, byte[]> parts = new HashMap<>();
        String fileName = "";
        for (String part : new String(r.body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary.group(1)))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head), file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            if (file.find()) fileName = file.group(1);
            parts.put(name.group(1), part.substring(split + 4, Math.max(split + 4, part.length() - 2)).getBytes(StandardCharsets.ISO_8859_1));
        }
        byte[] img = parts.get("img");
        if (img == null || img.length < 2) throw bad("no_image", "没有收到图片");
        String type = (img[0] & 0xff) == 0x89 ? "image/png" : (img[0] & 0xff) == 0xff ? "image/jpeg" : "application/octet-stream";
        String extension = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')).replaceAll("[^.A-Za-z0-9]", "") : "";
        String id = nextId("f", uploads);
        uploads.put(id, new Raw(type, img));
        byte[] category = parts.get("img_category");
        store("upload", userOrNull(r), obj("id", id, "file_name", fileName, "size", img.length,
                "img_category", category == null ? "" : new String(category, StandardCharsets.UTF_8)));
        return obj("url", base + "files/" + id + extension);
    }

    // ---- search and hot points

    private Object search(Request r) {
        JSONObject b = r.json();
        String q = b.getString("q") == null ? "" : b.getString("q").trim();
        if (q.isEmpty() && b.getString("cq") != null) q = b.getString("cq").trim();
        String type = b.getString("doc_type") == null ? "" : b.getString("doc_type"), tagType = b.getString("tag_type");
        String keyword = q;
        List<Doc> hits = keyword.isEmpty() ? new ArrayList<>() : filter(docs.values(), d -> (type.isEmpty()
                || type.equals("tj") || d.type.equals(type)) && (has(d.title, keyword) || has(d.text, keyword)));
        List<JSONObject> results = new ArrayList<>(), desc = new ArrayList<>(), stats = new ArrayList<>(), words = new ArrayList<>();
        JSONObject tagAgg = new JSONObject(true), tagTypes = seed.getJSONObject("tag_types");
        if (flag(b, "s_search", true)) {
            for (Doc d : hits) {
                List<String> highlight = highlight(d.text, keyword);
                JSONObject o = docRef(d);
                o.put("id", d.id);
                o.put("attrs", d.attrs);
                o.put("publishtime", d.time);
                o.put("highlight", obj("content", highlight.isEmpty() ? highlight(d.title, keyword) : highlight));
                results.add(o);
            }
        }
        if (flag(b, "s_desc", true)) {
            for (Tag t : tags) {
                if (!t.name.equalsIgnoreCase(keyword) && !t.code.equals(keyword)) continue;
                int n = filter(docs.values(), d -> d.words.contains(t.name)).size();
                desc.add(obj("title", t.name, "desc", "<b>" + t.name + "</b>" + (t.code.isEmpty() ? "" : "（" + t.code + "）")
                        + "：" + tagTypes.getString(t.type) + "，相关文档 " + n + " 篇", "source_type", t.type, "source_url", ""));
            }
        }
        if (flag(b, "s_tag_agg", true)) {
            long limit = b.getLongValue("tag_agg_size");
            for (String kind : tagTypes.keySet()) {
                if (tagType != null && !tagType.isEmpty() && !tagType.equals("ALL") && !tagType.equals(kind)) continue;
                List<JSONObject> list = new ArrayList<>();
                for (Tag t : tags) {
                    if (!t.type.equals(kind)) continue;
                    int n = filter(hits, d -> d.words.contains(t.name)).size();
                    if (n > 0) list.add(obj("doc_count", (long) n, "name", t.name, "tag_type", t.type, "code", t.code));
                }
                list.sort((x, y) -> Long.compare(y.getLongValue("doc_count"), x.getLongValue("doc_count")));
                if (limit > 0 && list.size() > limit) list = list.subList(0, (int) limit);
                if (list.isEmpty()) continue;
                tagAgg.put(kind, list);
                stats.add(obj("total", (long) list.size(), "type", kind, "name", tagTypes.getString(kind)));
            }
        }
        if (flag(b, "s_word_agg", false)) {
            for (String word : vocabulary) {
                int n = filter(hits, d -> d.words.contains(word)).size();
                if (n > 0) words.add(obj("doc_count", (long) n, "key", word));
            }
            words.sort((x, y) -> Long.compare(y.getLongValue("doc_count"), x.getLongValue("doc_count")));
        }
        return obj("page", 1L, "size", (long) hits.size(), "total", (long) hits.size(), "desc", desc,
                "search_result", results, "tag_agg_stat", stats, "word_agg", words, "tag_agg", tagAgg);
    }

    /** Up to three fragments of the text around the keyword, each occurrence in <em>. */
    private static List<String> highlight(String text, String keyword) {
        List<String> fragments = new ArrayList<>();
        String lower = text.toLowerCase(Locale.ROOT), key = keyword.toLowerCase(Locale.ROOT);
        Pattern occurrence = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        for (int i = lower.indexOf(key), end = 0; i >= 0 && fragments.size() < 3; i = lower.indexOf(key, end)) {
            end = Math.min(text.length(), i + key.length() + 20);
            fragments.add(occurrence.matcher(text.substring(Math.max(0, i - 20), end)).replaceAll("<em>$0</em>"));
        }
        return fragments;
    }

    private static boolean has(String text, String keyword) {
        return text.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT));
    }

    private static int occurrences(String text, String word) {
        int n = 0;
        for (int i = text.indexOf(word); i >= 0; i = text.indexOf(word, i + word.length())) n++;
        return n;
    }

    private static boolean flag(JSONObject b, String key, boolean byDefault) {
        return b.containsKey(key) ? b.getBooleanValue(key) : byDefault;
    }

    /** A hot point's heat: its seeded heat plus what users did with its document. */
    private int heat(JSONObject hot) {
        Doc d = docs.get(hot.getString("doc"));
        int bookmarks = filter(users.values(), u -> u.bookmarks.contains(d.id)).size();
        return hot.getIntValue("heat") + d.reads + commentCount(d.id) + bookmarks
                + filter(shares.values(), s -> s.docs.contains(d.id)).size();
    }

    private JSONObject hotArticle(JSONObject hot) {
        Doc d = docs.get(hot.getString("doc"));
        List<JSONObject> companies = new ArrayList<>();
        for (String code : hot.getJSONArray("companies").toJavaList(String.class)) {
            for (Object o : seed.getJSONArray("companies")) {
                JSONObject c = (JSONObject) o;
                if (c.getString("code").equals(code)) {
                    companies.add(obj("companycode", code, "companyname", c.getString("name"), "amplitude", c.getDoubleValue("amplitude")));
                }
            }
        }
        return obj("name", hot.getString("name"), "amount", hot.getLongValue("amount"), "amplitude", hot.getDoubleValue("amplitude"),
                "hot_company", companies, "tag", hot.getJSONArray("tag"),
                "doc_info", obj("id", d.id, "title", d.title, "url", base + "doc/" + d.id, "publishtime", d.time,
                        "comment_num", (long) commentCount(d.id), "attrs", d.attrs));
    }

    private Object checkVersion(Request r) {
        JSONObject latest = seed.getJSONObject("latest_version");
        if (!latest.getString("platform").equals(r.q("platform"))) throw bad("unknown_platform", "不支持的平台：" + r.q("platform"));
        boolean upToDate = compareVersions(r.q("v_str"), latest.getString("version")) >= 0;
        return obj("latest", upToDate,
                "force_update", !upToDate && compareVersions(r.q("v_str"), latest.getString("min_version")) < 0,
                "new", latest.getString("version"), "update_url", upToDate ? "" : base + latest.getString("file"));
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(versionPart(x, i), versionPart(y, i));
            if (d != 0) return d;
        }
        return 0;
    }

    private static int versionPart(String[] parts, int i) {
        if (i >= parts.length) return 0;
        Matcher digits = Pattern.compile("^\\d{1,9}").matcher(parts[i]);
        if (!digits.find()) throw bad("bad_version", "版本号无效");
        return Integer.parseInt(digits.group());
    }

    // ---- generated files

    /** A small solid-colour PNG; the colour follows from the name, so each image keeps its own. */
    private static byte[] png(String name) {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xfff) / 4096f, 0.5f, 0.85f);
        for (int y = 0; y < 48; y++) for (int x = 0; x < 48; x++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** The update file of the latest version: a small archive made at run time. */
    private byte[] updateFile() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("README.txt"));
            zip.write(("Stand-in update file, version " + seed.getJSONObject("latest_version").getString("version"))
                    .getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private static Raw html(String title, String body) {
        return new Raw("text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    // ---- helpers

    static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < keysAndValues.length; i += 2) o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return o;
    }

    static ApiError bad(String code, String message) {
        return new ApiError(400, code, message);
    }

    private static <T> List<T> filter(Iterable<T> items, Predicate<T> test) {
        List<T> out = new ArrayList<>();
        for (T item : items) if (test.test(item)) out.add(item);
        return out;
    }

    private static <T> List<Object> map(List<T> items, Function<T, Object> f) {
        List<Object> out = new ArrayList<>();
        for (T item : items) out.add(f.apply(item));
        return out;
    }

    private static <T> List<T> newestFirst(List<T> inOrder) {
        List<T> out = new ArrayList<>();
        for (T item : inOrder) out.add(0, item);
        return out;
    }

    /** The requested page (from 1) of a list; a page past the end is empty. */
    private static <T> List<Object> slice(Request r, List<T> all, Function<T, Object> f) {
        int page = number(r, "page", 1), size = number(r, "size", 20);
        if (page < 1 || size < 1) throw bad("bad_paging", "page 从 1 开始，size 至少为 1");
        long from = (long) (page - 1) * size;
        return from >= all.size() ? new ArrayList<>() : map(all.subList((int) from, (int) Math.min(all.size(), from + size)), f);
    }

    private static <T> JSONObject paged(Request r, List<T> all, Function<T, Object> f) {
        List<Object> result = slice(r, all, f);
        return obj("page", (long) number(r, "page", 1), "size", (long) number(r, "size", 20), "total", (long) all.size(), "result", result);
    }

    private static int number(Request r, String name, int byDefault) {
        if (r.q(name).isEmpty()) return byDefault;
        try {
            return Integer.parseInt(r.q(name));
        } catch (NumberFormatException e) {
            throw bad("bad_number", name + " 不是整数：" + r.q(name));
        }
    }

    private static List<String> values(JSONArray list, String key) {
        List<String> out = new ArrayList<>();
        for (Object o : list) out.add(((JSONObject) o).getString(key));
        return out;
    }

    private <T> String nextId(String prefix, Map<String, T> taken) {
        String id;
        do id = prefix + ++seq; while (taken.containsKey(id));
        return id;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    private static String hex(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) s.append(String.format("%02x", b));
        return s.toString();
    }

    static byte[] readAll(InputStream in) {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) != -1; ) out.write(buffer, 0, n);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

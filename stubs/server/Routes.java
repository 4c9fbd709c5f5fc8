/*
 * Stand-in (not the app): the paths of the backend stand-in, each answered from the Store. Read
 * from the app's *Api classes (paths and parameters) and beans (the JSON shapes of "data").
 * Lists are filtered by the request's parameters and paged by last_time/refresh_type or page and
 * rn; items are looked up by id; the requests that change state are applied to the store. A path
 * with no route, or a route whose table the data folder lacks, answers the error shape (a file's with HTTP 404).
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import server.StandInServer.Request;

public class Routes {

    interface Handler {
        Object handle(Request r);
    }

    /** The fields that the app's signer adds to every request: never profile changes. */
    private static final Set<String> COMMON_PARAMS = new HashSet<>(Arrays.asList("os", "ov", "mb", "sv", "net",
            "app", "cuid", "channel", "motif", "province_code", "uid", "latitude", "longitude", "loc_type",
            "token", "sign", "isHwChannel", "isXmChannel"));

    private final Store store;
    private final Map<String, Handler> routes = new LinkedHashMap<>();

    Routes(Store store) {
        this.store = store;
        account();
        rolling();
        comments();
        main();
        subjects();
        interactive();
        members();
        columns();
        market();
        marketOverview();
        marketDay();
        quoteQuery();
        more();
        consult();
        consultLists();
        plates();
        fm();
        famous();
        push();
    }

    Object handle(Request r) {
        String[] segs = r.path.split("/");
        for (Map.Entry<String, Handler> e : routes.entrySet()) {
            String[] pat = e.getKey().split("/");
            if (pat.length != segs.length) {
                continue;
            }
            List<String> args = new ArrayList<>();
            boolean ok = true;
            for (int i = 0; i < pat.length && ok; i++) {
                if (pat[i].equals("*")) {
                    args.add(segs[i]);
                } else {
                    ok = pat[i].equals(segs[i]);
                }
            }
            if (ok) {
                r.pathArgs.addAll(args);
                return e.getValue().handle(r);
            }
        }
        // a file (a name with an extension: an ad's video or zip, a picture) is not found, as on a file host
        throw new ApiError(r.path.matches(".*/[^/]+\\.[a-zA-Z]\\w*") ? ApiError.NO_FILE : ApiError.NO_DATA,
                "no data for " + r.path);
    }

    private void on(String path, Handler h) {
        routes.put(path, h);
    }

    // ---- users and sessions ----

    /** The logged-in user of the request's token; "log in again" (10015) without one. */
    JSONObject me(Request r) {
        JSONObject u = meOrNull(r);
        if (u == null) {
            throw new ApiError(ApiError.LOGIN_REQUIRED, "please log in");
        }
        return u;
    }

    JSONObject meOrNull(Request r) {
        String token = r.token();
        String uid = token == null ? null : store.sessions.get(token);
        return uid == null ? null : store.find("users", "uid", uid);
    }

    /** The user as the app's UserInfo2 reads it: the stored fields less the password, with the session. */
    private static JSONObject view(JSONObject user, String token) {
        JSONObject o = new JSONObject(new LinkedHashMap<String, Object>(user));
        o.remove("password");
        // shown as text beside the name (user centre, comment list): none = empty, not "null"
        for (String key : new String[] {"company", "titles", "expertise"}) {
            o.putIfAbsent(key, "");
        }
        if (token != null) {
            o.put("token", token);
        }
        return o;
    }

    private JSONObject session(JSONObject user) {
        String token = store.newToken();
        store.sessions.put(token, user.getString("uid"));
        return view(user, token);
    }

    private void checkCode(Request r) {
        String phone = r.need("phone");
        String code = r.need("captcha");
        if (!code.equals(store.lastCode(phone))) {
            throw new ApiError(ApiError.WRONG_CODE, "wrong verification code");
        }
        store.codes.remove(phone);
    }

    private void account() {
        on("/v1/sms/send", r -> {
            String phone = r.need("phone");
            String code = store.issueCode(phone);
            System.out.println("stand-in: verification code for " + phone + ": " + code);
            JSONObject o = new JSONObject();
            o.put("identifier", store.newToken());
            return o;
        });
        on("/v1/user/login", r -> {
            String type = String.valueOf(r.param("login_type"));
            JSONObject user;
            if ("7".equals(type)) {
                checkCode(r);
                user = store.find("users", "phone", r.need("phone"));
            } else if ("1".equals(type) || "2".equals(type)) {
                user = "1".equals(type) ? store.find("users", "phone", r.need("phone"))
                        : store.find("users", "email", r.need("email"));
                if (user != null && !r.need("password").equals(user.getString("password"))) {
                    user = null;
                }
            } else {
                user = store.find("users", "quick_login_uid", r.need("quickLoginUid"));
                if (user == null) {
                    throw new ApiError(ApiError.NOT_BOUND, "no account bound to this login");
                }
            }
            if (user == null) {
                throw new ApiError(ApiError.WRONG_PASSWORD, "wrong account or password");
            }
            return session(user);
        });
        on("/v1/user/register", r -> {
            checkCode(r);
            if (store.find("users", "phone", r.need("phone")) != null) {
                throw new ApiError(ApiError.USER_EXISTS, "this phone is already registered");
            }
            JSONObject user = new JSONObject(true);
            user.put("uid", String.valueOf(1000 + store.nextId("users")));
            user.put("id", store.nextId("users"));
            user.put("phone", r.need("phone"));
            user.put("uname", r.need("uname"));
            user.put("password", r.param("password"));
            user.put("avatar", "");
            if (r.param("quickLoginUid") != null) {
                user.put("quick_login_uid", r.param("quickLoginUid"));
            }
            store.insert("users", user);
            return session(user);
        });
        on("/v1/user/forget_password", r -> {
            checkCode(r);
            JSONObject user = store.find("users", "phone", r.need("phone"));
            if (user == null) {
                throw new ApiError(ApiError.NOT_FOUND, "no user with this phone");
            }
            user.put("password", r.need("password"));
            return null;
        });
        on("/v1/user_detail/information", r -> {
            String viewed = r.param("viewed_uid", "uid");
            JSONObject user = store.find("users", "uid", viewed);
            if (user == null) {
                throw new ApiError(ApiError.NOT_FOUND, "no user " + viewed);
            }
            JSONObject me = meOrNull(r);
            return view(user, me != null && me == user ? r.token() : null);
        });
        on("/v1/user_detail/modify", r -> {
            JSONObject user = me(r);
            for (Map.Entry<String, String> e : r.params.entrySet()) {
                if (!COMMON_PARAMS.contains(e.getKey())) {
                    user.put(e.getKey(), e.getValue());
                }
            }
            JSONObject o = view(user, r.token());
            o.put("creditsNum", user.getIntValue("credits"));
            return o;
        });
        Handler logout = r -> {
            if (r.token() != null) {
                store.sessions.remove(r.token());
            }
            return null;
        };
        on("/v1/user/logout", logout);
        on("/v1/user/login_out", logout);
        // closes the logged-in account: the user and all its sessions are gone
        on("/v1/user/unregister", r -> {
            JSONObject me = me(r);
            store.remove("users", me);
            store.sessions.values().removeAll(Arrays.asList(me.getString("uid")));
            return null;
        });
        Handler checkSession = r -> {
            me(r);
            return null;
        };
        on("/v1/user/re_login", checkSession);
        on("/v2/base/check_token_lock", checkSession);
        on("/v1/user/coupon_num", r -> store.where("coupons", "uid", me(r).getString("uid")).size());
        // telegraph explain experience vouchers: the user's "experience" = vouchers left for the
        // telegraph explain's product (config.json telegraph_explain.product_id), none for another
        // product. GET: isUsable 1 while one is left (the comment detail offers it on the locked
        // explain); POST uses one (the voucher dialog posts no product id: /v1/product//experience
        // arrives as /v1/product/experience, the explain's) and opens the explains to the user
        // ("experience_used")
        Handler experience = r -> {
            JSONObject me = me(r);
            String product = r.pathArgs.isEmpty() ? explainProduct() : r.pathArgs.get(0);
            int left = product.equals(explainProduct()) ? me.getIntValue("experience") : 0;
            if ("POST".equals(r.method)) {
                if (left <= 0) {
                    throw new ApiError(ApiError.NO_DATA, "no experience voucher left for product " + product);
                }
                me.put("experience", left - 1);
                me.put("experience_used", true);
                return null;
            }
            JSONObject o = new JSONObject(true);
            o.put("isUsable", left > 0 ? 1 : 0);
            o.put("experienceCouponNum", left);
            return o;
        };
        on("/v1/product/*/experience", experience);
        on("/v1/product/experience", experience);
        // expert verification: the forms' catalog (config.json "authenticate"; none sent when the
        // app's code_sign is already the catalog's) with the user's states, at the top of the
        // answer (the app reads the whole answer); each form kept on the user
        on("/v1/authenticate/config", r -> {
            JSONObject catalog = store.object("authenticate");
            JSONObject o = new TopLevel("ids", "");
            o.put("content", catalog.getString("code_sign").equals(r.param("code_sign")) ? "" : catalog.toJSONString());
            JSONObject me = meOrNull(r);
            if (me != null) {
                o.put("fiscal_union_status", me.getIntValue("fiscal_union_status"));
                o.put("bee_net_status", me.getIntValue("bee_net_status"));
            }
            return o;
        });
        verifyForm("fiscal_union");
        verifyForm("bee_net");
        // an uploaded file (the part "file": avatars, verification photos, contention images),
        // kept in the table uploads, answers its address
        on("/v1/upload", r -> {
            JSONObject file = new JSONObject(true);
            file.put("id", store.nextId("uploads"));
            file.put("uid", me(r).getString("uid"));
            file.put("type", r.param("type"));
            file.put("name", r.need("file"));
            store.insert("uploads", file);
            JSONObject o = new JSONObject(true);
            o.put("url", "https://" + r.host + "/v1/upload/" + file.get("id") + "/" + file.getString("name"));
            return o;
        });
    }

    /** The telegraph explain's product (config.json telegraph_explain), which the experience vouchers open. */
    private String explainProduct() {
        return store.object("telegraph_explain").getString("product_id");
    }

    /** A verification form: its _info answers the user's submitted form, its _submit keeps it (status 3, under review). */
    private void verifyForm(String form) {
        on("/v1/authenticate/" + form + "_info", r -> {
            JSONObject kept = me(r).getJSONObject(form + "_info");
            return kept == null ? new JSONObject() : kept;
        });
        on("/v1/authenticate/" + form + "_submit", r -> {
            JSONObject me = me(r);
            JSONObject info = JSON.parseObject(r.need("info"));
            me.put(form + "_info", info);
            me.put(form + "_status", 3);
            return info;
        });
    }

    // ---- telegraphs and articles ----

    /** Newest first, filtered by last_time/refresh_type ("1" = older than last_time), paged by page and rn. */
    static List<JSONObject> page(List<JSONObject> rows, Request r, String timeKey) {
        List<JSONObject> sorted = Store.newestFirst(rows, timeKey);
        long last = parseLong(r.param("last_time", "lastTime", "last_Time", "maxid", "time"));
        String refresh = r.param("refresh_type", "refresh_Type", "refreshType");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : sorted) {
            if (last <= 0 || "0".equals(refresh) || row.getLongValue(timeKey) < last) {
                out.add(row);
            }
        }
        int size = (int) parseLong(r.param("rn", "page_size", "pageSize", "size", "limit"));
        if (size <= 0) {
            size = 20;
        }
        int pageNo = Math.max(1, (int) parseLong(r.param("page", "pageNum", "page_no")));
        int from = Math.min(out.size(), (pageNo - 1) * size);
        return new ArrayList<>(out.subList(from, Math.min(out.size(), from + size)));
    }

    static long parseLong(String s) {
        try {
            return s == null || s.isEmpty() ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Copies of the rows with the viewer's own state (collected, comment count). */
    private List<JSONObject> forViewer(List<JSONObject> rows, Request r) {
        JSONObject me = meOrNull(r);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : rows) {
            JSONObject o = new JSONObject(new LinkedHashMap<String, Object>(row));
            String id = row.getString("id");
            o.put("comment_num", row.getIntValue("comment_num") + store.where("comments", "article_id", id).size());
            o.put("subjects", subjectRefs(row.get("subjects")));
            if (me != null) {
                o.put("collection", collected(me, id) != null ? 1 : 0);
            }
            out.add(o);
        }
        return out;
    }

    /** Depth list rows as DepthBean reads them: the kind of article as a number (0 exclusive, 1 theme, 2 depth). */
    private List<JSONObject> depthRows(List<JSONObject> rows, Request r) {
        List<JSONObject> out = forViewer(rows, r);
        for (JSONObject o : out) {
            o.put("type", Arrays.asList("exclusive", "theme", "depth").indexOf(o.getString("type")));
        }
        return out;
    }

    /** An item's subjects (ids or {id, name}) as the app's SubjectRef reads them: subject_id, subject_name. */
    private JSONArray subjectRefs(Object subjects) {
        JSONArray refs = new JSONArray();
        if (subjects instanceof JSONArray) {
            for (Object s : (JSONArray) subjects) {
                JSONObject subject = store.find("subjects", "id", Store.idOf(s));
                JSONObject ref = new JSONObject(true);
                ref.put("subject_id", Store.idOf(s));
                ref.put("subject_name", s instanceof JSONObject ? ((JSONObject) s).getString("name")
                        : subject == null ? "" : subject.getString("name"));
                refs.add(ref);
            }
        }
        return refs;
    }

    private JSONObject collected(JSONObject me, String articleId) {
        for (JSONObject c : store.writable("collections")) {
            if (me.getString("uid").equals(c.getString("uid")) && articleId.equals(c.getString("article_id"))) {
                return c;
            }
        }
        return null;
    }

    /** An article, a telegraph or a plate event (the stock page's news rows open one as an article) by id. */
    private JSONObject article(String id) {
        JSONObject a = store.find("articles", "id", id);
        if (a == null) {
            a = store.find("telegraphs", "id", id);
        }
        if (a == null) {
            a = plateEvent(id);
        }
        if (a == null) {
            throw new ApiError(ApiError.NOT_FOUND, "no article " + id);
        }
        return a;
    }

    /** A plate event as an article: its news row (plateNews) with its id and content. */
    private JSONObject plateEvent(String id) {
        for (JSONObject plate : store.writable("plates")) {
            for (Object e : plate.getJSONArray("events")) {
                JSONObject event = (JSONObject) e;
                if (id.equals(event.getString("id"))) {
                    JSONObject o = plateNews(plate, event);
                    o.put("id", id);
                    o.put("content", event.getString("content"));
                    return o;
                }
            }
        }
        return null;
    }

    private void rolling() {
        on("/v1/roll/get_roll_list", r -> {
            List<JSONObject> all = store.where("telegraphs", "category", r.param("category"));
            JSONObject o = new JSONObject(true);
            o.put("roll_data", forViewer(page(all, r, "ctime"), r));
            int newer = 0;
            long last = parseLong(r.param("last_time"));
            for (JSONObject row : all) {
                if (last > 0 && row.getLongValue("ctime") > last) {
                    newer++;
                }
            }
            o.put("update_num", "0".equals(r.param("refresh_type")) ? newer : 0);
            o.put("banners", store.writable("banners"));
            return o;
        });
        on("/v1/roll/get_roll_list_new", r -> handle(reroute(r, "/v1/roll/get_roll_list")));
        // a monitored topic (a subject): "dynamic" = its telegraphs, "information" = its articles,
        // newest first; a dateline other than "0" asks for those before it
        on("/v1/monitor/get_newest", r -> {
            String type = r.need("type");
            String table = "dynamic".equals(type) ? "telegraphs" : "information".equals(type) ? "articles" : null;
            if (table == null) {
                throw new ApiError(ApiError.BAD_REQUEST, "no monitor type " + type);
            }
            long before = parseLong(r.param("dateline"));
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject row : store.where(table, "subjects", r.need("id"))) {
                if (before <= 0 || row.getLongValue("ctime") < before) {
                    rows.add(row);
                }
            }
            return forViewer(page(rows, r, "ctime"), r);
        });
        on("/v1/important/get_list", r -> page(store.where("telegraphs", "category", "important"), r, "ctime"));
        on("/v1/important/get_detail", r -> forViewer(Arrays.asList(article(r.need("id"))), r).get(0));
        on("/v1/roll/info", r -> {
            JSONObject map = new JSONObject(true);
            for (String id : r.need("articleIds").split(",")) {
                JSONObject a = forViewer(Arrays.asList(article(id)), r).get(0);
                JSONObject stat = new JSONObject(true);
                stat.put("readNum", a.getLongValue("reading_num"));
                stat.put("commentNum", a.getIntValue("comment_num"));
                stat.put("shareNum", a.getIntValue("share_num"));
                map.put(id, stat);
            }
            return map;
        });
        // MainApi.recordRollShare: a share counted on the item; the app reads the new count as data
        // ShareUtils: a share done is told to the server, which answers the credits it gives (none here)
        Handler shareNotify = r -> {
            JSONObject o = new JSONObject(true);
            o.put("creditsNum", 0);
            return o;
        };
        on("/v1/share_notify", shareNotify);
        on("/v1/share_app_notify", shareNotify);
        on("/share/set/num/*/*", r -> {
            JSONObject a = article(r.pathArgs.get(1));
            a.put("share_num", a.getIntValue("share_num") + 1);
            return a.getIntValue("share_num");
        });
        // a (paid) article's share and toolbar state (FeaturedShareObject): collected by the viewer, its comment count
        on("/articles/v1/*/toolbar-config", r -> {
            JSONObject a = forViewer(Arrays.asList(article(r.pathArgs.get(0))), r).get(0);
            JSONObject o = new JSONObject(true);
            o.put("articleID", a.getIntValue("id"));
            o.put("collected", a.getIntValue("collection") == 1);
            o.put("commentNum", a.getIntValue("comment_num"));
            o.put("title", a.getString("title"));
            o.put("brief", a.getString("brief"));
            o.put("shareURL", a.getString("shareurl"));
            o.put("shareImg", a.getString("image"));
            return o;
        });
        // a telegraph's explain (paid): its items to a user who used an experience voucher, else none
        on("/v1/telegraph/*/explain", r -> {
            JSONArray explain = article(r.pathArgs.get(0)).getJSONArray("explain");
            if (explain == null) {
                throw ApiError.noData("explain of " + r.pathArgs.get(0));
            }
            JSONObject me = meOrNull(r);
            return me != null && me.getBooleanValue("experience_used") ? explain : new JSONArray();
        });
        on("/v3/depth/home/assembled/*", r -> {
            List<JSONObject> rows = store.where("articles", "channel_id", r.pathArgs.get(0));
            List<JSONObject> top = new ArrayList<>();
            for (JSONObject a : rows) {
                if (a.getIntValue("top") == 1) {
                    top.add(a);
                }
            }
            List<JSONObject> tele = Store.newestFirst(store.table("telegraphs"), "ctime");
            JSONObject o = new JSONObject(true);
            o.put("roll_bar", tele.isEmpty() ? null : tele.get(0));
            o.put("top_article", top);
            o.put("banner", store.writable("banners"));
            o.put("depth_list", depthRows(page(rows, r, "ctime"), r));
            return o;
        });
        on("/v3/depth/list/*", r -> depthRows(page(store.where("articles", "channel_id", r.pathArgs.get(0)), r, "ctime"), r));
        Handler detail = r -> forViewer(Arrays.asList(article(r.need("id"))), r).get(0);
        // a telegraph's detail (the comment detail screen): is_explain 1 when it has an explain
        on("/v1/monitor/get_one_info", r -> {
            JSONObject o = (JSONObject) detail.handle(r);
            JSONArray explain = (JSONArray) o.remove("explain");
            o.put("is_explain", explain == null || explain.isEmpty() ? 0 : 1);
            return o;
        });
        on("/v2/information/get_depth_detail", detail);
        on("/v2/information/get_depth_detail_new", detail);
        on("/v2/information/get_exclusive_detail", detail);
        on("/v2/information/get_vip_article_list_new", r -> {
            JSONObject o = new JSONObject(true);
            o.put("column_list", forViewer(page(store.where("articles", "type", r.param("type")), r, "ctime"), r));
            return o;
        });
        on("/v1/collection/add_collection", r -> {
            JSONObject me = me(r);
            String id = article(r.need("article_id")).getString("id");
            if (collected(me, id) == null) {
                JSONObject c = new JSONObject(true);
                c.put("uid", me.getString("uid"));
                c.put("article_id", id);
                c.put("ctime", System.currentTimeMillis() / 1000);
                store.insert("collections", c);
            }
            JSONObject o = new JSONObject();
            o.put("creditsNum", me.getIntValue("credits"));
            return o;
        });
        on("/v1/collection/delete_collection", r -> {
            JSONObject c = collected(me(r), r.need("article_id"));
            if (c == null) {
                throw new ApiError(ApiError.NOT_FOUND, "not in the collection");
            }
            store.remove("collections", c);
            return null;
        });
        on("/v1/collection/get_collection", r -> {
            List<JSONObject> mine = new ArrayList<>();
            List<JSONObject> rows = page(store.where("collections", "uid", me(r).getString("uid")), r, "ctime");
            for (JSONObject c : rows) {
                mine.add(article(c.getString("article_id")));
            }
            List<JSONObject> out = forViewer(mine, r);
            for (int i = 0; i < out.size(); i++) {
                out.get(i).put("time", rows.get(i).getLongValue("ctime")); // when it was collected
                int kind = Arrays.asList("exclusive", "theme", "depth").indexOf(out.get(i).getString("type"));
                if (kind >= 0) {
                    out.get(i).put("type", kind); // the collection list's types: -1 telegraph, 0, 1, 2
                }
            }
            return out;
        });
        on("/api/search/get_all_list", r -> {
            String kw = r.need("keyword");
            String type = r.param("type");
            boolean all = type == null || type.isEmpty() || "all".equals(type);
            JSONObject o = new JSONObject(true);
            // the result rows as SearchResult.SearchItem reads them: title, descr, time (seconds), img,
            // schema (the link the app's router opens the item by)
            if (all || "telegram".equals(type)) {
                o.put("telegram", searchItems(found(store.writable("telegraphs"), kw, r, "content", "title"), "content", "image",
                        "cailianshe://telegram_detail?detail_id="));
            }
            if (all || "depth".equals(type)) {
                o.put("depth", searchItems(found(store.writable("articles"), kw, r, "title", "brief"), "brief", "image",
                        "cailianshe://article_detail?article_id="));
            }
            if (all || "stock".equals(type)) {
                JSONObject stocks = found(store.writable("stocks"), kw, r, "name", "symbol");
                for (JSONObject row : castRows(stocks.get("data"))) {
                    row.put("title", row.remove("name"));
                    row.put("schema", "cailianshe://stock_detail?stock_id=" + row.getString("symbol"));
                    row.put("descr", row.remove("symbol"));
                    row.remove("id"); // the symbol is no number
                }
                o.put("stock", stocks);
            }
            if (all || "plateV1".equals(type)) {
                // plates by name; columnInfo = the plate's code as the limit-up review names it (its id less "cls")
                JSONObject plates = found(store.writable("plates"), kw, r, "name");
                for (JSONObject row : castRows(plates.get("data"))) {
                    row.put("title", row.remove("name"));
                    row.put("schema", "cailianshe://plate_detail?plate_id=" + row.getString("id"));
                    row.put("columnInfo", ((String) row.remove("id")).replace("cls", ""));
                }
                o.put("plateV1", plates);
            }
            if (all || "subject".equals(type)) {
                JSONObject subjects = found(store.writable("subjects"), kw, r, "name", "description");
                for (JSONObject row : castRows(subjects.get("data"))) {
                    row.put("image", row.getString("img"));
                }
                o.put("subject", subjects);
            }
            return o;
        });
    }

    /** The found rows under the names SearchItem reads, each opened by the link and its id; the kind of article as its number. */
    private static JSONObject searchItems(JSONObject found, String descrKey, String imgKey, String link) {
        for (JSONObject row : castRows(found.get("data"))) {
            row.put("schema", link + row.getString("id"));
            row.put("descr", row.getString(descrKey));
            row.put("time", row.getLongValue("ctime"));
            row.put("img", row.getString(imgKey) == null ? "" : row.getString(imgKey));
            String type = row.getString("type");
            row.put("type", "exclusive".equals(type) ? 3 : "-1".equals(type) ? -1 : 0); // 3 = 内参
        }
        return found;
    }

    @SuppressWarnings("unchecked")
    private static List<JSONObject> castRows(Object data) {
        return (List<JSONObject>) data;
    }

    private static JSONObject found(List<JSONObject> rows, String kw, Request r, String... fields) {
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject row : rows) {
            for (String f : fields) {
                if (String.valueOf(row.get(f)).toLowerCase().contains(kw.toLowerCase())) {
                    hits.add(row);
                    break;
                }
            }
        }
        List<JSONObject> copies = new ArrayList<>();
        for (JSONObject row : page(hits, r, "ctime")) {
            copies.add(new JSONObject(new LinkedHashMap<String, Object>(row)));
        }
        JSONObject o = new JSONObject(true);
        o.put("total_num", hits.size());
        o.put("data", copies);
        o.put("rn", ((List<?>) o.get("data")).size());
        return o;
    }

    private Request reroute(Request r, String path) {
        r.path = path;
        return r;
    }

    // ---- comments ----

    private void comments() {
        on("/v1/comment/create", r -> {
            JSONObject me = me(r);
            String content = r.need("content");
            JSONObject c = new JSONObject(true);
            c.put("id", store.nextId("comments"));
            c.put("article_id", r.need("articleid"));
            c.put("uid", me.getString("uid"));
            c.put("username", me.getString("uname"));
            c.put("avatar", me.getString("avatar"));
            c.put("content", content);
            c.put("reply_cid", r.param("reply_cid"));
            c.put("reply_uid", r.param("reply_uid"));
            c.put("ctime", System.currentTimeMillis() / 1000);
            c.put("zan_num", 0);
            c.put("cai_num", 0);
            store.insert("comments", c);
            JSONObject o = new JSONObject(new LinkedHashMap<String, Object>(c));
            o.putAll(commentView(c, me)); // also under the names of the app's Comment bean
            return o;
        });
        on("/v1/comment/remove", r -> {
            JSONObject c = store.find("comments", "id", r.param("comment_id", "cid"));
            if (c == null) {
                throw new ApiError(ApiError.NOT_FOUND, "no such comment");
            }
            if (!me(r).getString("uid").equals(c.getString("uid"))) {
                throw new ApiError(ApiError.BAD_REQUEST, "not your comment");
            }
            store.remove("comments", c);
            JSONObject o = new JSONObject();
            o.put("comment_num", store.where("comments", "article_id", c.getString("article_id")).size());
            return o;
        });
        on("/v1/comment/zan", r -> vote(r, "zan"));
        on("/v1/comment/cai", r -> vote(r, "cai"));
        // an article's (or album's) comments, newest first, paged by maxid: {comment_num, list, top}
        on("/v2/comment/get_list", r -> {
            String articleId = r.param("albumId") != null ? r.param("albumId") : r.need("articleid");
            List<JSONObject> rows = store.where("comments", "article_id", articleId);
            List<JSONObject> top = new ArrayList<>();
            for (JSONObject c : rows) {
                String reply = c.getString("reply_cid");
                if (reply == null || reply.isEmpty() || "0".equals(reply)) {
                    top.add(c);
                }
            }
            JSONObject me = meOrNull(r);
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject c : page(top, r, "id")) {
                JSONObject item = commentView(c, me);
                List<JSONObject> replies = new ArrayList<>();
                for (JSONObject reply : Store.newestFirst(store.where("comments", "reply_cid", c.getString("id")), "id")) {
                    replies.add(commentView(reply, me));
                }
                item.put("comment_num", replies.size());
                item.put("reply_comment", replies.subList(0, Math.min(2, replies.size())));
                list.add(item);
            }
            JSONObject o = new JSONObject(true);
            o.put("comment_num", rows.size());
            o.put("comment_top_num", 0);
            o.put("list", list);
            o.put("top", new ArrayList<JSONObject>());
            return o;
        });
        // a user's comments with their articles (each with the link that opens it), newest first, paged by
        // last_id (-1 = the first page)
        on("/v1/comment/get_user_list", r -> {
            long lastId = parseLong(r.param("last_id"));
            List<JSONObject> out = new ArrayList<>();
            int hasMore = 0;
            for (JSONObject c : Store.newestFirst(store.where("comments", "uid", r.need("uid")), "id")) {
                if (lastId > 0 && c.getLongValue("id") >= lastId) {
                    continue;
                }
                if (out.size() == 20) {
                    hasMore = 1;
                    break;
                }
                JSONObject info = new JSONObject(true);
                info.put("comment_id", c.getLongValue("id"));
                info.put("content", c.getString("content"));
                info.put("ctime", c.getLongValue("ctime"));
                info.put("is_del", 0);
                JSONObject a = store.find("articles", "id", c.getString("article_id"));
                boolean telegraph = a == null;
                a = telegraph ? store.find("telegraphs", "id", c.getString("article_id")) : a;
                JSONObject art = new JSONObject(true);
                art.put("article_id", c.getString("article_id"));
                art.put("is_del", a == null ? 1 : 0);
                if (a != null) {
                    int kind = Arrays.asList("exclusive", "theme", "depth").indexOf(a.getString("type"));
                    art.put("type_name", telegraph ? "快讯" : kind < 0 ? "" : new String[] {"内参", "题材", "深度"}[kind]);
                    art.put("content", a.getString("title"));
                    art.put("ctime", a.getLongValue("ctime"));
                    art.put("schema", (telegraph ? "cailianshe://telegram_detail?detail_id=" : "cailianshe://article_detail?article_id=")
                            + c.getString("article_id"));
                }
                JSONObject row = new JSONObject(true);
                row.put("comment_info", info);
                row.put("article_info", art);
                out.add(row);
            }
            JSONObject o = new JSONObject(true);
            o.put("comment_list", out);
            o.put("has_more", hasMore);
            return o;
        });
        // one comment with its replies (reply_comment), paged by maxid
        on("/v2/comment/replys", r -> {
            JSONObject c = store.find("comments", "id", r.need("id"));
            if (c == null) {
                throw new ApiError(ApiError.NOT_FOUND, "no such comment");
            }
            JSONObject me = meOrNull(r);
            List<JSONObject> all = store.where("comments", "reply_cid", c.getString("id"));
            List<JSONObject> replies = new ArrayList<>();
            for (JSONObject reply : page(all, r, "id")) {
                replies.add(commentView(reply, me));
            }
            JSONObject o = commentView(c, me);
            o.put("comment_num", all.size());
            o.put("reply_comment", replies);
            return o;
        });
        on("/v1/report/comment", r -> {
            JSONObject rep = new JSONObject(true);
            rep.put("cid", r.need("cid"));
            rep.put("uid", r.param("uid"));
            rep.put("report_type", r.param("report_type"));
            store.insert("reports", rep);
            return null;
        });
    }

    private Object vote(Request r, String kind) {
        JSONObject me = me(r);
        JSONObject c = store.find("comments", "id", r.need("cid"));
        if (c == null) {
            throw new ApiError(ApiError.NOT_FOUND, "no such comment");
        }
        JSONArray voters = c.getJSONArray(kind + "_uids");
        if (voters == null) {
            voters = new JSONArray();
            c.put(kind + "_uids", voters);
        }
        boolean counted = !voters.contains(me.getString("uid"));
        if (counted) {
            voters.add(me.getString("uid"));
            c.put(kind + "_num", c.getIntValue(kind + "_num") + 1);
        }
        JSONObject o = new JSONObject(true);
        o.put("cid", c.get("id"));
        o.put("status", counted ? "1" : "0");
        o.put("num", c.getIntValue(kind + "_num"));
        o.put("creditsNum", 0);
        return o;
    }

    /**
     * A stored comment under the names of the app's comment beans (name, time in seconds, zan, is_zan;
     * a reply's org_user = the author of the comment it answers).
     */
    private JSONObject commentView(JSONObject c, JSONObject me) {
        JSONObject o = new JSONObject(true);
        o.put("id", c.getString("id"));
        o.put("articleid", c.getString("article_id"));
        o.put("uid", c.getString("uid"));
        o.put("userid", c.getString("uid"));
        o.put("name", c.getString("username"));
        o.put("avatar", c.getString("avatar"));
        o.put("content", c.getString("content"));
        o.put("time", c.getString("ctime"));
        o.put("pid", parseLong(c.getString("reply_cid")));
        o.put("zan", c.getIntValue("zan_num"));
        o.put("cai", c.getIntValue("cai_num"));
        JSONArray zans = c.getJSONArray("zan_uids");
        JSONArray cais = c.getJSONArray("cai_uids");
        o.put("is_zan", me != null && zans != null && zans.contains(me.getString("uid")) ? 1 : 0);
        o.put("is_cai", me != null && cais != null && cais.contains(me.getString("uid")) ? 1 : 0);
        JSONObject to = store.find("comments", "id", c.getString("reply_cid"));
        if (to != null) {
            JSONObject org = new JSONObject(true);
            org.put("uid", to.getString("uid"));
            org.put("name", to.getString("username"));
            org.put("avatar", to.getString("avatar"));
            o.put("org_user", org);
        }
        return o;
    }

    // ---- FM live page ----

    /** The FM page's speakers, roll text and morning-post link (fm.json). */
    private void fm() {
        on("/v2/expert/anchor", r -> store.object("fm"));
        // the live show's status (fm.json "live"; 2 = on air), read by the app as "ret" at the top of the answer
        on("/v1/fm/list", r -> new TopLevel("ret", store.object("fm").getJSONObject("live")));
    }

    // ---- the push server (AppConfig.apnsUrl) ----

    /**
     * The push topics of each user (push_topics.json: uid, topics, doNotDisturbAtNight) as
     * PushRepository reads them, binds or unbinds one (the body's UID and Topic) or sets them all.
     */
    private void push() {
        on("/users/*/topics", r -> {
            JSONObject row = pushTopics(r.pathArgs.get(0));
            JSONObject o = new JSONObject(true);
            o.put("topics", row.getJSONArray("topics"));
            o.put("doNotDisturbAtNight", row.getIntValue("doNotDisturbAtNight"));
            return o;
        });
        // the settings' night switch: the user's topics (when sent) and doNotDisturbAtNight
        on("/bind-topics", r -> {
            JSONObject row = pushTopics(r.need("UID"));
            if (r.param("Topics") != null) {
                row.put("topics", JSON.parseArray(r.param("Topics")));
            }
            row.put("doNotDisturbAtNight", (int) parseLong(r.need("DoNotDisturbAtNight")));
            return null;
        });
        on("/simple-bind-topic", r -> setTopic(r, true));
        on("/unbind-topic", r -> setTopic(r, false));
        // a subject's push (topic "subject_push_" + its id), answered as the subject's is_push
        on("/bind-subject-topic", r -> setTopic(r, true));
        on("/unbind-subject-topic", r -> setTopic(r, false));
        // a telegraph's detail read on a device (the body's articleId, deviceId): kept once in telegraph_reads
        on("/record-telegraph-explain", r -> {
            JSONObject read = new JSONObject(true);
            read.put("articleId", store.get("telegraphs", r.need("articleId")).getString("id"));
            read.put("deviceId", r.param("deviceId"));
            if (!store.writable("telegraph_reads").contains(read)) {
                store.insert("telegraph_reads", read);
            }
            return null;
        });
    }

    /** The user's row of push_topics; a user who never bound a topic gets an empty one. */
    private JSONObject pushTopics(String uid) {
        store.writable("push_topics");
        JSONObject row = store.find("push_topics", "uid", uid);
        if (row == null) {
            row = new JSONObject(true);
            row.put("uid", uid);
            row.put("topics", new JSONArray());
            row.put("doNotDisturbAtNight", 0);
            store.insert("push_topics", row);
        }
        return row;
    }

    private Object setTopic(Request r, boolean bind) {
        JSONArray topics = pushTopics(r.need("UID")).getJSONArray("topics");
        String topic = r.need("Topic");
        synchronized (topics) {
            topics.remove(topic);
            if (bind) {
                topics.add(topic);
            }
        }
        return null;
    }

    /** An answer whose fields stand at its top beside errno, msg and time, with no "data" (paths the server answers so). */
    static class TopLevel extends JSONObject {
        TopLevel(String key, Object value) {
            put(key, value);
        }
    }

    // ---- experts' video albums (experts.json, albums.json, videos.json) ----

    /** An album as the album lists read it (Album); its "type" lists the tabs it is on. */
    private JSONObject album(JSONObject a, JSONObject me) {
        JSONObject e = store.find("experts", "id", a.getString("expertId"));
        JSONObject p = purchase(me, "album", a.getString("id"));
        JSONObject o = new JSONObject(true);
        o.put("id", a.getIntValue("id"));
        o.put("title", a.getString("title"));
        o.put("cover", a.getString("cover"));
        o.put("descr", a.getString("descr"));
        o.put("expertId", a.getIntValue("expertId"));
        o.put("expertName", e == null ? "" : e.getString("name"));
        o.put("expertHeadImg", e == null ? "" : e.getString("headImg"));
        o.put("price", a.getDoubleValue("price"));
        o.put("sortScore", a.getString("ctime"));
        o.put("isPurchase", p != null);
        o.put("expire", a.getIntValue("expire"));
        String end = p == null ? null : p.getString("end_time");
        o.put("expireDate", p == null ? "" : end == null || end.isEmpty() ? "9999-12-31" : end);
        return o;
    }

    /** An album's status (albums.json; none: "show", listed; another: taken down). */
    private static String albumStatus(JSONObject a) {
        return a.containsKey("status") ? a.getString("status") : "show";
    }

    /** The listed albums of a tab (type "5": the user's purchased ones), newest first, paged by lastTime and rn. */
    private List<JSONObject> albums(Request r) {
        JSONObject me = meOrNull(r);
        String type = r.param("type");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject a : store.table("albums")) {
            if ("show".equals(albumStatus(a))
                    && ("5".equals(type) ? purchase(me, "album", a.getString("id")) != null : Store.matches(a, "type", type))) {
                rows.add(a);
            }
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : page(rows, r, "ctime")) {
            out.add(album(a, me));
        }
        return out;
    }

    private void famous() {
        on("/v2/album/expert/home", r -> {
            JSONObject o = new JSONObject(true);
            o.put("banner", store.writable("banners"));
            o.put("albumExpert", store.table("experts"));
            o.put("albumList", albums(r));
            return o;
        });
        on("/v2/album/list", this::albums);
        // an expert's page: the expert and its listed albums
        on("/v2/album/expert/*", r -> {
            JSONObject e = store.get("experts", r.pathArgs.get(0));
            JSONObject o = new JSONObject(true);
            o.put("id", e.getIntValue("id"));
            o.put("name", e.getString("name"));
            o.put("headImg", e.getString("headImg"));
            o.put("descr", e.getString("descr"));
            o.put("status", e.containsKey("status") ? e.getIntValue("status") : 1);
            o.put("share_url", "");
            o.put("share_img", e.getString("headImg"));
            List<JSONObject> rows = store.where("albums", "expertId", e.getString("id"));
            rows.removeIf(a -> !"show".equals(albumStatus(a)));
            List<JSONObject> albums = new ArrayList<>();
            for (JSONObject a : page(rows, r, "ctime")) {
                albums.add(album(a, meOrNull(r)));
            }
            o.put("albumList", albums);
            return o;
        });
        // an album's page (AlbumDetailResult)
        on("/api/vod/albums/*/videos", r -> {
            JSONObject a = store.get("albums", r.pathArgs.get(0));
            JSONObject view = album(a, meOrNull(r));
            JSONObject info = new JSONObject(true);
            info.put("albumID", view.get("id"));
            info.put("albumTitle", view.get("title"));
            info.put("expertID", a.getString("expertId"));
            info.put("expertName", view.get("expertName"));
            info.put("expertImg", view.get("expertHeadImg"));
            info.put("cover", view.get("cover"));
            info.put("descr", view.get("descr"));
            info.put("brief", a.getString("brief"));
            info.put("tags", a.getString("tags") == null ? "" : a.getString("tags"));
            info.put("isComplete", a.getBooleanValue("isComplete"));
            info.put("isPurchase", view.get("isPurchase"));
            info.put("price", (int) a.getDoubleValue("price"));
            info.put("priceDesc", a.getString("price"));
            info.put("expire", view.get("expire"));
            info.put("privilegeEndTime", view.get("expireDate"));
            info.put("status", albumStatus(a));
            info.put("albumProductId", a.containsKey("product_id") ? a.getIntValue("product_id") : -1);
            info.put("purchasedNum", a.getIntValue("purchasedNum"));
            JSONObject o = new JSONObject(true);
            o.put("album_info", info);
            o.put("shareurl", "");
            o.put("share_img", a.getString("cover"));
            return o;
        });
        // a video's page: open (isPurchase) when its album is free or bought, or the video is a free one;
        // an open one with its video id (aliVideoId) and a play authorisation issued for this answer
        on("/api/vod/albums/videoinfo/*", r -> {
            JSONObject v = store.get("videos", r.pathArgs.get(0));
            JSONObject a = store.get("albums", v.getString("album_id"));
            JSONObject me = meOrNull(r);
            JSONObject album = album(a, me);
            JSONObject p = purchase(me, "album", a.getString("id"));
            boolean open = a.getDoubleValue("price") == 0 || p != null || v.getBooleanValue("free");
            JSONObject o = new JSONObject(true);
            o.put("isLogin", me != null);
            o.put("isPurchase", open);
            o.put("privilegeEndTime", p == null || p.getString("end_time") == null ? "" : p.getString("end_time"));
            o.put("experienceNum", 0);
            o.put("albumStatus", albumStatus(a));
            o.put("albumID", album.get("id"));
            o.put("albumTitle", album.get("title"));
            o.put("albumDescr", album.get("descr"));
            o.put("albumcover", album.get("cover"));
            o.put("albumTags", a.getString("tags") == null ? "" : a.getString("tags"));
            o.put("albumProductId", a.containsKey("product_id") ? a.getIntValue("product_id") : -1);
            o.put("expertId", album.get("expertId"));
            o.put("expertName", album.get("expertName"));
            o.put("expertHeadImg", album.get("expertHeadImg"));
            o.put("videoId", v.getLongValue("id"));
            o.put("aliVideoId", open ? v.getString("aliVideoId") : "");
            o.put("playAuth", open ? store.newToken() : "");
            o.put("videoTitle", v.getString("title"));
            o.put("videoDesc", v.getString("description"));
            o.put("videoCover", v.getString("coverURL"));
            o.put("videoCtime", v.getString("ctime"));
            o.put("videoDuration", v.getDoubleValue("duration"));
            o.put("watchedNum", v.getIntValue("watchedNum"));
            o.put("videoSortNum", v.getIntValue("sortNum"));
            o.put("creditsNum", 0);
            o.put("shareurl", "");
            o.put("share_img", v.getString("coverURL"));
            return o;
        });
        // an album's free video (the first video marked "free")
        on("/api/vod/albums/*/freeVideoId", r -> {
            String album = store.get("albums", r.pathArgs.get(0)).getString("id");
            List<JSONObject> rows = new ArrayList<>(store.where("videos", "album_id", album));
            rows.sort((x, y) -> x.getIntValue("sortNum") - y.getIntValue("sortNum"));
            for (JSONObject v : rows) {
                if (v.getBooleanValue("free")) {
                    JSONObject o = new JSONObject(true);
                    o.put("freeVideoId", v.getIntValue("id"));
                    return o;
                }
            }
            throw ApiError.noData("a free video of album " + album);
        });
        // an album's videos in order (sortNum), paged by page and per_Page
        on("/api/vod/albums/*/recommend_videos", r -> {
            String album = store.get("albums", r.pathArgs.get(0)).getString("id");
            List<JSONObject> rows = new ArrayList<>(store.where("videos", "album_id", album));
            rows.sort((x, y) -> x.getIntValue("sortNum") - y.getIntValue("sortNum"));
            int size = Math.max(1, (int) parseLong(r.param("per_Page")));
            int from = Math.min(rows.size(), (Math.max(1, (int) parseLong(r.param("page"))) - 1) * size);
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject v : rows.subList(from, Math.min(rows.size(), from + size))) {
                JSONObject o = new JSONObject(new LinkedHashMap<String, Object>(v));
                o.put("videoId", v.getIntValue("id"));
                out.add(o);
            }
            return out;
        });
    }

    // ---- tabs and channels ----

    private void main() {
        on("/v2/base/common_config", r -> {
            JSONObject o = new JSONObject(new LinkedHashMap<String, Object>(store.object("common_config")));
            o.put("column_bar", store.writable("channels"));
            JSONObject me = meOrNull(r);
            JSONArray chosen = me == null ? null : me.getJSONArray("column_ids");
            o.put("user_column_bar", me == null ? new ArrayList<JSONObject>()
                    : userChannels(chosen == null ? new Object[0] : chosen.toArray()));
            return o;
        });
        // The ad service is not rebuilt: it answers the ads of the data folder's ads.json, none by default.
        on("/v1/boot/ad", r -> store.writable("ads"));
        // the files the app fetches ahead for those ads: each one's vedio_path and zip_url
        on("/v2/base/video/paths", r -> {
            List<String> paths = new ArrayList<>();
            for (JSONObject ad : store.writable("ads")) {
                for (String key : new String[] {"vedio_path", "zip_url"}) {
                    if (ad.getString(key) != null && !ad.getString(key).isEmpty()) {
                        paths.add(ad.getString(key));
                    }
                }
            }
            return paths;
        });
        // the telegraph share's picture: the latest-starting row of share_images.json in force now
        on("/v1/roll/share/image", r -> {
            long now = System.currentTimeMillis() / 1000;
            JSONObject shown = null;
            for (JSONObject row : store.table("share_images")) {
                if (row.getBooleanValue("status") && row.getLongValue("start_time") <= now && now < row.getLongValue("end_time")
                        && (shown == null || row.getLongValue("start_time") > shown.getLongValue("start_time"))) {
                    shown = row;
                }
            }
            if (shown == null) {
                throw new ApiError(ApiError.NO_DATA, "no share image in force");
            }
            return shown;
        });
        on("/click/location/*", r -> {
            JSONObject click = new JSONObject(true);
            click.put("code", r.pathArgs.get(0));
            click.put("uid", r.param("uid"));
            click.put("ctime", System.currentTimeMillis() / 1000);
            store.insert("clicks", click);
            return null;
        });
        on("/check/update", r -> store.object("update"));
        on("/v2/remind/reddot", r -> {
            long since = parseLong(r.param("time"));
            List<JSONObject> notices = new ArrayList<>();
            notice(notices, "-1", "roll", store.writable("telegraphs"), since);
            notice(notices, "2", "depth", store.writable("articles"), since);
            return notices;
        });
        on("/v2/user/column/bars", r -> {
            String[] ids = String.valueOf(r.params.getOrDefault("columnIds", "")).split(",");
            JSONObject me = meOrNull(r);
            if (me != null) {
                me.put("column_ids", JSON.toJSON(ids));
            }
            return userChannels(ids);
        });
    }

    /** A red dot of the given type when items came after the last poll (none on the first poll). */
    private static void notice(List<JSONObject> notices, String type, String topic, List<JSONObject> rows, long since) {
        int n = 0;
        for (JSONObject row : rows) {
            if (since > 0 && row.getLongValue("ctime") > since) {
                n++;
            }
        }
        if (n > 0) {
            JSONObject o = new JSONObject(true);
            o.put("type", type);
            o.put("topic", topic);
            o.put("count", n);
            notices.add(o);
        }
    }

    /** Every channel with the user's choice: the chosen ones first, in order, with status and selected 1, then the others with 0. */
    private List<JSONObject> userChannels(Object[] chosen) {
        List<JSONObject> picked = channels(chosen);
        List<JSONObject> all = new ArrayList<>(picked);
        for (JSONObject ch : store.writable("channels")) {
            if (!picked.contains(ch)) {
                all.add(ch);
            }
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject ch : all) {
            JSONObject o = new JSONObject(new LinkedHashMap<String, Object>(ch));
            int status = picked.contains(ch) ? 1 : 0;
            o.put("status", status);
            o.put("selected", status);
            out.add(o);
        }
        return out;
    }

    private List<JSONObject> channels(Object[] ids) {
        List<JSONObject> out = new ArrayList<>();
        for (Object id : ids) {
            JSONObject ch = store.find("channels", "id", String.valueOf(id).trim());
            if (ch != null) {
                out.add(ch);
            }
        }
        return out;
    }

    // ---- subjects (attention) ----

    private boolean follows(JSONObject me, String table, String id) {
        return me != null && findPair(table, me.getString("uid"), id) != null;
    }

    private JSONObject findPair(String table, String uid, String id) {
        for (JSONObject f : store.writable(table)) {
            if (uid.equals(f.getString("uid")) && id.equals(f.getString("id"))) {
                return f;
            }
        }
        return null;
    }

    private int followers(String table, String id, JSONObject row, String countKey) {
        return row.getIntValue(countKey) + store.where(table, "id", id).size();
    }

    private Object setFollow(Request r, String table, String id, boolean on) {
        JSONObject me = me(r);
        JSONObject f = findPair(table, me.getString("uid"), id);
        if (on && f == null) {
            f = new JSONObject(true);
            f.put("uid", me.getString("uid"));
            f.put("id", id);
            f.put("ctime", System.currentTimeMillis() / 1000);
            store.insert(table, f);
        } else if (!on && f != null) {
            store.remove(table, f);
        }
        return null;
    }

    private JSONObject subject(Request r, JSONObject s) {
        JSONObject o = new JSONObject(new LinkedHashMap<String, Object>(s));
        String id = s.getString("id");
        o.put("is_attention", follows(meOrNull(r), "attentions", id));
        o.put("attention_num", followers("attentions", id, s, "attention_num"));
        o.put("is_push", pushed(meOrNull(r), id));
        return o;
    }

    /** Whether the user bound the subject's push (the topic "subject_push_" + its id of push_topics). */
    private boolean pushed(JSONObject me, String subjectId) {
        store.writable("push_topics");
        JSONObject row = me == null ? null : store.find("push_topics", "uid", me.getString("uid"));
        return row != null && row.getJSONArray("topics").contains("subject_push_" + subjectId);
    }

    private List<JSONObject> subjects(Request r, List<JSONObject> rows) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject s : rows) {
            out.add(subject(r, s));
        }
        return out;
    }

    /** A subject's articles older than last_article_time (none: from the newest), a page of them. */
    private List<JSONObject> subjectArticles(Request r, JSONObject subject) {
        long before = parseLong(r.param("last_article_time"));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject a : store.where("articles", "subjects", subject.getString("id"))) {
            if (before <= 0 || a.getLongValue("ctime") < before) {
                rows.add(subjectArticle(r, a, subject));
            }
        }
        return page(rows, r, "article_time");
    }

    /** An article as the talk pages read it (SubjectDetail.DetailArticle, talk's ArticleDetail), listed under a subject. */
    private JSONObject subjectArticle(Request r, JSONObject a, JSONObject subject) {
        JSONObject me = meOrNull(r);
        String id = a.getString("id");
        JSONObject o = new JSONObject(true);
        o.put("article_id", a.getLongValue("id"));
        o.put("article_title", a.getString("title"));
        o.put("article_brief", a.getString("brief"));
        o.put("article_author", a.getString("author"));
        o.put("article_img", a.getString("image") == null ? "" : a.getString("image"));
        o.put("article_time", a.getLongValue("ctime"));
        o.put("read_num", a.getIntValue("reading_num"));
        o.put("comments_num", a.getIntValue("comment_num") + store.where("comments", "article_id", id).size());
        o.put("is_collection", me != null && collected(me, id) != null);
        o.put("schema", "cailianshe://article_detail?article_id=" + id);
        o.put("subjects", subjectRefs(a.get("subjects")));
        o.put("subject_id", subject.getLongValue("id"));
        o.put("subject_name", subject.getString("name"));
        o.put("subject_img", subject.getString("img") == null ? "" : subject.getString("img"));
        return o;
    }

    private void subjects() {
        on("/api/subject/category", r -> store.table("subject_categories"));
        on("/api/subject/recommend/article", r -> store.object("talk_home"));
        on("/api/subject/hotAndNewestSubject", r -> {
            List<JSONObject> all = subjects(r, store.table("subjects"));
            List<JSONObject> hot = new ArrayList<>(all);
            hot.sort((a, b) -> b.getIntValue("attention_num") - a.getIntValue("attention_num"));
            JSONObject o = new JSONObject(true);
            o.put("hot_subjects", hot);
            o.put("newest_subjects", Store.newestFirst(all, "ctime"));
            return o;
        });
        on("/api/subject/detail/*", r -> {
            JSONObject s = store.get("subjects", r.pathArgs.get(0));
            JSONObject o = subject(r, s);
            o.put("articles", subjectArticles(r, s));
            return o;
        });
        on("/api/subject/*/article", r -> subjectArticles(r, store.get("subjects", r.pathArgs.get(0))));
        // a category's subjects (the talk tab's category pages)
        on("/api/subject/*/subject", r -> subjects(r, store.where("subjects", "category_id", r.pathArgs.get(0))));
        // a plate page's subjects: those whose name holds the plate's name, each with the link to its page
        on("/api/subject/*/schema", r -> {
            String plate;
            try {
                plate = java.net.URLDecoder.decode(r.pathArgs.get(0), "UTF-8").toLowerCase();
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject s : store.table("subjects")) {
                if (s.getString("name").toLowerCase().contains(plate)) {
                    JSONObject o = new JSONObject(true);
                    o.put("subject_name", s.getString("name"));
                    o.put("schema", "cailianshe://subject?subjectid=" + s.getString("id"));
                    out.add(o);
                }
            }
            return out;
        });
        // the subjects a reader of a subject may like: the others of its category
        on("/api/subject/interest", r -> {
            JSONObject subject = store.get("subjects", r.need("subjectId"));
            List<JSONObject> rows = new ArrayList<>();
            String category = subject.getString("category_id");
            for (JSONObject s : category == null ? new ArrayList<JSONObject>() : store.where("subjects", "category_id", category)) {
                if (s != subject) {
                    rows.add(s);
                }
            }
            return subjects(r, rows);
        });
        on("/api/subject/follow/*", r -> {
            String id = store.get("subjects", r.pathArgs.get(0)).getString("id");
            setFollow(r, "attentions", id, true);
            return String.valueOf(followers("attentions", id, store.get("subjects", id), "attention_num"));
        });
        on("/api/subject/unFollow/*", r -> {
            String id = store.get("subjects", r.pathArgs.get(0)).getString("id");
            setFollow(r, "attentions", id, false);
            return String.valueOf(followers("attentions", id, store.get("subjects", id), "attention_num"));
        });
        // the app's DataCallback reads the whole answer: the ids stand at its top level
        on("/api/subject/attention/subject/ids", r -> {
            return new TopLevel("ids", ids(store.where("attentions", "uid", me(r).getString("uid"))));
        });
        // the articles of the followed subjects, each under the first of them, older than last_article_time
        on("/api/subject/attention/subjectArticle", r -> {
            List<JSONObject> rows = new ArrayList<>();
            JSONObject me = me(r);
            long before = parseLong(r.param("last_article_time"));
            for (JSONObject a : store.table("articles")) {
                for (Object s : a.getJSONArray("subjects") == null ? new JSONArray() : a.getJSONArray("subjects")) {
                    if (follows(me, "attentions", Store.idOf(s)) && (before <= 0 || a.getLongValue("ctime") < before)) {
                        rows.add(subjectArticle(r, a, store.get("subjects", Store.idOf(s))));
                        break;
                    }
                }
            }
            return page(rows, r, "article_time");
        });
        on("/api/subject/notAttention/newestSubject", r -> {
            JSONObject me = meOrNull(r);
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject s : store.table("subjects")) {
                if (!follows(me, "attentions", s.getString("id"))) {
                    rows.add(s);
                }
            }
            return subjects(r, page(rows, r, "ctime"));
        });
    }

    // ---- members: purchases (purchases.json: uid, type "column"/"album"/"article", id, ctime = when
    // bought, end_time "yyyy-MM-dd HH:mm:ss" or none = never expires; none shipped, the billing
    // stand-ins answer unpaid), the followed and purchased columns' articles ----

    private List<JSONObject> purchases(JSONObject me, String type) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : store.writable("purchases")) {
            if (me != null && me.getString("uid").equals(p.getString("uid")) && type.equals(p.getString("type"))
                    && !expired(p.getString("end_time"))) {
                out.add(p);
            }
        }
        return out;
    }

    private JSONObject purchase(JSONObject me, String type, String id) {
        for (JSONObject p : purchases(me, type)) {
            if (id.equals(p.getString("id"))) {
                return p;
            }
        }
        return null;
    }

    /** A purchase counts until its end_time ("yyyy-MM-dd HH:mm:ss"; none = never expires). */
    private static boolean expired(String endTime) {
        try {
            return endTime != null && !endTime.isEmpty()
                    && new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(endTime).getTime() <= System.currentTimeMillis();
        } catch (java.text.ParseException e) {
            throw new IllegalStateException("purchases.json: end_time " + endTime, e);
        }
    }

    /** How many bought it: the row's count in the data (countKey) and the purchases in force. */
    private int buyers(String type, String id, JSONObject row, String countKey) {
        int n = row.getIntValue(countKey);
        for (JSONObject p : store.writable("purchases")) {
            if (type.equals(p.getString("type")) && id.equals(p.getString("id")) && !expired(p.getString("end_time"))) {
                n++;
            }
        }
        return n;
    }

    private static List<String> ids(List<JSONObject> rows) {
        List<String> out = new ArrayList<>();
        for (JSONObject row : rows) {
            out.add(row.getString("id"));
        }
        return out;
    }

    private static String date(long seconds) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(seconds * 1000));
    }

    /** A column's article as the members' lists read it (VipMessage, SubscribedArticle): type = its column's id. */
    private JSONObject vipMessage(JSONObject a, JSONObject me) {
        JSONObject c = store.find("columns", "id", a.getString("column_id"));
        JSONObject o = new JSONObject(true);
        o.put("id", a.getLongValue("id"));
        o.put("type", c == null ? 0 : c.getLongValue("id"));
        o.put("type_name", c == null ? "" : c.getString("title"));
        o.put("title", a.getString("title"));
        o.put("brief", a.getString("brief"));
        o.put("img", a.getString("image"));
        o.put("reading_num", a.getLongValue("reading_num"));
        o.put("ctime", a.getLongValue("ctime"));
        o.put("sort_score", a.getLongValue("ctime"));
        o.put("is_top", a.getIntValue("top"));
        o.put("unlock", c != null && c.getDoubleValue("price") == 0 ? 1 : 0);
        o.put("unlock_num", buyers("article", a.getString("id"), a, "unlock_num"));
        o.put("is_subscribe", c != null && purchase(me, "column", c.getString("id")) != null ? 1 : 0);
        return o;
    }

    private List<JSONObject> vipMessages(List<JSONObject> rows, JSONObject me) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : rows) {
            out.add(vipMessage(a, me));
        }
        return out;
    }

    /** The articles of the given columns (of one of them when "type" names it), newest first, paged by last_Time. */
    private List<JSONObject> columnArticles(Request r, List<String> columnIds) {
        String only = r.param("type");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject a : store.table("articles")) {
            String c = a.getString("column_id");
            if (c != null && columnIds.contains(c) && (only == null || only.isEmpty() || only.equals(c))) {
                rows.add(a);
            }
        }
        return vipMessages(page(rows, r, "ctime"), meOrNull(r));
    }

    /** A purchase as the purchased-columns page reads it (PrivilegeColumn). */
    private static JSONObject privilege(JSONObject p, String title, String cover, String slogan, String schema) {
        JSONObject o = new JSONObject(true);
        o.put("uid", p.getString("uid"));
        o.put("productId", p.getIntValue("id"));
        o.put("title", title);
        o.put("cover", cover);
        o.put("slogan", slogan);
        o.put("startTime", date(p.getLongValue("ctime")));
        String end = p.getString("end_time");
        o.put("isEverlasting", end == null || end.isEmpty());
        o.put("endTime", end == null ? "" : end);
        o.put("schema", schema);
        return o;
    }

    /** The interact column (20020): the investors' questions the companies answered (interactions.json). */
    private static final String INTERACT_COLUMN = "20020";

    /** The user's followed keywords of the interact platform (keywords table), newest first, as the app's Keyword reads them. */
    private List<JSONObject> keywords(JSONObject me) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject k : me == null ? new ArrayList<JSONObject>() : Store.newestFirst(store.where("keywords", "uid", me.getString("uid")), "id")) {
            out.add(keyword(k.getIntValue("id"), k.getString("keyword")));
        }
        return out;
    }

    private static JSONObject keyword(int id, String text) {
        JSONObject o = new JSONObject(true);
        o.put("Id", id);
        o.put("Keyword", text);
        return o;
    }

    /** A question naming the keyword: in the company's name, its symbol or the question. */
    private static boolean names(JSONObject qa, String keyword) {
        String k = keyword.toLowerCase();
        return qa.getString("name").toLowerCase().contains(k) || qa.getString("symbol").toLowerCase().contains(k)
                || qa.getString("q").toLowerCase().contains(k);
    }

    /** An answered question as the interact lists read it (SubscribedArticle, ctime = the answer's); null while unanswered. */
    private JSONObject answer(JSONObject qa) {
        String answered = qa.getString("atime");
        if (answered == null || answered.isEmpty()) {
            return null;
        }
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(java.util.TimeZone.getTimeZone("GMT+8"));
        long ctime;
        try {
            ctime = f.parse(answered).getTime() / 1000;
        } catch (java.text.ParseException e) {
            throw new IllegalStateException(e);
        }
        JSONObject column = store.find("columns", "id", INTERACT_COLUMN);
        JSONObject o = new JSONObject(true);
        o.put("id", qa.getIntValue("id"));
        o.put("type", Integer.parseInt(INTERACT_COLUMN));
        o.put("type_name", column == null ? "" : column.getString("title"));
        o.put("title", qa.getString("name"));
        o.put("brief", qa.getString("q"));
        o.put("reply", qa.getString("a"));
        o.put("stock_id", qa.getString("symbol"));
        o.put("ctime", ctime);
        o.put("sort_score", ctime);
        return o;
    }

    private void interactive() {
        // the answered questions naming the keyword q (or, without one, any of the user's keywords), newest
        // answer first, a page of 20 by page; with the user's keywords (VipHomeData)
        on("/featured/v1/interactive/follow/list", r -> {
            List<JSONObject> keywords = keywords(meOrNull(r));
            String q = r.param("q");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject qa : store.table("interactions")) {
                boolean named = false;
                for (JSONObject k : keywords) {
                    named |= names(qa, k.getString("Keyword"));
                }
                JSONObject answer = answer(qa);
                if (answer != null && (q == null || q.isEmpty() ? named : names(qa, q))) {
                    rows.add(answer);
                }
            }
            JSONObject o = new JSONObject(true);
            o.put("keywords", keywords);
            o.put("subscribed_list", page(rows, r, "ctime"));
            return o;
        });
        // the user's keywords, and the names of the user's watch-list stocks to pick from (KeywordGroup)
        on("/featured/v1/interactive/keywords", r -> {
            JSONObject me = me(r);
            List<JSONObject> watched = new ArrayList<>();
            JSONArray optional = me.getJSONArray("optional");
            for (Object symbol : optional == null ? new JSONArray() : optional) {
                JSONObject stock = store.find("stocks", "id", Store.idOf(symbol));
                if (stock != null) {
                    watched.add(keyword(0, stock.getString("name")));
                }
            }
            JSONObject o = new JSONObject(true);
            o.put("user_keyword", keywords(me));
            o.put("hot_keyword", watched);
            return o;
        });
        on("/featured/v1/interactive/keyword/add", r -> {
            JSONObject me = me(r);
            String text = r.need("keyword");
            for (JSONObject k : store.where("keywords", "uid", me.getString("uid"))) {
                if (text.equals(k.getString("keyword"))) {
                    throw new ApiError(ApiError.BAD_REQUEST, "already followed: " + text);
                }
            }
            JSONObject k = new JSONObject(true);
            k.put("id", store.nextId("keywords"));
            k.put("uid", me.getString("uid"));
            k.put("keyword", text);
            store.insert("keywords", k);
            return keyword(k.getIntValue("id"), text);
        });
        on("/featured/v1/interactive/keyword/remove/*", r -> {
            JSONObject me = me(r);
            for (JSONObject k : store.where("keywords", "uid", me.getString("uid"))) {
                if (r.pathArgs.get(0).equals(k.getString("id"))) {
                    store.remove("keywords", k);
                    return null;
                }
            }
            throw new ApiError(ApiError.NOT_FOUND, "no keyword " + r.pathArgs.get(0));
        });
    }

    private void members() {
        // registered before "/featured/v1/follow/*" (follow a column), which would take "list" for a column id
        on("/featured/v1/follow/list", r -> columnArticles(r, ids(store.where("follows", "uid", me(r).getString("uid")))));
        on("/featured/v1/subscribed/list", r -> columnArticles(r, ids(purchases(me(r), "column"))));
        on("/featured/v1/my/column", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject p : purchases(me(r), "column")) {
                out.add(column(r, store.get("columns", p.getString("id"))));
            }
            return out;
        });
        // the purchased columns and albums, a group of each kind that has some
        on("/api/privilege/my/column", r -> {
            JSONObject me = me(r);
            List<JSONObject> columns = new ArrayList<>();
            for (JSONObject p : purchases(me, "column")) {
                JSONObject c = store.get("columns", p.getString("id"));
                columns.add(privilege(p, c.getString("title"), c.getString("img"), c.getString("brief"),
                        "cailianshe://feature_colunm_detail?colunm_id=" + c.getString("id")));
            }
            List<JSONObject> albums = new ArrayList<>();
            for (JSONObject p : purchases(me, "album")) {
                JSONObject a = store.get("albums", p.getString("id"));
                albums.add(privilege(p, a.getString("title"), a.getString("cover"), a.getString("descr"),
                        "cailianshe://video_column_detail?column_id=" + a.getString("id")));
            }
            List<JSONObject> groups = new ArrayList<>();
            for (int i = 0; i < 2; i++) {
                List<JSONObject> rows = i == 0 ? columns : albums;
                if (!rows.isEmpty()) {
                    JSONObject g = new JSONObject(true);
                    g.put("typeName", i == 0 ? "专栏" : "专辑");
                    g.put("columnList", rows);
                    groups.add(g);
                }
            }
            return groups;
        });
        // "my follows" of the talk tab: the followed subjects with their newest article (ArticleListItem),
        // latest first; a last_article_time other than "0": those whose article came before it
        on("/api/subject/attention/freeSubject", r -> {
            JSONObject me = meOrNull(r);
            long before = parseLong(r.param("last_article_time"));
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject s : store.table("subjects")) {
                List<JSONObject> newest = Store.newestFirst(store.where("articles", "subjects", s.getString("id")), "ctime");
                long time = newest.isEmpty() ? s.getLongValue("ctime") : newest.get(0).getLongValue("ctime");
                if (follows(me, "attentions", s.getString("id")) && (before <= 0 || time < before)) {
                    JSONObject o = new JSONObject(true);
                    o.put("id", s.getIntValue("id"));
                    o.put("name", s.getString("name"));
                    o.put("img", s.getString("img"));
                    o.put("is_push", pushed(me, s.getString("id")));
                    o.put("article_id", newest.isEmpty() ? 0 : newest.get(0).getIntValue("id"));
                    o.put("article_title", newest.isEmpty() ? "" : newest.get(0).getString("title"));
                    o.put("article_time", time);
                    rows.add(o);
                }
            }
            return page(rows, r, "article_time");
        });
        // the purchased articles, last bought first; refresh_type "1": those bought before last_time
        on("/v1/user/article", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject p : purchases(me(r), "article")) {
                JSONObject a = article(p.getString("id"));
                JSONObject c = store.find("columns", "id", a.getString("column_id"));
                JSONObject o = new JSONObject(true);
                o.put("article_id", a.getIntValue("id"));
                o.put("article_title", a.getString("title"));
                o.put("article_time", a.getLongValue("ctime"));
                o.put("buy_time", p.getLongValue("ctime"));
                o.put("featured_column_name", c == null ? "" : c.getString("title"));
                rows.add(o);
            }
            return page(rows, r, "buy_time");
        });
    }

    // ---- columns (featured) ----

    private JSONObject column(Request r, JSONObject c) {
        JSONObject o = new JSONObject(new LinkedHashMap<String, Object>(c));
        String id = c.getString("id");
        o.put("is_follow", follows(meOrNull(r), "follows", id) ? 1 : 0);
        o.put("is_subscribe", purchase(meOrNull(r), "column", id) != null ? 1 : 0);
        o.put("follow_num", followers("follows", id, c, "follow_num"));
        o.put("short_title", c.getString("slogan"));
        o.put("buy_num", buyers("column", id, c, "buy_num"));
        return o;
    }

    private void columns() {
        // the columns as the pay-column page reads them (VipColumnList: total, buy_num, column_list with
        // each column's newest article)
        on("/featured/v1/column/list", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject c : page(store.table("columns"), r, "ctime")) {
                JSONObject col = column(r, c);
                List<JSONObject> newest = Store.newestFirst(store.where("articles", "column_id", c.getString("id")), "ctime");
                col.put("article_list", newest.isEmpty() ? new JSONObject() : vipMessage(newest.get(0), meOrNull(r)));
                out.add(col);
            }
            JSONObject o = new JSONObject(true);
            o.put("total", store.table("columns").size());
            o.put("buy_num", purchases(meOrNull(r), "column").size());
            o.put("column_list", out);
            return o;
        });
        on("/featured/v1/home/assembled", r -> {
            JSONObject me = meOrNull(r);
            List<JSONObject> inColumns = new ArrayList<>();
            List<JSONObject> followed = new ArrayList<>();
            List<JSONObject> free = new ArrayList<>();
            for (JSONObject a : store.table("articles")) {
                String column = a.getString("column_id");
                JSONObject c = column == null ? null : store.find("columns", "id", column);
                if (c == null) {
                    continue;
                }
                inColumns.add(a);
                if (follows(me, "follows", column)) {
                    followed.add(a);
                }
                if (c.getDoubleValue("price") == 0) {
                    free.add(a);
                }
            }
            List<JSONObject> columns = new ArrayList<>();
            for (JSONObject c : Store.newestFirst(store.table("columns"), "ctime")) {
                columns.add(column(r, c));
            }
            JSONObject o = new JSONObject(true);
            o.put("top_banner", store.writable("banners"));
            o.put("roll_column_list", columns);
            o.put("subscribed_list", columnArticles(r, ids(purchases(me, "column"))));
            o.put("follow_list", vipMessages(page(followed, r, "ctime"), me));
            o.put("recommend_list", vipMessages(page(inColumns, r, "ctime"), me));
            o.put("free_top", vipMessages(page(free, r, "ctime"), me));
            return o;
        });
        on("/featured/v1/column/detail", r -> {
            JSONObject o = column(r, store.get("columns", r.param("column_id", "id", "type")));
            o.put("subscribed_list", vipMessages(page(store.where("articles", "column_id", o.getString("id")), r, "ctime"), meOrNull(r)));
            return o;
        });
        // a column's articles; no column (the interact platform's 最新 tab): every answered question, newest answer first
        on("/featured/v1/column/detail/load", r -> {
            String column = r.param("column_id", "id", "type");
            if (column == null || column.isEmpty()) {
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject qa : store.table("interactions")) {
                    JSONObject answer = answer(qa);
                    if (answer != null) {
                        rows.add(answer);
                    }
                }
                return page(rows, r, "ctime");
            }
            return vipMessages(page(store.where("articles", "column_id", column), r, "ctime"), meOrNull(r));
        });
        on("/featured/v1/follow/*", r -> setFollow(r, "follows",
                store.get("columns", r.pathArgs.get(0)).getString("id"), !"DELETE".equals(r.method)));
        on("/featured/v1/my/follow/column", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject f : store.where("follows", "uid", me(r).getString("uid"))) {
                out.add(column(r, store.get("columns", f.getString("id"))));
            }
            return out;
        });
    }

    // ---- market: the watch list and quotes ----

    private void market() {
        on("/v1/optional/list", r -> {
            JSONObject o = new JSONObject();
            JSONArray stocks = me(r).getJSONArray("optional");
            o.put("stock", stocks == null ? new JSONArray() : stocks);
            return o;
        });
        on("/v1/optional/update", r -> {
            JSONObject me = me(r);
            JSONArray stocks = JSON.parseArray(r.need("stock"));
            for (Object code : stocks) {
                store.get("stocks", String.valueOf(code));
            }
            me.put("optional", stocks);
            return null;
        });
        Handler basic = r -> quote(store.get("stocks", r.need("symbol")));
        on("/quote/stock/basic", basic);
        // an index: with the count of stocks up, down and flat, and its day's open, high and low from its minute line
        on("/quote/index/basic", r -> {
            JSONObject o = quote(store.get("stocks", r.need("symbol")));
            putSpread(o, "num_up", "num_down", "num_flat");
            JSONObject day = new JSONObject();
            day.put("symbol", o.getString("symbol"));
            JSONObject bar = store.writable("daylines").isEmpty() ? new JSONObject() : (JSONObject) kqlCall("kline.date", day);
            for (String k : new String[]{"open", "high", "low"}) {
                if (!o.containsKey(k) && bar.containsKey(k)) {
                    o.put(k, bar.get(k));
                }
            }
            return o;
        });
        on("/quote/stock/batch_basic", r -> {
            JSONObject map = new JSONObject(true);
            for (String code : r.need("symbol").split(",")) {
                map.put(code, quote(store.get("stocks", code)));
            }
            return map;
        });
    }

    // ---- market overview: ranks, index tiles (rows whose tpl starts with IDX) and the spread of changes, worked out from the stocks table ----

    /** The table's change is a fraction (0.0107); the market answers give it in percent (1.07), as the app shows it. */
    private static JSONObject quote(JSONObject stock) {
        JSONObject o = new JSONObject(new LinkedHashMap<String, Object>(stock));
        o.put("change", Math.round(stock.getDoubleValue("change") * 10000) / 100.0);
        // the day's limit prices (+-10%) and range, from the previous close
        double pre = stock.getDoubleValue("preclose");
        if (pre > 0) {
            o.put("up_px", Math.round(pre * 110) / 100.0);
            o.put("down_px", Math.round(pre * 90) / 100.0);
            if (stock.containsKey("high")) {
                o.put("amp", Math.round((stock.getDoubleValue("high") - stock.getDoubleValue("low")) / pre * 10000) / 100.0);
            }
        }
        return o;
    }

    private List<JSONObject> stocksByChange(boolean indexes, final boolean up) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject s : store.writable("stocks")) {
            if (String.valueOf(s.getString("tpl")).startsWith("IDX") == indexes) {
                out.add(quote(s));
            }
        }
        out.sort((a, b) -> up ? Double.compare(b.getDoubleValue("change"), a.getDoubleValue("change"))
                : Double.compare(a.getDoubleValue("change"), b.getDoubleValue("change")));
        return out;
    }

    /** The industry plates (industries.json, rows as in stocks.json), most risen or most fallen first. */
    private List<JSONObject> industriesByChange(final boolean up) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject s : store.writable("industries")) {
            out.add(quote(s));
        }
        out.sort((a, b) -> up ? Double.compare(b.getDoubleValue("change"), a.getDoubleValue("change"))
                : Double.compare(a.getDoubleValue("change"), b.getDoubleValue("change")));
        return out;
    }

    /** The plates of a table (plates.json, industries.json, regions.json) by rise, each with its leading stock. */
    private List<JSONObject> hotPlates(String table) {
        List<JSONObject> plates = new ArrayList<>();
        for (JSONObject p : store.writable(table)) {
            JSONObject b = block(p, 0);
            JSONObject o = new JSONObject(true);
            o.put("symbol", b.getString("block_symbol"));
            o.put("name", b.getString("block_name"));
            o.put("change", b.getDoubleValue("block_change"));
            if (b.containsKey("stock_symbol")) {
                o.put("lead", quote(store.get("stocks", b.getString("stock_symbol"))));
            }
            plates.add(o);
        }
        plates.sort((a, b) -> Double.compare(b.getDoubleValue("change"), a.getDoubleValue("change")));
        return plates;
    }

    /** How many stocks are up, down and flat, under the given names. */
    private void putSpread(JSONObject o, String upName, String downName, String flatName) {
        int up = 0, down = 0, flat = 0;
        for (JSONObject s : stocksByChange(false, true)) {
            double c = s.getDoubleValue("change");
            up += c > 0 ? 1 : 0;
            down += c < 0 ? 1 : 0;
            flat += c == 0 ? 1 : 0;
        }
        o.put(upName, up);
        o.put(downName, down);
        o.put(flatName, flat);
    }

    /** The STAR market's stocks (sh688...), most risen first. */
    private List<JSONObject> starStocks() {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject s : stocksByChange(false, true)) {
            if (s.getString("symbol").startsWith("sh688")) {
                out.add(s);
            }
        }
        return out;
    }

    private void marketOverview() {
        // the STAR market's rank page (the app sorts it either way)
        on("/kcb_quote/limit/up_or_down_ranking", r -> {
            JSONObject o = new JSONObject(true);
            o.put("rank_cn_a_down", starStocks());
            return o;
        });
        on("/quote/homepage/quote", r -> {
            JSONObject rank = new JSONObject(true);
            rank.put("rank_cn_a_up", JSON.toJSONString(stocksByChange(false, true)));
            rank.put("rank_cn_a_down", JSON.toJSONString(stocksByChange(false, false)));
            rank.put("rank_cn_hy_up", JSON.toJSONString(industriesByChange(true)));
            rank.put("rank_cn_hy_down", JSON.toJSONString(industriesByChange(false)));
            // the STAR market's risers (sh688...), and the industry, concept and region plates by rise with their leading stock
            List<JSONObject> kcb = starStocks();
            rank.put("kcb_top10_rank_change_up", JSON.toJSONString(kcb.size() > 10 ? kcb.subList(0, 10) : kcb));
            rank.put("rank_cn_hy_blocks_up", JSON.toJSONString(hotPlates("industries")));
            rank.put("rank_cn_gn_blocks_up", JSON.toJSONString(hotPlates("plates")));
            rank.put("rank_cn_dy_blocks_up", JSON.toJSONString(hotPlates("regions")));
            JSONObject o = new JSONObject(true);
            o.put("rank", rank);
            return o;
        });
        on("/quote/change_range/info", r -> {
            // counts by change in percent: past +-10 (limit), then two-point steps, and flat
            String[] up = {"level_0_2", "level_2_4", "level_4_6", "level_6_8", "level_8_10"};
            JSONObject range = new JSONObject(true);
            for (String k : up) {
                range.put(k, 0);
                range.put(k.replace("level_", "level_minus_"), 0);
            }
            int upNum = 0, downNum = 0, flat = 0;
            List<JSONObject> stocks = stocksByChange(false, true);
            for (JSONObject s : stocks) {
                double c = s.getDoubleValue("change");
                if (c == 0) {
                    flat++;
                } else if (Math.abs(c) >= 10) {
                    if (c > 0) upNum++; else downNum++;
                } else {
                    String k = up[(int) (Math.abs(c) / 2)];
                    k = c > 0 ? k : k.replace("level_", "level_minus_");
                    range.put(k, range.getIntValue(k) + 1);
                }
            }
            range.put("up_num", upNum);
            range.put("down_num", downNum);
            range.put("flat_num", flat);
            range.put("stock_suspension", 0);
            range.put("av_change", stocks.isEmpty() ? 0 : stocks.get(stocks.size() / 2).getDoubleValue("change"));
            JSONObject o = new JSONObject(true);
            o.put("change_range", range);
            o.put("index_quote", stocksByChange(true, true));
            // the new issues listed or open for subscription on the market's day, with their quotes once listed
            JSONArray listed = new JSONArray();
            for (JSONObject ipo : ipos("listed_today")) {
                JSONObject q = quote(store.get("stocks", ipo.getString("symbol")));
                q.putAll(ipo);
                listed.add(q);
            }
            o.put("listed_today", listed);
            o.put("purchase_today", ipos("purchase_today"));
            return o;
        });
    }

    // ---- the market's day: limit lists (limits.json rows joined with their quotes), new issues (ipos.json),
    // a stock's labels, plates and news (plates.json events), a plate's page, the watch bar, the trading
    // entrance, and the limit-up review (market_daily.json) ----

    /** The rows of one limit list, each its stock's quote with the list row's own fields. */
    private List<JSONObject> limitList(String list) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : store.where("limits", "list", list)) {
            JSONObject o = quote(store.get("stocks", row.getString("symbol")));
            for (Map.Entry<String, Object> e : row.entrySet()) {
                if (!"id".equals(e.getKey()) && !"list".equals(e.getKey())) {
                    o.put(e.getKey(), e.getValue());
                }
            }
            out.add(o);
        }
        return out;
    }

    /** A plate of plates.json as a stock's block, with the block's leading stock (the one of it that rose most). */
    private JSONObject block(JSONObject plate, int rank) {
        JSONObject o = new JSONObject(true);
        o.put("block_symbol", plate.getString("id"));
        o.put("block_name", plate.getString("name"));
        o.put("block_change", Math.round(plate.getDoubleValue("change") * 10000) / 100.0);
        List<JSONObject> members = blockStocks(plate.getString("id"));
        JSONObject lead = members.isEmpty() ? null : members.get(0);
        if (lead != null) {
            o.put("stock_symbol", lead.getString("symbol"));
            o.put("stock_name", lead.getString("name"));
            o.put("stock_change", lead.getDoubleValue("change"));
        }
        o.put("most_relevant", rank == 0 ? 1 : 0);
        return o;
    }

    /** A plate by id: a concept plate (plates.json), else an industry (industries.json) or a region (regions.json). */
    private JSONObject plate(String id) {
        JSONObject plate = store.find("plates", "id", id);
        plate = plate != null ? plate : store.find("industries", "id", id);
        return plate != null ? plate : store.get("regions", id);
    }

    /** The quotes of the stocks whose blocks hold the plate, most risen first. */
    private List<JSONObject> blockStocks(String plateId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject s : stocksByChange(false, true)) {
            JSONArray blocks = s.getJSONArray("blocks");
            if (blocks != null && blocks.contains(plateId)) {
                out.add(s);
            }
        }
        return out;
    }

    /** A plate event as a news item: its stocks with their quotes, and its plate. */
    private JSONObject plateNews(JSONObject plate, JSONObject event) {
        JSONObject o = new JSONObject(true);
        o.put("article_id", event.getIntValue("id"));
        o.put("title", event.getString("title"));
        o.put("brief", event.getString("content").replaceAll("<[^>]*>", ""));
        o.put("ctime", event.getLongValue("ctime"));
        o.put("plate_code", plate.getString("id"));
        o.put("plate_name", plate.getString("name"));
        o.put("plate_change", Math.round(plate.getDoubleValue("change") * 10000) / 100.0);
        JSONArray stocks = new JSONArray();
        for (Object code : event.getJSONArray("stocks")) {
            JSONObject q = quote(store.get("stocks", String.valueOf(code)));
            JSONObject s = new JSONObject(true);
            s.put("StockID", q.getString("symbol"));
            s.put("name", q.getString("name"));
            s.put("RiseRange", q.getDoubleValue("change"));
            s.put("last", q.getString("last"));
            s.put("status", q.getString("status"));
            s.put("schema", "cailianshe://stock_detail?stock_id=" + q.getString("symbol"));
            stocks.add(s);
        }
        o.put("stock_list", stocks);
        return o;
    }

    /** The plates' events newest first, those that name the symbol when one is given. */
    private List<JSONObject> plateNews(String symbol) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject plate : store.table("plates")) {
            for (Object e : plate.getJSONArray("events")) {
                JSONObject event = (JSONObject) e;
                if (symbol == null || event.getJSONArray("stocks").contains(symbol)) {
                    out.add(plateNews(plate, event));
                }
            }
        }
        return Store.newestFirst(out, "ctime");
    }

    /** The limit-up rows by plate, most limit-ups first, the heaviest first in each. */
    private static List<JSONObject> byPlate(List<JSONObject> rows) {
        Map<String, JSONObject> plates = new LinkedHashMap<>();
        for (JSONObject row : Store.newestFirst(rows, "weight")) {
            JSONObject plate = plates.get(row.getString("plate_name"));
            if (plate == null) {
                plate = new JSONObject(true);
                plate.put("plate_name", row.getString("plate_name"));
                plate.put("plateCode", row.getIntValue("plate_code"));
                plate.put("stock_list", new JSONArray());
                plates.put(row.getString("plate_name"), plate);
            }
            plate.getJSONArray("stock_list").add(row);
        }
        List<JSONObject> out = new ArrayList<>(plates.values());
        out.sort((a, b) -> b.getJSONArray("stock_list").size() - a.getJSONArray("stock_list").size());
        return out;
    }

    /** The limit-up review of the rows: by plate (most limit-ups first), with their count and change. */
    private JSONObject limitUpReview(List<JSONObject> rows) {
        long time = 0;
        for (JSONObject row : rows) {
            time = Math.max(time, row.getLongValue("up_time"));
        }
        List<JSONObject> stockUp = byPlate(rows);
        JSONArray ranking = new JSONArray();
        for (JSONObject p : stockUp) {
            JSONObject item = new JSONObject(true);
            item.put("plate_code", p.getIntValue("plateCode"));
            item.put("plate_name", p.getString("plate_name"));
            item.put("stock_num", p.getJSONArray("stock_list").size());
            JSONObject known = store.find("plates", "name", p.getString("plate_name"));
            item.put("up_percent", known == null ? 0 : Math.round(known.getDoubleValue("change") * 10000) / 100.0);
            ranking.add(item);
        }
        // the day's spread: past +-5 percent, and at the limit
        JSONObject summary = new JSONObject(true);
        summary.put("time", time);
        for (String k : new String[]{"u5", "d5", "lu", "ld"}) {
            summary.put(k, 0);
        }
        for (JSONObject s : stocksByChange(false, true)) {
            double c = s.getDoubleValue("change");
            String k = c >= 9.9 ? "lu" : c >= 5 ? "u5" : c <= -9.9 ? "ld" : c <= -5 ? "d5" : null;
            if (k != null) {
                summary.put(k, summary.getIntValue(k) + 1);
            }
        }
        JSONObject plate = new JSONObject(true);
        plate.put("limitup", ranking);
        plate.put("startup", new JSONArray());
        JSONObject o = new JSONObject(true);
        o.put("plate", plate);
        o.put("stock_up", stockUp);
        o.put("summary", summary);
        return o;
    }

    /** The limit-ups of the dates from startTime to endTime (yyyy-MM-dd, either may be empty), of a plate or a stock. */
    private List<JSONObject> limitUpSearch(Request r) {
        // a date not chosen comes as "0-00-00"
        String from = r.param("startTime"), to = r.param("endTime"), plate = r.param("plate_code"), stock = r.param("stock_code");
        from = from == null || from.startsWith("0-") ? "" : from;
        to = to == null || to.startsWith("0-") ? "" : to;
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : Store.newestFirst(store.table("market_daily"), "up_time")) {
            String date = row.getString("date");
            if ((from.isEmpty() || date.compareTo(from) >= 0) && (to.isEmpty() || date.compareTo(to) <= 0)
                    && (plate == null || plate.isEmpty() || plate.equals(row.getString("plate_code")) || plate.equals(row.getString("plate_name")))
                    && (stock == null || stock.isEmpty() || stock.equalsIgnoreCase(row.getString("stock_code")) || stock.equals(row.getString("stock_name")))) {
                out.add(row);
            }
        }
        return out;
    }

    /** The found rows as one list (the older search) or by plate (the members' search). */
    private static JSONObject schedule(List<JSONObject> rows, boolean byPlate) {
        JSONObject o = new JSONObject(true);
        o.put("stock_up", byPlate ? byPlate(rows) : rows);
        o.put("startTime", rows.isEmpty() ? 0 : rows.get(rows.size() - 1).getLongValue("up_time"));
        o.put("endTime", rows.isEmpty() ? 0 : rows.get(0).getLongValue("up_time"));
        return o;
    }

    /** The day's limit lists with their counts, the sealed share, yesterday's limit-ups' change today, the index and market.json's figures. */
    private JSONObject sentiment() {
        JSONObject o = new JSONObject(true);
        o.putAll(store.object("market").getJSONObject("sentiment"));
        for (String list : new String[]{"limit_up_final", "limit_up_ever", "limit_up_yest", "limit_down_final", "limit_short_focus"}) {
            o.put(list, limitList(list));
            o.put(list.replace("limit_", "num_"), o.getJSONArray(list).size());
        }
        // sealed of all that reached the limit
        int reached = o.getIntValue("num_up_final") + o.getIntValue("num_up_ever");
        o.put("success_rate", reached == 0 ? 0 : o.getIntValue("num_up_final") / (double) reached);
        double sum = 0;
        for (Object s : o.getJSONArray("limit_up_yest")) {
            sum += ((JSONObject) s).getDoubleValue("change");
        }
        o.put("up_yest_av_change", o.getIntValue("num_up_yest") == 0 ? 0 : Math.round(sum / o.getIntValue("num_up_yest") * 100) / 100.0);
        o.put("sh_index", quote(store.get("stocks", "sh000001")));
        return o;
    }

    /** A symbol's minute prices (HHmm to price) on the market's day, from daylines.json. */
    private Map<Integer, Double> minutes(String symbol) {
        JSONObject args = new JSONObject();
        args.put("symbol", symbol);
        args.put("date", today());
        Map<Integer, Double> out = new LinkedHashMap<>();
        JSONArray list = store.writable("daylines").isEmpty() ? new JSONArray() : ((JSONObject) kqlCall("mline.d1", args)).getJSONObject("data").getJSONArray("list");
        for (Object row : list) {
            out.put(((JSONArray) row).getIntValue(0), ((JSONArray) row).getDoubleValue(1));
        }
        return out;
    }

    /** Whether a limit row's stock is at the limit (side "up" or "down") at HHmm: from first_SIDE on, open from latest_break until latest_SIDE. */
    private static boolean sealedAt(JSONObject row, String side, int hhmm) {
        int broke = row.containsKey("latest_break") ? marketMinute(row.getLongValue("latest_break")) : Integer.MAX_VALUE;
        int latest = marketMinute(row.getLongValue("latest_" + side));
        return hhmm >= marketMinute(row.getLongValue("first_" + side)) && (hhmm < broke || hhmm >= latest && latest >= broke);
    }

    /** The day's series at each time of the index's minute line, oldest first: the stocks at the limit up and down, the sealed
     *  share of those that had reached the limit up, and yesterday's limit-ups' average change from their minute lines (percent). */
    private void putDaySeries(JSONObject o) {
        List<JSONObject> ups = store.where("limits", "list", "limit_up_final");
        ups.addAll(store.where("limits", "list", "limit_up_ever"));
        List<JSONObject> downs = store.where("limits", "list", "limit_down_final");
        List<JSONObject> yest = limitList("limit_up_yest");
        List<Map<Integer, Double>> yestMinutes = new ArrayList<>();
        for (JSONObject s : yest) {
            yestMinutes.add(minutes(s.getString("symbol")));
        }
        JSONArray upDown = new JSONArray(), rates = new JSONArray(), yestChanges = new JSONArray();
        for (int hhmm : minutes("sh000001").keySet()) {
            int reached = 0, up = 0, down = 0, priced = 0;
            for (JSONObject row : ups) {
                reached += hhmm >= marketMinute(row.getLongValue("first_up")) ? 1 : 0;
                up += sealedAt(row, "up", hhmm) ? 1 : 0;
            }
            for (JSONObject row : downs) {
                down += sealedAt(row, "down", hhmm) ? 1 : 0;
            }
            double sum = 0;
            for (int i = 0; i < yest.size(); i++) {
                Double price = yestMinutes.get(i).get(hhmm);
                if (price != null) {
                    sum += (price / yest.get(i).getDoubleValue("preclose") - 1) * 100;
                    priced++;
                }
            }
            JSONObject point = new JSONObject(true);
            point.put("limit_up_num", up);
            point.put("limit_down_num", down);
            upDown.add(point);
            point = new JSONObject(true);
            point.put("success_rate", reached == 0 ? 0 : Math.round(up * 10000.0 / reached) / 100.0);
            rates.add(point);
            point = new JSONObject(true);
            point.put("up_yest_av_change", priced == 0 ? 0 : Math.round(sum / priced * 100) / 100.0);
            yestChanges.add(point);
        }
        o.put("up_down_detail", upDown);
        o.put("success_rate_detail", rates);
        o.put("up_yest_av_change_detail", yestChanges);
    }

    /** A time's minute (HHmm) at the exchanges (UTC+8). */
    private static int marketMinute(long seconds) {
        return Integer.parseInt(marketTime("HHmm", seconds));
    }

    /** A time's day (yyyyMMdd) at the exchanges (UTC+8). */
    private static String marketDay(long seconds) {
        return marketTime("yyyyMMdd", seconds);
    }

    /** A time in the pattern at the exchanges (UTC+8). */
    private static String marketTime(String pattern, long seconds) {
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat(pattern);
        f.setTimeZone(java.util.TimeZone.getTimeZone("GMT+8"));
        return f.format(new java.util.Date(seconds * 1000));
    }

    /** The market's day: that of the newest quote. */
    private String today() {
        long newest = 0;
        for (JSONObject s : store.writable("stocks")) {
            newest = Math.max(newest, s.getLongValue("time"));
        }
        return marketDay(newest);
    }

    /** The new issues (ipos.json) of one kind, as of the market's day. */
    private List<JSONObject> ipos(String kind) {
        String today = today();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject ipo : store.writable("ipos")) {
            String subscribed = marketDay(ipo.getLongValue("publication_date"));
            String listed = ipo.getLongValue("listed_date") == 0 ? null : marketDay(ipo.getLongValue("listed_date"));
            String k = listed != null && listed.compareTo(today) < 0 ? "listed"
                    : today.equals(listed) ? "listed_today"
                    : today.equals(subscribed) ? "purchase_today"
                    : subscribed.compareTo(today) > 0 ? "not_issued" : "issued_not_listed";
            if (k.equals(kind)) {
                out.add(ipo);
            }
        }
        return out;
    }

    private void marketDay() {
        on("/quote/new/info", r -> {
            JSONObject o = new JSONObject(true);
            for (String kind : new String[]{"listed_today", "purchase_today", "not_issued", "issued_not_listed"}) {
                o.put(kind, ipos(kind));
            }
            return o;
        });
        // the stocks listed before the market's day: their quotes, trading days since listing and change since the issue price
        on("/quote/sub_new/info", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject ipo : ipos("listed")) {
                JSONObject o = quote(store.get("stocks", ipo.getString("symbol")));
                int days = 0;
                java.util.Calendar c = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("GMT+8"));
                c.setTimeInMillis(ipo.getLongValue("listed_date") * 1000);
                for (String today = today(); marketDay(c.getTimeInMillis() / 1000).compareTo(today) <= 0; c.add(java.util.Calendar.DATE, 1)) {
                    int wd = c.get(java.util.Calendar.DAY_OF_WEEK);
                    days += wd == java.util.Calendar.SATURDAY || wd == java.util.Calendar.SUNDAY ? 0 : 1;
                }
                o.put("trade_days", days);
                o.put("up_days_not_open", ipo.getIntValue("up_days_not_open"));
                o.put("num_no_open", ipo.getIntValue("num_no_open"));
                o.put("total_change", Math.round((o.getDoubleValue("last") / ipo.getDoubleValue("ipo_price") - 1) * 10000) / 100.0);
                o.put("issue_date", ipo.getLongValue("listed_date"));
                out.add(o);
            }
            return out;
        });
        on("/quote/limit/detail", r -> limitList(r.need("field")));
        on("/quote/limit/info", r -> {
            JSONObject o = sentiment();
            List<JSONObject> news = plateNews((String) null);
            o.put("block_info", news.isEmpty() ? null : news.get(0));
            return o;
        });
        // the FM page's market heat: the tape's figures (the sealed share in percent) with the spread of changes, the index and the day's series
        on("/quote/market/info_v2", r -> {
            JSONObject day = sentiment();
            JSONObject o = new JSONObject(true);
            o.put("market_heat", day.get("market_heat"));
            putSpread(o, "up_num", "down_num", "flat_num");
            o.put("current_limit_up_num", day.get("num_up_final"));
            o.put("current_limit_down_num", day.get("num_down_final"));
            o.put("current_success_rate", Math.round(day.getDoubleValue("success_rate") * 10000) / 100.0);
            o.put("current_up_yest_av_change", day.get("up_yest_av_change"));
            o.put("index_info", day.get("sh_index"));
            putDaySeries(o);
            return o;
        });
        // the quotes of the symbols it knows (an empty watch list sends none: an empty bar)
        on("/quote/homepage/optional", r -> {
            JSONObject data = new JSONObject(true);
            for (String code : String.valueOf(r.param("symbols")).split(",")) {
                JSONObject stock = store.find("stocks", "id", code);
                if (stock != null) {
                    data.put(code, quote(stock));
                }
            }
            JSONObject bar = new JSONObject(true);
            bar.put("data", data);
            JSONObject o = new JSONObject(true);
            o.put("bar", bar);
            return o;
        });
        on("/quote/stock/detail", r -> {
            JSONObject stock = store.get("stocks", r.need("symbol"));
            JSONObject label = new JSONObject(true);
            if (stock.getJSONObject("label") != null) {
                label.putAll(stock.getJSONObject("label"));
            }
            label.put("which_market", stock.getString("symbol").startsWith("sh") ? 1 : stock.getString("symbol").startsWith("sz") ? 2 : 0);
            // the tags' texts, from the flags: its exchange, margin trading, the connect, the winners' list
            String market = label.getIntValue("which_market") == 1 ? "沪" : "深";
            label.put("market_str", market + "市A股");
            label.put("margin_flag_str", "融资融券标的");
            label.put("cn_hk_flag_str", market + "股通标的");
            label.put("winner_str", "今日上龙虎榜");
            JSONArray blocks = new JSONArray();
            JSONArray ids = stock.getJSONArray("blocks");
            for (int i = 0; ids != null && i < ids.size(); i++) {
                blocks.add(block(plate(ids.getString(i)), i));
            }
            JSONObject o = new JSONObject(true);
            o.put("label", label);
            o.put("blocks_info", blocks);
            return o;
        });
        // a plate's page: the plate with the spread and money flow of its stocks, and its stocks by rise with their leading counts
        on("/quote/block/info", r -> {
            String id = r.need("block");
            JSONObject plate = plate(id);
            List<JSONObject> stocks = blockStocks(id);
            JSONObject upDown = new JSONObject(true);
            double flow = 0;
            for (JSONObject s : stocks) {
                double c = s.getDoubleValue("change");
                String k = c > 0 ? "up" : c < 0 ? "down" : "fair";
                upDown.put(k, upDown.getIntValue(k) + 1);
                JSONObject f = s.getJSONObject("fundflow");
                for (String key : f == null ? new HashSet<String>() : f.keySet()) {
                    flow += key.endsWith("_in") ? f.getDoubleValue(key) : -f.getDoubleValue(key);
                }
            }
            JSONObject change = new JSONObject(true);
            change.put("now", Math.round(plate.getDoubleValue("change") * 10000) / 100.0);
            JSONObject info = new JSONObject(true);
            info.put("symbol", id);
            info.put("name", plate.getString("name"));
            info.put("desc", plate.getString("desc"));
            info.put("has_stocks", !stocks.isEmpty());
            info.put("has_core", false);
            info.put("has_industry", false);
            info.put("change", change);
            info.put("up_down", upDown);
            info.put("fundflow", flow);
            // the headers of the stock rows' two columns: head_num and cmc
            JSONObject cols = new JSONObject(true);
            cols.put("col1", "领涨次数");
            cols.put("col2", "流通市值");
            info.put("col_desc", cols);
            JSONObject o = new JSONObject(true);
            o.put("info", info);
            return o;
        });
        on("/quote/block/stocks", r -> {
            JSONObject o = new JSONObject(true);
            String id = r.need("block");
            List<JSONObject> stocks = blockStocks(id);
            // the times it led the plate: its limit-ups filed under the plate in the limit-up review (market_daily.json)
            for (JSONObject s : stocks) {
                int led = 0;
                for (JSONObject row : store.writable("market_daily")) {
                    led += s.getString("symbol").equals(row.getString("stock_code")) && id.equals("cls" + row.getString("plate_code")) ? 1 : 0;
                }
                s.put("head_num", led);
            }
            o.put("stocks", stocks);
            o.put("has_core", false);
            return o;
        });
        on("/quote/blocks/info", r -> {
            JSONObject o = new JSONObject(true);
            for (String id : r.need("blocks").split(",")) {
                JSONObject plate = store.find("plates", "id", id);
                if (plate != null) {
                    JSONObject c = new JSONObject();
                    c.put("plate_change", Math.round(plate.getDoubleValue("change") * 10000) / 100.0);
                    o.put(id, c);
                }
            }
            JSONObject data = new JSONObject();
            data.put("data", o);
            return data;
        });
        // a stock's news: the plate events that name it; an index's: all of them; CTime (seconds) pages to older ones
        Handler news = r -> {
            String symbol = r.path.contains("/index/") ? null : r.need("SymbolCode").toLowerCase();
            long before = parseLong(r.param("CTime"));
            int rn = (int) parseLong(r.param("Rn"));
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject n : plateNews(symbol)) {
                if ((before <= 0 || n.getLongValue("ctime") < before) && (rn <= 0 || out.size() < rn)) {
                    out.add(n);
                }
            }
            return out;
        };
        on("/v3/transaction/stock/articles", news);
        on("/v3/transaction/index/articles", news);
        // the plate changes of CTime's day (seconds), newest first
        on("/v3/transaction/articles", r -> {
            String day = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date(parseLong(r.need("CTime")) * 1000));
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject n : plateNews((String) null)) {
                if (day.equals(new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date(n.getLongValue("ctime") * 1000)))) {
                    out.add(n);
                }
            }
            return out;
        });
        // the trading entrance of the watch list and stock pages: on while brokers.json lists brokers; trading with one that trades
        on("/broker/switchs", r -> {
            JSONObject o = new JSONObject(true);
            List<JSONObject> brokers = store.writable("brokers");
            o.put("is_on", !brokers.isEmpty());
            o.put("is_trade", false);
            for (JSONObject b : brokers) {
                if (b.getIntValue("trade") == 1 && !o.getBooleanValue("is_trade")) {
                    o.put("is_trade", true);
                    o.put("brief", b.getString("brief"));
                }
            }
            return o;
        });
        // whether the viewer follows a subject (0: the market's changes); no one logged in follows none
        on("/v1/user/follow/subject/*", r -> {
            JSONObject me = meOrNull(r);
            return me != null && findPair("attentions", me.getString("uid"), r.pathArgs.get(0)) != null;
        });
        on("/v1/market_daily_pro/get", r -> {
            String latest = "";
            for (JSONObject row : store.table("market_daily")) {
                latest = row.getString("date").compareTo(latest) > 0 ? row.getString("date") : latest;
            }
            return limitUpReview(store.where("market_daily", "date", latest));
        });
        on("/v1/market_daily_pro/search", r -> schedule(page(limitUpSearch(r), r, "up_time"), true));
        on("/v1/market_daily/search", r -> schedule(limitUpSearch(r), false));
    }

    // ---- the quote query (q = {"foo": [method, args]}, or several calls under their own keys):
    // symbol search, rank lists, quotes, and an index's day (minute line, change events, day bar) ----

    private void quoteQuery() {
        on("/kql", r -> {
            JSONObject q = JSON.parseObject(r.need("q"));
            JSONObject o = new JSONObject(true);
            for (String key : q.keySet()) {
                JSONArray call = q.getJSONArray(key);
                String method = call.getString(0);
                JSONObject args = call.size() > 1 ? call.getJSONObject(1) : new JSONObject();
                Object answer = kqlCall(method, args);
                // a lone quote, fund flow or interaction call answers its data as text
                boolean text = "quote".equals(method) || "fundflow.origin".equals(method) || "irm.symbol".equals(method);
                o.put(key, "foo".equals(key) && text ? JSON.toJSONString(answer) : answer);
            }
            return o;
        });
    }

    private Object kqlCall(String method, JSONObject args) {
        if ("symbol.s".equals(method)) {
            // code or name containing the query, as the search screen lists them
            String q = String.valueOf(args.getString("q")).toLowerCase();
            JSONArray found = new JSONArray();
            for (JSONObject st : store.writable("stocks")) {
                if (!q.isEmpty() && (st.getString("symbol").toLowerCase().contains(q)
                        || st.getString("name").toLowerCase().contains(q))) {
                    found.add(quote(st));
                }
            }
            return found;
        } else if ("kv.mget".equals(method)) {
            JSONObject map = new JSONObject(true);
            for (Object key : args.getJSONArray("keys")) {
                String k = String.valueOf(key);
                if (k.startsWith("rank_cn_a_")) {
                    map.put(k, JSON.toJSONString(stocksByChange(false, k.endsWith("_up"))));
                }
            }
            return map;
        } else if ("quote".equals(method)) {
            JSONObject data = new JSONObject(true);
            for (Object code : args.getJSONArray("symbols")) {
                data.put(String.valueOf(code), quote(store.get("stocks", String.valueOf(code))));
            }
            JSONObject o = new JSONObject();
            o.put("data", data);
            return o;
        } else if ("fundflow.origin".equals(method)) {
            // the stocks' money flow of the day (a row's "fundflow"), none for a stock without one
            JSONObject data = new JSONObject(true);
            for (Object code : args.getJSONArray("symbols")) {
                JSONObject flow = store.get("stocks", String.valueOf(code)).getJSONObject("fundflow");
                data.put(String.valueOf(code), flow == null ? new JSONObject() : flow);
            }
            JSONObject o = new JSONObject();
            o.put("data", data);
            return o;
        } else if ("news.symbols".equals(method)) {
            // the announcements (announcements.json) of the symbols, of the type, newest first, from offset
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject a : Store.newestFirst(store.table("announcements"), "ptime")) {
                boolean mine = false;
                for (Object code : args.getJSONArray("symbols")) {
                    mine |= a.getJSONArray("symbols").contains(code);
                }
                if (mine && (args.getString("type") == null || args.getString("type").equals(a.getString("type")))) {
                    found.add(a);
                }
            }
            return window(found, args);
        } else if ("irm.symbol".equals(method)) {
            // the investors' questions to the company and its answers (interactions.json), newest first, from offset
            JSONObject o = new JSONObject();
            List<JSONObject> asked = store.where("interactions", "symbol", String.valueOf(args.getString("symbol")).toLowerCase());
            asked.sort((a, b) -> b.getString("qtime").compareTo(a.getString("qtime")));
            o.put("list", window(asked, args));
            return o;
        } else if (method.startsWith("mline.") || method.startsWith("rtevents.") || "kline.date".equals(method)) {
            // the symbol's day of daylines.json: the given date (yyyy-MM-dd, or yyyyMMdd for the bar), else its latest
            String date = args.getString("date");
            if (date != null && date.matches("\\d{9,}")) {
                // a bar asked for by the time in milliseconds: that day at the exchanges
                date = marketDay(Long.parseLong(date) / 1000);
            }
            if (date != null && date.length() == 8) {
                date = date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6);
            }
            JSONObject day = null;
            for (JSONObject d : store.where("daylines", "symbol", args.getString("symbol"))) {
                if (date == null ? day == null || d.getString("date").compareTo(day.getString("date")) > 0 : date.equals(d.getString("date"))) {
                    day = d;
                }
            }
            List<Object> list = day == null ? new JSONArray() : day.getJSONArray("list");
            JSONObject o = new JSONObject(true);
            if (method.startsWith("mline.")) {
                JSONObject data = new JSONObject(true);
                data.put("date", day == null ? date : day.getString("date"));
                data.put("list", list);
                o.put("mtime", day == null ? 0 : day.getLongValue("mtime"));
                o.put("data", data);
            } else if (method.startsWith("rtevents.")) {
                o.put("data", day == null ? new JSONArray() : day.getJSONArray("events"));
                o.put("title", "");
            } else if (!list.isEmpty()) {
                // the day's bar from its minute prices
                double high = Double.NEGATIVE_INFINITY, low = Double.POSITIVE_INFINITY;
                for (Object row : list) {
                    double price = ((JSONArray) row).getDoubleValue(1);
                    high = Math.max(high, price);
                    low = Math.min(low, price);
                }
                o.put("open", ((JSONArray) list.get(0)).getDoubleValue(1));
                o.put("close", ((JSONArray) list.get(list.size() - 1)).getDoubleValue(1));
                o.put("high", high);
                o.put("low", low);
            }
            return o;
        }
        throw new ApiError(ApiError.NO_DATA, "no data for " + method);
    }

    /** The rows from args' offset, at most its limit (10 without one). */
    private static List<JSONObject> window(List<JSONObject> rows, JSONObject args) {
        int from = Math.min(rows.size(), Math.max(0, args.getIntValue("offset")));
        int limit = args.getIntValue("limit") > 0 ? args.getIntValue("limit") : 10;
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + limit)));
    }

    // ---- feedback and about ----

    private void more() {
        on("/v1/feedback", r -> {
            JSONObject me = me(r);
            if ("GET".equals(r.method)) {
                return page(store.where("feedback", "uid", me.getString("uid")), r, "time");
            }
            JSONObject f = new JSONObject(true);
            f.put("id", String.valueOf(store.nextId("feedback")));
            f.put("uid", me.getString("uid"));
            f.put("phone", me.getString("phone"));
            f.put("type_id", r.param("type_id"));
            f.put("content", r.need("content"));
            f.put("images", r.param("images"));
            f.put("contact", r.param("contact"));
            f.put("os", r.param("os"));
            f.put("sv", r.param("sv"));
            f.put("mb", r.param("mb"));
            f.put("adoption", 0);
            f.put("time", System.currentTimeMillis() / 1000);
            store.insert("feedback", f);
            return f;
        });
        on("/v1/aboutme/intro", r -> store.object("about"));
        // message centre: the user's system messages and the replies to the user's comments; a
        // row listed is read, the centre's red dot tells of unread ones
        on("/v2/msg/syslist", r -> markRead(page(store.where("messages", "uid", me(r).getString("uid")), r, "timestamp")));
        on("/v2/msg/comment_remind_list", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject c : markRead(page(store.where("comments", "reply_uid", me(r).getString("uid")), r, "ctime"))) {
                JSONObject o = new JSONObject(true);
                JSONObject ori = store.find("comments", "id", c.getString("reply_cid"));
                o.put("uid", c.getString("uid"));
                o.put("uname", c.getString("username"));
                o.put("avatar", c.getString("avatar"));
                o.put("content", c.getString("content"));
                o.put("ori_comment", ori == null ? "" : ori.getString("content"));
                o.put("timestamp", c.getLongValue("ctime"));
                o.put("jump", c.getString("jump"));
                out.add(o);
            }
            return out;
        });
        on("/v2/msg/center", r -> {
            String uid = me(r).getString("uid");
            List<JSONObject> out = new ArrayList<>();
            for (List<JSONObject> rows : Arrays.asList(store.where("messages", "uid", uid), store.where("comments", "reply_uid", uid))) {
                JSONObject o = new JSONObject(true);
                List<JSONObject> newest = Store.newestFirst(rows, out.isEmpty() ? "timestamp" : "ctime");
                o.put("type", out.size() + 1);
                o.put("reddot", 0);
                for (JSONObject row : rows) {
                    if (row.getIntValue("read") == 0) {
                        o.put("reddot", 1);
                    }
                }
                o.put("desc", newest.isEmpty() ? "" : newest.get(0).getString(out.isEmpty() ? "message" : "content"));
                out.add(o);
            }
            return out;
        });
    }

    private static List<JSONObject> markRead(List<JSONObject> rows) {
        for (JSONObject row : rows) {
            row.put("read", 1);
        }
        return rows;
    }

    // ---- consult: article detail, internal reference columns, brokers, time axis ----

    private void consult() {
        on("/v2/information/get_morning_post", r -> forViewer(Arrays.asList(article(r.need("id"))), r).get(0));
        Handler columnList = r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject c : store.table("columns")) {
                List<JSONObject> newest = Store.newestFirst(store.where("articles", "column_id", c.getString("id")), "ctime");
                if (newest.isEmpty()) {
                    continue;
                }
                JSONObject a = newest.get(0);
                JSONObject o = new JSONObject(true);
                o.put("article_id", a.getLongValue("id"));
                o.put("column_id", c.getLongValue("id"));
                o.put("title", a.getString("title"));
                o.put("column_info", c.getString("brief"));
                o.put("image", c.getString("img"));
                o.put("is_top", c.getIntValue("is_top"));
                o.put("ctime", a.getLongValue("ctime"));
                o.put("reading_num", a.getIntValue("reading_num"));
                o.put("schema", a.getString("schema"));
                out.add(o);
            }
            if (out.isEmpty()) {
                throw ApiError.noData("column articles");
            }
            return out;
        };
        on("/v3/exclusive/column_list", columnList);
        on("/broker/home/assembled", r -> {
            JSONObject o = new JSONObject(true);
            o.put("banner", store.writable("banners"));
            o.put("broker_list", store.table("brokers"));
            return o;
        });
        on("/v2/time_axis/get_list_by_day", r -> timeAxis(r.need("date"), "yyyyMMdd", 0));
        on("/v2/time_axis/get_list_by_month", r -> timeAxis(r.need("date").substring(0, 6), "yyyyMM", 0));
        on("/v2/time_axis/get_list_by_after", r -> timeAxis(null, null, System.currentTimeMillis() / 1000));
        on("/v2/time_axis/get_info_by_id", r -> store.get("timeline", r.need("id")));
        // the contend feed: highest sort_score first; refresh_type "1": those below last_time
        on("/v2/contention/get_list", r -> {
            JSONObject o = new JSONObject(true);
            o.put("refresh_type", (int) parseLong(r.param("refresh_type")));
            o.put("list", page(store.table("contentions"), r, "sort_score"));
            return o;
        });
        on("/v2/contention/delete", r -> {
            JSONObject c = store.find("contentions", "article_id", r.need("id"));
            if (c == null) {
                throw new ApiError(ApiError.NOT_FOUND, "no such item");
            }
            if (!me(r).getString("uid").equals(c.getString("ori_authorid"))) {
                throw new ApiError(ApiError.BAD_REQUEST, "not your item");
            }
            store.remove("contentions", c);
            return null;
        });
    }

    // ---- the older consult lists: deepness articles, exclusive columns ----

    private void consultLists() {
        on("/v2/information/get_new_depth", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject a : forViewer(page(store.where("articles", "type", "depth"), r, "ctime"), r)) {
                a.put("article_id", a.getString("id"));
                a.put("sort_score", a.getLongValue("ctime"));
                out.add(a);
            }
            return out;
        });
        on("/v2/themes/get_list", r -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject a : forViewer(page(store.table("articles"), r, "ctime"), r)) {
                a.put("article_id", a.getLongValue("id"));
                a.put("is_top", a.getIntValue("top"));
                a.put("type", 1);
                a.put("sort_score", a.getLongValue("ctime"));
                list.add(a);
            }
            JSONObject o = new JSONObject(true);
            o.put("refresh_type", parseLong(r.param("refresh_type")));
            o.put("list", list);
            return o;
        });
        on("/v3/focus/get_theme_top", r -> store.writable("banners"));
        on("/v2/exclusive/column_list", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject c : store.table("columns")) {
                List<JSONObject> newest = Store.newestFirst(store.where("articles", "column_id", c.getString("id")), "ctime");
                JSONObject rec = new JSONObject(true);
                if (!newest.isEmpty()) {
                    rec.put("article_id", newest.get(0).getString("id"));
                    rec.put("reading_num", newest.get(0).getIntValue("reading_num"));
                    rec.put("column_info", newest.get(0).getString("title"));
                    rec.put("ctime", newest.get(0).getLongValue("ctime"));
                }
                JSONObject o = new JSONObject(true);
                o.put("column_id", c.getString("id"));
                o.put("title", c.getString("title"));
                o.put("frontpage_pic", c.getString("img"));
                o.put("unread_pic", c.getString("img"));
                o.put("schema", "cailianshe://article_inter_list?list_id=" + c.getString("id") + "&title=" + c.getString("title"));
                o.put("article_rec", rec);
                out.add(o);
            }
            JSONObject o = new JSONObject(true);
            o.put("column_list", out);
            return o;
        });
    }

    // ---- plates (consult): the concept plate list, a plate's page and its older events ----

    private void plates() {
        on("/v2/themes/get_plate_list", r -> {
            List<JSONObject> plates = new ArrayList<>();
            for (JSONObject p : store.table("plates")) {
                plates.add(fundFlow(p, ""));
            }
            if (plates.isEmpty()) {
                throw ApiError.noData("plates");
            }
            plates.sort((a, b) -> Double.compare(b.getDoubleValue("RiseRange"), a.getDoubleValue("RiseRange")));
            JSONObject o = new JSONObject(true);
            o.put("update_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
            o.put("plates", plates);
            return o;
        });
        on("/v2/themes/get_plate_id", r -> {
            JSONObject plate = store.get("plates", r.need("id"));
            // events newest first; refresh_type other than "0": those after last_aid
            List<JSONObject> events = new ArrayList<>();
            JSONArray all = plate.getJSONArray("events");
            for (int i = 0; all != null && i < all.size(); i++) {
                events.add(all.getJSONObject(i));
            }
            events = Store.newestFirst(events, "ctime");
            if (!"0".equals(r.param("refresh_type"))) {
                int at = -1;
                for (int i = 0; i < events.size(); i++) {
                    if (events.get(i).getString("id").equals(r.param("last_aid"))) {
                        at = i;
                    }
                }
                events = events.subList(at + 1, events.size());
            }
            List<JSONObject> news = new ArrayList<>();
            for (JSONObject e : events.subList(0, Math.min(10, events.size()))) {
                JSONObject n = new JSONObject(new LinkedHashMap<String, Object>(e));
                List<JSONObject> stocks = new ArrayList<>();
                for (Object code : e.getJSONArray("stocks")) {
                    JSONObject st = store.get("stocks", String.valueOf(code));
                    stocks.add(fundFlow(st, "cailianshe://stock_detail?stock_id=" + st.getString("id")));
                }
                n.remove("stocks");
                n.put("stockarray", stocks);
                news.add(n);
            }
            List<JSONObject> relevant = new ArrayList<>();
            for (Object id : plate.getJSONArray("relevant")) {
                relevant.add(fundFlow(store.get("plates", String.valueOf(id)), ""));
            }
            JSONObject o = new JSONObject(true);
            o.put("mydata", Arrays.asList(fundFlow(plate, "")));
            o.put("relevantplate", relevant);
            o.put("newsdata", news);
            return o;
        });
    }

    /** A plate or stock as the app's StockFundFlow reads it; its change in percent. */
    private static JSONObject fundFlow(JSONObject row, String schema) {
        JSONObject o = new JSONObject(true);
        o.put("id", row.getString("id"));
        o.put("StockID", row.getString("id"));
        o.put("name", row.getString("name"));
        o.put("RiseRange", quote(row).getDoubleValue("change"));
        o.put("status", row.getString("status"));
        o.put("schema", schema);
        return o;
    }

    /** The time-axis events of a day or month (dates in this machine's zone), or from a moment on; oldest first. */
    private List<JSONObject> timeAxis(String date, String pattern, long from) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject e : store.table("timeline")) {
            long t = e.getLongValue("time");
            if (date != null ? date.equals(new java.text.SimpleDateFormat(pattern).format(new java.util.Date(t * 1000))) : t >= from) {
                out.add(e);
            }
        }
        out = Store.newestFirst(out, "time");
        java.util.Collections.reverse(out);
        return out;
    }
}

/*
 * Replacement of the app's server, which can't be had here (see README). It serves the endpoints
 * that the app calls (constants/URLs.java) over HTTPS on 127.0.0.1:443 and plain HTTP on
 * 127.0.0.1:80, in the meta/response envelope that the app's beans read. Its state (users and
 * tokens, SMS sessions, follows, check-ins, reviews and photos, dishes and praises, receipts,
 * balance and withdrawals, feedback, suggestions) lives in memory; cities, options, restaurants,
 * dishes, topics and activities come from seed.json or the file named as the first argument.
 * SMS codes are not sent: they are written to sms.log beside this file.
 *
 * Start from the project root: java -cp <gson jar> stubs/api/Server.java [seed file]
 */

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Server {
    static final String BASE = "https://api.foodapp.example/";
    static final String FILES = BASE + "files/";
    static final Path DIR = Paths.get("stubs", "api");
    static final Gson GSON = new Gson();
    static final SecureRandom RANDOM = new SecureRandom();

    // ---- state -------------------------------------------------------------------------------
    static JsonObject seed;
    static final Map<Long, JsonObject> restaurants = new LinkedHashMap<>();
    static final Map<String, User> usersByToken = new ConcurrentHashMap<>();
    static final List<User> users = new ArrayList<>();
    static final Map<String, Sms> sessions = new HashMap<>();
    static final List<Review> reviews = new ArrayList<>();
    static final Map<String, Dish> dishes = new LinkedHashMap<>();
    static final Map<String, byte[]> files = new ConcurrentHashMap<>();
    static final List<JsonObject> feedback = new ArrayList<>();
    static final List<String> suggestions = new ArrayList<>();
    static final Map<String, User> wechatUsers = new HashMap<>();
    static byte[] placeholder;
    static int nextId = 1000;

    static class User {
        String uid, nickname, mobile = "", password, avatar = "";
        final Set<Long> follows = new LinkedHashSet<>(), signins = new LinkedHashSet<>();
        final List<JsonObject> finance = new ArrayList<>();

        JsonObject profile() {
            JsonObject p = new JsonObject();
            p.addProperty("uid", uid);
            p.addProperty("mobile", mobile);
            p.addProperty("nickname", nickname);
            p.addProperty("profile_ico", avatar);
            p.addProperty("profile_pic", avatar);
            p.addProperty("money", money(balance()));
            return p;
        }

        double balance() {
            double sum = 0;
            for (JsonObject t : finance) {
                if ("REFUND".equals(str(t, "type")) && "REFUNDED".equals(str(t, "status1"))) {
                    sum += Double.parseDouble(str(t, "refund_money"));
                } else if ("PICKUP".equals(str(t, "type"))) {
                    sum -= Double.parseDouble(str(t, "pickup_money"));
                }
            }
            return sum;
        }
    }

    /** An SMS code sent to a number, and what it is for. */
    static class Sms {
        String id, mobile, code, purpose;
        User user;
        boolean validated;
    }

    static class Review {
        String id, rating, price, comments, time;
        long restaurantId;
        User user;
        String nickname, avatar = "";
        final List<String> photos = new ArrayList<>();

        JsonObject json() {
            JsonObject r = new JsonObject();
            r.addProperty("id", id);
            JsonObject rest = new JsonObject();
            rest.addProperty("id", String.valueOf(restaurantId));
            rest.addProperty("name", str(restaurants.get(restaurantId), "name"));
            r.add("restaurant", rest);
            r.addProperty("rating", rating);
            r.addProperty("currency", "$");
            r.addProperty("preson_price", price);
            r.addProperty("comments", comments);
            r.addProperty("post_time", time);
            JsonArray ps = new JsonArray();
            for (String p : photos) {
                JsonObject photo = new JsonObject();
                photo.addProperty("s", p);
                photo.addProperty("b", p);
                ps.add(photo);
            }
            r.add("photos", ps);
            JsonObject u = new JsonObject();
            u.addProperty("uid", user == null ? "0" : user.uid);
            u.addProperty("nickname", user == null ? nickname : user.nickname);
            u.addProperty("profile_pic", user == null ? avatar : user.avatar);
            r.add("user", u);
            return r;
        }
    }

    static class Dish {
        JsonObject json;
        long restaurantId;
        final Set<String> praisedBy = new LinkedHashSet<>();
    }

    // ---- start -------------------------------------------------------------------------------
    public static void main(String[] args) throws Exception {
        Path seedFile = args.length > 0 ? Paths.get(args[0]) : DIR.resolve("seed.json");
        seed = JsonParser.parseString(Files.readString(seedFile)).getAsJsonObject();
        placeholder = Files.readAllBytes(DIR.resolve("placeholder.png"));
        for (JsonElement e : seed.getAsJsonArray("restaurants")) {
            JsonObject r = e.getAsJsonObject();
            long id = r.get("id").getAsLong();
            restaurants.put(id, r);
            for (JsonElement d : r.getAsJsonArray("dishes")) {
                Dish dish = new Dish();
                dish.json = d.getAsJsonObject();
                dish.restaurantId = id;
                dishes.put(str(dish.json, "id"), dish);
            }
            for (JsonElement s : r.getAsJsonArray("reviews")) {
                JsonObject o = s.getAsJsonObject();
                Review review = new Review();
                review.id = String.valueOf(nextId++);
                review.restaurantId = id;
                review.nickname = str(o, "nickname");
                review.rating = str(o, "rating");
                review.price = str(o, "preson_price");
                review.comments = str(o, "comments");
                review.time = str(o, "post_time");
                for (JsonElement p : o.getAsJsonArray("photos")) {
                    review.photos.add(p.getAsString());
                }
                reviews.add(review);
            }
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(DIR.resolve("keystore.p12").toFile())) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        for (HttpServer server : new HttpServer[] {https, http}) {
            server.createContext("/", Server::handle);
            server.start();
        }
        System.out.println("replacement server on 127.0.0.1:443 and :80, seed " + seedFile);
    }

    // ---- requests ----------------------------------------------------------------------------
    static class Req {
        String method, path;
        final Map<String, List<String>> params = new HashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        User user;
        /** The position the app sent (Latitude and Longitude headers), or null without one. */
        double[] at;

        String p(String name) {
            List<String> values = params.get(name);
            return values == null || values.isEmpty() ? "" : values.get(0).trim();
        }

        int page() {
            try {
                return Math.max(1, Integer.parseInt(p("page")));
            } catch (NumberFormatException e) {
                return 1;
            }
        }

        int limit(int fallback) {
            try {
                return Math.max(1, Integer.parseInt(p("limit")));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            Req req = read(ex);
            Object answer;
            synchronized (Server.class) {
                answer = route(req);
            }
            if (answer instanceof byte[]) {
                String type = req.path.startsWith("/files/") ? (req.path.endsWith(".png") ? "image/png" : "image/jpeg") : "text/html; charset=utf-8";
                send(ex, 200, type, (byte[]) answer);
            } else if (answer == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static Req read(HttpExchange ex) throws IOException {
        Req req = new Req();
        req.method = ex.getRequestMethod();
        req.path = ex.getRequestURI().getRawPath();
        parseForm(ex.getRequestURI().getRawQuery(), req);
        String token = ex.getRequestHeaders().getFirst("Authorization");
        req.user = token == null ? null : usersByToken.get(token.trim());
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0], req);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), req);
        }
        String lat = ex.getRequestHeaders().getFirst("Latitude"), lng = ex.getRequestHeaders().getFirst("Longitude");
        if (lat != null && lng != null) {
            req.at = new double[] {Double.parseDouble(lat.trim()), Double.parseDouble(lng.trim())};
        }
        String city = ex.getRequestHeaders().getFirst("City");
        if (req.p("city").isEmpty() && city != null) {
            req.params.put("city", List.of(city));
        }
        return req;
    }

    static void parseForm(String raw, Req req) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            req.params.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
    }

    /** Text parts become params; parts with a file name become files under their part name. */
    static void parseMultipart(byte[] body, String boundary, Req req) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            String headers = new String(body, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = headerValue(headers, "name");
            if (headers.contains("filename=")) {
                req.files.put(name + "#" + req.files.size(), content);
            } else {
                req.params.computeIfAbsent(name, k -> new ArrayList<>()).add(new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    static String headerValue(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : "";
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- answers -----------------------------------------------------------------------------
    static JsonObject meta(int code, String stat) {
        JsonObject meta = new JsonObject();
        meta.addProperty("code", code);
        meta.addProperty("method", "");
        meta.addProperty("stat", stat);
        return meta;
    }

    static JsonObject ok(JsonElement response) {
        JsonObject root = new JsonObject();
        root.add("meta", meta(200, "ok"));
        root.add("response", response == null ? new JsonObject() : response);
        return root;
    }

    static JsonObject fail(int code) {
        JsonObject root = new JsonObject();
        root.add("meta", meta(code, "fail"));
        root.add("response", JsonNull.INSTANCE);
        return root;
    }

    static JsonObject pager(int page, int total, int limit) {
        JsonObject pager = new JsonObject();
        pager.addProperty("page", String.valueOf(page));
        pager.addProperty("offset", String.valueOf((page - 1) * limit));
        pager.addProperty("total", String.valueOf(total));
        pager.addProperty("limit", String.valueOf(limit));
        return pager;
    }

    static <T> List<T> slice(List<T> all, int page, int limit) {
        int from = Math.min(all.size(), (page - 1) * limit);
        return all.subList(from, Math.min(all.size(), from + limit));
    }

    static JsonObject pageOf(List<? extends JsonElement> all, Req req, int limit) {
        JsonObject response = new JsonObject();
        response.add("pager", pager(req.page(), all.size(), limit));
        JsonArray list = new JsonArray();
        slice(all, req.page(), limit).forEach(list::add);
        response.add("list", list);
        return response;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static String money(double value) {
        return value == Math.floor(value) ? String.valueOf((long) value) : String.format("%.2f", value);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    static String saveFile(byte[] data) {
        String name = "u" + (nextId++) + ".jpg";
        files.put(name, data);
        return FILES + name;
    }

    static String sms(String mobile, String purpose, User user) throws IOException {
        Sms s = new Sms();
        s.id = Long.toHexString(RANDOM.nextLong());
        s.code = String.format("%06d", RANDOM.nextInt(1000000));
        s.mobile = mobile;
        s.purpose = purpose;
        s.user = user;
        sessions.put(s.id, s);
        Files.writeString(DIR.resolve("sms.log"), now() + " " + mobile + " " + purpose + " code " + s.code + "\n",
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        return s.id;
    }

    static User byMobile(String mobile) {
        for (User u : users) {
            if (!mobile.isEmpty() && mobile.equals(u.mobile)) {
                return u;
            }
        }
        return null;
    }

    static JsonObject signedIn(User user) {
        String token = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
        usersByToken.put(token, user);
        JsonObject response = new JsonObject();
        response.addProperty("authCode", token);
        response.add("profile", user.profile());
        return ok(response);
    }

    static String validMobile(String mobile) {
        return mobile.matches("\\+1\\d{10}|\\+861\\d{10}") ? mobile : null;
    }

    // ---- routes ------------------------------------------------------------------------------
    static Object route(Req req) throws IOException {
        String path = req.path.replaceAll("^/(v2\\.2|v1\\.0|v2)/", "").replaceAll("/+$", "");
        if (path.startsWith("/files/seed/")) {
            return placeholder;
        }
        if (path.startsWith("/files/")) {
            return files.get(path.substring("/files/".length()));
        }
        if (path.startsWith("/app/") || path.startsWith("/appactivity/") || path.startsWith("/static/xp") || path.equals("app/coupons")) {
            return page(req, path);
        }
        switch (path) {
            case "misc/citys": return ok(seed.get("cities"));
            case "restaurant/options": return options(req);
            case "restaurant/list": return restaurantList(req);
            case "restaurant/suggestion": return suggestion(req);
            case "restaurant/detail": return detail(req);
            case "review/list": return reviewList(req);
            case "menu/list/recommend": return dishList(req);
            case "menu/list": return menu(req);
            case "topic/list": return topicList(req);
            case "topic/restaurant/list": return mustEat(req);
            case "topic/detail": return topicDetail(req);
            case "user/local-signin": return localSignin(req);
            case "user/wechat-signin": return wechatSignin(req);
            case "mobile/create": return registerCode(req);
            case "mobile/update": return resetCode(req);
            case "mobile/validate": return validate(req);
            case "user/register": return register(req);
            case "profile/set_password": return setPassword(req);
            case "misc/feedback": return feedback(req);
            default: break;
        }
        if (req.user == null) {
            return fail(401);
        }
        User user = req.user;
        switch (path) {
            case "profile/view": return profile(user);
            case "profile/valid_pw": return validPassword(req, user);
            case "profile/avatar": return avatar(req, user);
            case "mobile/bind": return bindCode(req, user);
            case "profile/mobile/bind": return bind(req, user);
            case "restaurant/signin": return mark(req, user.signins);
            case "restaurant/follow": return mark(req, user.follows);
            case "restaurant/unfollow": return unfollow(req, user);
            case "my/follows": return ok(pageOf(follows(user.follows, req), req, req.limit(10)));
            case "my/reviews/wait": return ok(pageOf(follows(waiting(user), req), req, req.limit(10)));
            case "my/reviews": return myReviews(req, user);
            case "review/publish/content": return publish(req, user);
            case "review/publish/upload": return reviewPhoto(req, user);
            case "review/publish/completed": return completed(req, user);
            case "menu/praise": return praise(req, user);
            case "menu/recommend/upload": return addDish(req, user);
            case "receipt/upload": return receipt(req, user);
            case "my/finance/list": return finance(req, user, null);
            case "my/finance/refund": return finance(req, user, "REFUND");
            case "my/finance/pickup": return finance(req, user, "PICKUP");
            case "my/pickup/info": return ok(my(user));
            case "my/pickup/request": return pickup(req, user);
            case "topic/recommend": return suggest(req);
            default: return null;
        }
    }

    // ---- restaurants -------------------------------------------------------------------------
    static List<JsonObject> inCity(Req req) {
        String city = req.p("city").isEmpty() ? "Seattle" : req.p("city");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : restaurants.values()) {
            if (city.equalsIgnoreCase(str(r, "city"))) {
                list.add(r);
            }
        }
        return list;
    }

    static JsonObject options(Req req) {
        JsonObject all = seed.getAsJsonObject("options");
        JsonObject city = all.getAsJsonObject(req.p("city"));
        return ok(city != null ? city : all.getAsJsonObject("Seattle"));
    }

    static List<Review> reviewsOf(long restaurantId) {
        List<Review> list = new ArrayList<>();
        for (int i = reviews.size() - 1; i >= 0; i--) {
            if (reviews.get(i).restaurantId == restaurantId) {
                list.add(reviews.get(i));
            }
        }
        return list;
    }

    static JsonObject refund(JsonObject r, User user) {
        JsonElement seedRefund = r.get("refund");
        JsonObject refund = seedRefund == null || seedRefund.isJsonNull() ? new JsonObject() : seedRefund.getAsJsonObject().deepCopy();
        String status = "not_available";
        String label = "";
        if (refund.has("money") && Double.parseDouble(str(refund, "money")) > 0) {
            status = "available";
            label = "上传小票返现" + str(refund, "currency") + str(refund, "money");
            JsonObject receipt = user == null ? null : receiptOf(user, r.get("id").getAsLong());
            if (receipt != null && "WAIT_REVIEW".equals(str(receipt, "status1"))) {
                status = "need_review";
                label = "点评后即可返现";
            } else if (receipt != null) {
                status = "refunded";
                label = "本月已返现";
            }
        } else {
            refund.addProperty("money", "0");
            refund.addProperty("currency", "$");
            refund.addProperty("level", "");
        }
        refund.addProperty("status", status);
        refund.addProperty("label_text", label);
        return refund;
    }

    /** Miles from the request's position to the restaurant's location; the seed's distance without a position. */
    static double distance(JsonObject r, Req req) {
        if (req.at == null) {
            return r.get("distance").getAsDouble();
        }
        JsonObject at = r.getAsJsonObject("location");
        double lat1 = Math.toRadians(req.at[0]), lat2 = Math.toRadians(at.get("lat").getAsDouble());
        double dLng = Math.toRadians(at.get("lng").getAsDouble() - req.at[1]);
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 3958.8 * Math.asin(Math.sqrt(h));
    }

    /** The row of a list: the keys of Restaurant (and Follow) with the refund and first review. */
    static JsonObject row(JsonObject r, User user, Req req) {
        JsonObject o = new JsonObject();
        for (String key : new String[] {"id", "name", "photo", "rating", "preson_price", "currency", "category", "distance", "neighborhood", "must_content"}) {
            o.add(key, r.get(key));
        }
        if (req.at != null) {
            o.addProperty("distance", String.format(java.util.Locale.US, "%.2f", distance(r, req)));
        }
        JsonArray menus = new JsonArray();
        JsonArray ds = r.getAsJsonArray("dishes");
        for (int i = 0; i < Math.min(3, ds.size()); i++) {
            menus.add(str(ds.get(i).getAsJsonObject(), "name_cn"));
        }
        o.add("recommend_menus", menus);
        o.add("refund", refund(r, user));
        o.add("reviews", reviewBlock(r.get("id").getAsLong(), 1));
        return o;
    }

    static JsonObject reviewBlock(long restaurantId, int count) {
        List<Review> all = reviewsOf(restaurantId);
        JsonObject block = new JsonObject();
        JsonArray list = new JsonArray();
        for (Review review : all.subList(0, Math.min(count, all.size()))) {
            JsonObject json = review.json();
            json.addProperty("id", Long.parseLong(review.id));
            json.addProperty("rating", (int) Math.floor(Double.parseDouble(review.rating)));
            json.addProperty("preson_price", review.price.matches("\\d+") ? Integer.parseInt(review.price) : 0);
            list.add(json);
        }
        block.add("list", list);
        block.addProperty("total", all.size());
        return block;
    }

    static JsonObject restaurantList(Req req) {
        List<JsonObject> list = new ArrayList<>();
        String query = req.p("query").toLowerCase();
        for (JsonObject r : inCity(req)) {
            if (!query.isEmpty()) {
                if (matches(r, query)) {
                    list.add(r);
                }
                continue;
            }
            boolean inArea = req.p("locale").isEmpty() || r.getAsJsonArray("locales").toString().contains("\"" + req.p("locale") + "\"");
            boolean taste = req.p("category").isEmpty() || req.p("category").equals(str(r, "category_value"));
            if (inArea && taste) {
                list.add(r);
            }
        }
        switch (req.p("order")) {
            case "rating": list.sort(Comparator.comparingDouble((JsonObject r) -> -r.get("rating").getAsDouble())); break;
            case "price": list.sort(Comparator.comparingDouble((JsonObject r) -> r.get("preson_price").getAsDouble())); break;
            case "distance": list.sort(Comparator.comparingDouble((JsonObject r) -> distance(r, req))); break;
            default: break;
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : list) {
            rows.add(row(r, req.user, req));
        }
        return ok(pageOf(rows, req, 10));
    }

    static boolean matches(JsonObject r, String query) {
        StringBuilder text = new StringBuilder(str(r, "name") + " " + str(r, "name_cn") + " " + str(r, "category"));
        for (JsonElement dish : r.getAsJsonArray("dishes")) {
            text.append(' ').append(str(dish.getAsJsonObject(), "name")).append(' ').append(str(dish.getAsJsonObject(), "name_cn"));
        }
        return text.toString().toLowerCase().contains(query);
    }

    static JsonObject suggestion(Req req) {
        JsonArray names = new JsonArray();
        String query = req.p("query").toLowerCase();
        for (JsonObject r : inCity(req)) {
            if (!query.isEmpty() && matches(r, query) && names.size() < 10) {
                names.add(str(r, "name"));
            }
        }
        return ok(names);
    }

    static JsonObject detail(Req req) {
        JsonObject r = restaurants.get(parseId(req.p("id")));
        if (r == null) {
            return fail(404);
        }
        long id = r.get("id").getAsLong();
        User user = req.user;
        JsonObject d = new JsonObject();
        for (String key : new String[] {"id", "name", "name_cn", "category", "photo", "rating", "currency", "status", "telephone", "business", "location"}) {
            d.add(key, r.get(key));
        }
        d.addProperty("preson_price", Integer.parseInt(str(r, "preson_price")));
        d.add("refund", refund(r, user));
        JsonObject recommends = new JsonObject();
        JsonArray list = new JsonArray();
        int total = 0;
        for (Dish dish : dishes.values()) {
            if (dish.restaurantId == id) {
                total++;
                if (list.size() < 6) {
                    JsonObject item = new JsonObject();
                    item.add("photo", dish.json.get("photo"));
                    item.add("name", dish.json.get("name_cn"));
                    list.add(item);
                }
            }
        }
        recommends.add("list", list);
        recommends.addProperty("total", total);
        d.add("recommends", recommends);
        d.add("reviews", reviewBlock(id, 3));
        d.addProperty("reviews_total", reviewsOf(id).size());
        JsonObject toggle = new JsonObject();
        toggle.addProperty("phone", str(r.getAsJsonObject("telephone"), "format").isEmpty() ? "NO" : "YES");
        toggle.addProperty("favorite", user != null && user.follows.contains(id) ? "YES" : "NO");
        toggle.addProperty("signin", user != null && user.signins.contains(id) ? "YES" : "NO");
        toggle.addProperty("review", user != null && reviewed(user, id) ? "YES" : "NO");
        boolean praised = false;
        for (Dish dish : dishes.values()) {
            praised |= dish.restaurantId == id && user != null && dish.praisedBy.contains(user.uid);
        }
        toggle.addProperty("recommend", praised ? "YES" : "NO");
        d.add("toggle", toggle);
        d.addProperty("share_url", BASE + "share/restaurant/" + id);
        d.add("share_icon", r.get("photo"));
        return ok(d);
    }

    static long parseId(String id) {
        try {
            return Long.parseLong(id);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static boolean reviewed(User user, long restaurantId) {
        for (Review review : reviews) {
            if (review.user == user && review.restaurantId == restaurantId) {
                return true;
            }
        }
        return false;
    }

    static JsonObject mark(Req req, Set<Long> set) {
        long id = parseId(req.p("id"));
        if (!restaurants.containsKey(id)) {
            return fail(404);
        }
        set.add(id);
        return ok(null);
    }

    static JsonObject unfollow(Req req, User user) {
        List<String> ids = req.params.getOrDefault("id[]", List.of());
        if (ids.isEmpty()) {
            return fail(400);
        }
        for (String id : ids) {
            user.follows.remove(parseId(id));
        }
        return ok(null);
    }

    static List<JsonObject> follows(Set<Long> ids, Req req) {
        List<JsonObject> list = new ArrayList<>();
        for (Long id : ids) {
            JsonObject row = row(restaurants.get(id), null, req);
            row.addProperty("id", String.valueOf(id));
            list.add(row);
        }
        return list;
    }

    /** Restaurants I checked in at or sent a receipt for, and have not reviewed yet. */
    static Set<Long> waiting(User user) {
        Set<Long> ids = new LinkedHashSet<>(user.signins);
        for (JsonObject t : user.finance) {
            if ("REFUND".equals(str(t, "type"))) {
                ids.add(parseId(str(t.getAsJsonObject("restaurant"), "id")));
            }
        }
        ids.removeIf(id -> reviewed(user, id));
        return ids;
    }

    // ---- reviews -----------------------------------------------------------------------------
    static JsonObject reviewList(Req req) {
        List<JsonObject> list = new ArrayList<>();
        for (Review review : reviewsOf(parseId(req.p("id")))) {
            list.add(review.json());
        }
        int limit = req.limit(10);
        JsonObject page = pageOf(list, req, limit);
        JsonObject response = new JsonObject();
        response.add("pager", page.get("pager"));
        JsonObject wrapped = new JsonObject();
        wrapped.add("list", page.get("list"));
        response.add("reviews", wrapped);
        return ok(response);
    }

    static JsonObject myReviews(Req req, User user) {
        List<JsonObject> list = new ArrayList<>();
        for (int i = reviews.size() - 1; i >= 0; i--) {
            if (reviews.get(i).user == user) {
                list.add(reviews.get(i).json());
            }
        }
        return ok(pageOf(list, req, req.limit(10)));
    }

    static JsonObject publish(Req req, User user) {
        long id = parseId(req.p("id"));
        if (!restaurants.containsKey(id) || req.p("comments").isEmpty()) {
            return fail(400);
        }
        Review review = new Review();
        review.id = String.valueOf(nextId++);
        review.restaurantId = id;
        review.user = user;
        review.rating = req.p("rating");
        review.price = req.p("preson_price");
        review.comments = req.p("comments");
        review.time = now();
        reviews.add(review);
        JsonObject receipt = receiptOf(user, id);
        if (receipt != null && "WAIT_REVIEW".equals(str(receipt, "status1"))) {
            receipt.addProperty("status1", "REFUNDED");
            receipt.addProperty("status_cn1", "已返现");
            receipt.addProperty("refund_time", now());
        }
        JsonObject response = new JsonObject();
        response.addProperty("review_id", review.id);
        response.addProperty("share_url", BASE + "share/review/" + review.id);
        return ok(response);
    }

    static Review ownReview(Req req, User user) {
        for (Review review : reviews) {
            if (review.id.equals(req.p("review_id")) && review.user == user) {
                return review;
            }
        }
        return null;
    }

    static JsonObject reviewPhoto(Req req, User user) {
        Review review = ownReview(req, user);
        if (review == null || req.files.isEmpty()) {
            return fail(400);
        }
        for (byte[] data : req.files.values()) {
            review.photos.add(saveFile(data));
        }
        return ok(null);
    }

    static JsonObject completed(Req req, User user) {
        return ownReview(req, user) == null ? fail(400) : ok(null);
    }

    // ---- dishes ------------------------------------------------------------------------------
    static JsonObject dishList(Req req) {
        long id = parseId(req.p("id"));
        List<Dish> list = new ArrayList<>();
        for (Dish dish : dishes.values()) {
            if (dish.restaurantId == id) {
                list.add(dish);
            }
        }
        list.sort(Comparator.comparingInt((Dish d) -> -d.praisedBy.size()));
        List<JsonObject> rows = new ArrayList<>();
        for (Dish dish : list) {
            JsonObject row = dish.json.deepCopy();
            row.addProperty("praises_total", String.valueOf(dish.praisedBy.size()));
            row.addProperty("i_praised", req.user != null && dish.praisedBy.contains(req.user.uid) ? "YES" : "NO");
            rows.add(row);
        }
        return ok(pageOf(rows, req, req.limit(10)));
    }

    static JsonObject menu(Req req) {
        JsonObject r = restaurants.get(parseId(req.p("id")));
        if (r == null) {
            return fail(404);
        }
        JsonObject response = new JsonObject();
        response.add("list", r.get("menus"));
        return ok(response);
    }

    static JsonObject praise(Req req, User user) {
        Dish dish = dishes.get(req.p("id"));
        if (dish == null) {
            return fail(404);
        }
        dish.praisedBy.add(user.uid);
        return ok(null);
    }

    static JsonObject addDish(Req req, User user) {
        long id = parseId(req.p("id"));
        if (!restaurants.containsKey(id) || req.p("name").isEmpty()) {
            return fail(400);
        }
        Dish dish = new Dish();
        dish.restaurantId = id;
        dish.json = new JsonObject();
        dish.json.addProperty("id", String.valueOf(nextId++));
        dish.json.addProperty("name", req.p("name"));
        dish.json.addProperty("name_cn", req.p("name"));
        dish.json.addProperty("material", "");
        dish.json.addProperty("price", "0");
        dish.json.addProperty("currency", "$");
        dish.json.addProperty("photo", req.files.isEmpty() ? "" : saveFile(req.files.values().iterator().next()));
        dish.praisedBy.add(user.uid);
        dishes.put(str(dish.json, "id"), dish);
        JsonObject response = new JsonObject();
        response.add("uploaded", new JsonObject());
        return ok(response);
    }

    // ---- must-eat topics ---------------------------------------------------------------------
    static List<JsonObject> topics(Req req) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("topics")) {
            if (str(e.getAsJsonObject(), "city").equalsIgnoreCase(req.p("city"))) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    static JsonObject topicList(Req req) {
        return ok(pageOf(topics(req), req, req.limit(10)));
    }

    static JsonObject mustEat(Req req) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : inCity(req)) {
            if (!str(r, "must_content").isEmpty()) {
                rows.add(row(r, req.user, req));
            }
        }
        return ok(pageOf(rows, req, req.limit(10)));
    }

    static JsonObject topicDetail(Req req) {
        for (JsonObject topic : topics(req)) {
            if (str(topic, "id").equals(req.p("id"))) {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonElement id : topic.getAsJsonArray("restaurants")) {
                    rows.add(row(restaurants.get(id.getAsLong()), req.user, req));
                }
                JsonObject response = pageOf(rows, req, req.limit(10));
                response.add("topic", topic);
                return ok(response);
            }
        }
        return fail(404);
    }

    static JsonObject suggest(Req req) {
        if (req.p("name").isEmpty()) {
            return fail(400);
        }
        suggestions.add(req.p("name"));
        return ok(null);
    }

    static JsonObject feedback(Req req) {
        if (req.p("content").isEmpty()) {
            return fail(400);
        }
        JsonObject item = new JsonObject();
        item.addProperty("content", req.p("content"));
        item.addProperty("phone", req.p("phone"));
        item.addProperty("uid", req.user == null ? "" : req.user.uid);
        feedback.add(item);
        return ok(null);
    }

    // ---- accounts ----------------------------------------------------------------------------
    static JsonObject localSignin(Req req) {
        String login = req.p("login");
        for (User u : users) {
            if ((login.equals(u.nickname) || login.equals(u.mobile) || ("+1" + login).equals(u.mobile) || ("+86" + login).equals(u.mobile))
                    && req.p("password").equals(u.password)) {
                return signedIn(u);
            }
        }
        return fail(403);
    }

    /** A WeChat code not seen before makes a user with no phone; the same code logs that user in. */
    static JsonObject wechatSignin(Req req) {
        String code = req.p("code");
        if (code.isEmpty()) {
            return fail(400);
        }
        User user = wechatUsers.get(code);
        if (user == null) {
            user = new User();
            user.uid = String.valueOf(nextId++);
            user.nickname = "微信用户" + user.uid;
            users.add(user);
            wechatUsers.put(code, user);
        }
        return signedIn(user);
    }

    static JsonObject codeAnswer(String sessionId, String mobile) {
        JsonObject response = new JsonObject();
        response.addProperty("session_id", sessionId);
        response.addProperty("mobile", mobile);
        return ok(response);
    }

    static JsonObject registerCode(Req req) throws IOException {
        String mobile = validMobile(req.p("mobile"));
        if (mobile == null) {
            return fail(405);
        }
        if (byMobile(mobile) != null) {
            return fail(403);
        }
        return codeAnswer(sms(mobile, "register", null), mobile);
    }

    static JsonObject resetCode(Req req) throws IOException {
        String mobile = validMobile(req.p("mobile"));
        User user = mobile == null ? null : byMobile(mobile);
        if (user == null) {
            return fail(306);
        }
        return codeAnswer(sms(mobile, "password", user), mobile);
    }

    static JsonObject validate(Req req) {
        Sms s = sessions.get(req.p("session_id"));
        if (s == null || !s.code.equals(req.p("code"))) {
            return fail(400);
        }
        s.validated = true;
        return ok(null);
    }

    static JsonObject register(Req req) {
        Sms s = sessions.get(req.p("session_id"));
        if (s == null || !s.validated || !"register".equals(s.purpose)) {
            return fail(405);
        }
        if (byMobile(s.mobile) != null) {
            return fail(403);
        }
        if (req.p("nickname").isEmpty() || req.p("password").isEmpty()) {
            return fail(400);
        }
        User user = new User();
        user.uid = String.valueOf(nextId++);
        user.nickname = req.p("nickname");
        user.password = req.p("password");
        user.mobile = s.mobile;
        users.add(user);
        sessions.remove(s.id);
        return signedIn(user);
    }

    static JsonObject setPassword(Req req) {
        Sms s = sessions.get(req.p("session_id"));
        if (s == null || !s.validated || s.user == null || req.p("password").isEmpty()) {
            return fail(403);
        }
        if (!req.p("password0").isEmpty() && !req.p("password0").equals(s.user.password)) {
            return fail(403);
        }
        s.user.password = req.p("password");
        sessions.remove(s.id);
        return ok(null);
    }

    static JsonObject validPassword(Req req, User user) {
        if (!req.p("password").equals(user.password)) {
            return fail(403);
        }
        Sms s = new Sms();
        s.id = Long.toHexString(RANDOM.nextLong());
        s.user = user;
        s.validated = true;
        s.purpose = "password";
        sessions.put(s.id, s);
        JsonObject response = new JsonObject();
        response.addProperty("session_id", s.id);
        return ok(response);
    }

    static JsonObject profile(User user) {
        JsonObject response = new JsonObject();
        response.add("profile", user.profile());
        JsonObject data = new JsonObject();
        data.addProperty("wait_review", String.valueOf(waiting(user).size()));
        response.add("data", data);
        return ok(response);
    }

    static JsonObject avatar(Req req, User user) {
        if (req.files.isEmpty()) {
            return fail(400);
        }
        user.avatar = saveFile(req.files.values().iterator().next());
        return ok(user.profile());
    }

    static JsonObject bindCode(Req req, User user) throws IOException {
        String mobile = validMobile(req.p("mobile"));
        if (mobile == null) {
            return fail(405);
        }
        User owner = byMobile(mobile);
        if (owner != null && owner != user) {
            return fail(313);
        }
        return codeAnswer(sms(mobile, "bind", user), mobile);
    }

    /** BindPhoneActivity sends code and session_id; AgainBindPhoneActivity mobile and authcode. */
    static JsonObject bind(Req req, User user) {
        Sms found = sessions.get(req.p("session_id"));
        if (found == null) {
            for (Sms s : sessions.values()) {
                if (s.user == user && "bind".equals(s.purpose) && s.mobile.equals(req.p("mobile"))) {
                    found = s;
                }
            }
        }
        String code = req.p("code").isEmpty() ? req.p("authcode") : req.p("code");
        if (found == null || found.user != user || !"bind".equals(found.purpose) || !found.code.equals(code)) {
            return fail(400);
        }
        User owner = byMobile(found.mobile);
        if (owner != null && owner != user) {
            return fail(313);
        }
        user.mobile = found.mobile;
        sessions.remove(found.id);
        return ok(null);
    }

    // ---- receipts and balance ----------------------------------------------------------------
    static JsonObject receiptOf(User user, long restaurantId) {
        String month = now().substring(0, 7);
        for (JsonObject t : user.finance) {
            if ("REFUND".equals(str(t, "type")) && String.valueOf(restaurantId).equals(str(t.getAsJsonObject("restaurant"), "id"))
                    && str(t, "request_time").startsWith(month)) {
                return t;
            }
        }
        return null;
    }

    /** A receipt names its restaurant by id, or (from WirterPhoneActivity) by its telephone. */
    static JsonObject receipt(Req req, User user) {
        long id = parseId(req.p("restaurant_id"));
        String digits = req.p("telephone").replaceAll("\\D", "");
        for (JsonObject r : restaurants.values()) {
            if (id < 0 && !digits.isEmpty() && digits.endsWith(str(r.getAsJsonObject("telephone"), "number"))
                    && !str(r.getAsJsonObject("telephone"), "number").isEmpty()) {
                id = r.get("id").getAsLong();
            }
        }
        JsonObject r = restaurants.get(id);
        if (r == null || req.files.isEmpty()) {
            return fail(400);
        }
        JsonObject refund = refund(r, user);
        if (!"available".equals(str(refund, "status"))) {
            return fail(403);
        }
        JsonObject t = new JsonObject();
        t.addProperty("type", "REFUND");
        t.addProperty("status1", "WAIT_REVIEW");
        t.addProperty("status_cn1", "待点评");
        t.addProperty("status_cn", "待点评");
        JsonObject rest = new JsonObject();
        rest.addProperty("id", String.valueOf(id));
        rest.addProperty("name", str(r, "name"));
        t.add("restaurant", rest);
        t.addProperty("currency", str(refund, "currency"));
        t.addProperty("refund_money", str(refund, "money"));
        t.addProperty("refund_time", now());
        t.addProperty("request_time", now());
        t.addProperty("telephone", req.p("telephone"));
        t.addProperty("message", "");
        JsonObject photos = new JsonObject();
        JsonArray big = new JsonArray();
        for (byte[] data : req.files.values()) {
            big.add(saveFile(data));
        }
        photos.add("s", big.get(0));
        photos.add("b", big);
        t.add("photos", photos);
        user.finance.add(0, t);
        JsonObject response = new JsonObject();
        response.add("restaurant", rest);
        return ok(response);
    }

    static JsonObject my(User user) {
        JsonObject my = new JsonObject();
        my.addProperty("money", money(user.balance()));
        my.addProperty("currency", "$");
        return my;
    }

    static JsonObject finance(Req req, User user, String type) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : user.finance) {
            if (type == null || type.equals(str(t, "type"))) {
                list.add(t);
            }
        }
        JsonObject response = pageOf(list, req, 10);
        response.add("my", my(user));
        return ok(response);
    }

    static JsonObject pickup(Req req, User user) {
        String method = req.p("method");
        boolean check = "CHECK".equals(method) && !req.p("check_name").isEmpty() && !req.p("check_address").isEmpty();
        boolean paypal = "PAYPAL".equals(method) && !req.p("paypal_account").isEmpty();
        if (!check && !paypal) {
            return fail(400);
        }
        double balance = user.balance();
        if (balance <= 0) {
            return fail(402);
        }
        JsonObject t = new JsonObject();
        t.addProperty("type", "PICKUP");
        t.addProperty("method", method);
        t.addProperty("status_cn", "提现审核中");
        t.addProperty("currency", "$");
        t.addProperty("pickup_money", money(balance));
        t.addProperty("request_time", now());
        t.addProperty("message", check ? req.p("check_name") + " " + req.p("check_address") : req.p("paypal_account"));
        user.finance.add(0, t);
        return ok(null);
    }

    // ---- web pages ---------------------------------------------------------------------------
    static byte[] page(Req req, String path) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>");
        if (path.equals("/app/term.html")) {
            html.append("服务条款</title></head><body><h1>服务条款</h1><p>使用本应用即表示您同意按本条款使用餐厅信息、点评与返现服务。</p>");
        } else if (path.equals("/app/disclaimer.html")) {
            html.append("免责声明</title></head><body><h1>免责声明</h1><p>餐厅信息由网友提供，仅供参考。</p>");
        } else if (path.equals("app/coupons")) {
            html.append("我的优惠券</title></head><body><h1>我的优惠券</h1><p>").append(req.user == null ? "请先登录" : "暂无优惠券").append("</p>");
        } else if (path.startsWith("/appactivity/event/")) {
            for (JsonElement e : seed.getAsJsonArray("activities")) {
                JsonObject a = e.getAsJsonObject();
                if (path.equals("/appactivity/event/" + str(a, "id"))) {
                    html.append(str(a, "title")).append("</title></head><body><h1>").append(str(a, "title")).append("</h1><p>")
                            .append(str(a, "descr")).append("</p>");
                    return html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
                }
            }
            return null;
        } else if (path.startsWith("/appactivity/")) {
            // The events of the app's city: asked from the app's bridge, or through the /position link.
            html.append("本地活动</title></head><body><h1>本地活动</h1><ul id=\"list\"></ul><script>var all = ")
                    .append(seed.get("activities")).append(";").append("""
                    function show(city) {
                      var list = document.getElementById('list');
                      list.innerHTML = '';
                      all.filter(function (e) { return e.city.toLowerCase() == city.toLowerCase(); }).forEach(function (e) {
                        var page = location.origin + '/appactivity/event/' + e.id, item = document.createElement('li');
                        item.innerHTML = '<a href="#">' + e.title + '</a> <a href="#">地图</a>';
                        item.children[0].onclick = function () { WebInterface.toActivityDetail(page, page, e.title, e.descr, ''); return false; };
                        item.children[1].onclick = function () { WebInterface.goToMap(e.lat, e.lng); return false; };
                        list.appendChild(item);
                      });
                      if (!list.children.length) list.innerHTML = '<li>暂无活动</li>';
                    }
                    // webview_return(city, latitude, longitude) answers /position; webview_return(url) asks for a reload.
                    function webview_return(city, latitude, longitude) {
                      if (latitude === undefined) location.reload(); else show(city);
                    }
                    if (window.WebInterface) show(WebInterface.getCityAndPosition().split(',')[0]); else location.href = 'http://chilisay.webview/position';
                    </script>""");
        } else if (path.startsWith("/static/xp")) {
            html.append("XP</title></head><body><h1>XP</h1><ul><li><a href=\"/static/xp/hotpot\">火锅</a></li>"
                    + "<li><a href=\"/static/xp/sichuan\">川菜</a></li><li><a href=\"/static/xp/dimsum\">早茶点心</a></li></ul>");
        } else {
            return null;
        }
        return html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
    }
}

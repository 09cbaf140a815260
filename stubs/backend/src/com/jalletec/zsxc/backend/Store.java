// Stand-in for the app's backend: what the server holds (seed data, users, SMS codes, bookings,
// trial-lesson requests) and the answer of each /zsxc/ endpoint, as {status, data, total, size}.
package com.jalletec.zsxc.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class Store {
    private record Code(String code, long sentAt) {}

    private final JSONObject seed;
    private final JSONArray users;
    private final List<JSONObject> bookings = new ArrayList<>();
    private final List<JSONObject> tastes = new ArrayList<>();
    private final Map<String, Code> codes = new HashMap<>();      // "register:phone" / "reset:phone"
    private final Map<String, String> lastCodes = new HashMap<>(); // phone -> last code sent
    private final Random random = new Random();
    private long codeLifetime = 5 * 60 * 1000L;

    public Store(String seedPath) throws IOException {
        seed = JSON.parseObject(Files.readString(Path.of(seedPath)));
        users = seed.getJSONArray("users");
    }

    /** Last SMS code sent to a phone (register or reset), null if none. */
    public synchronized String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    /** How long a code stays valid, in ms; 0 makes every code already sent expired. */
    public synchronized void setCodeLifetime(long ms) {
        codeLifetime = ms;
    }

    public synchronized List<JSONObject> tastes() {
        return new ArrayList<>(tastes);
    }

    /** Reply to /zsxc/{path}; img is the base URL of the images; null for an unknown path. */
    public synchronized JSONObject call(String path, Map<String, String> p, String img) {
        return switch (path) {
            case "user/login" -> login(p.get("phone"), p.get("password"));
            case "user/getSms" -> sendCode("register", p.get("phone"));
            case "user/getResetSms" -> sendCode("reset", p.get("phone"));
            case "user/register" -> register(p.get("phone"), p.get("sms"), p.get("password"));
            case "user/reset" -> reset(p.get("phone"), p.get("sms"), p.get("newPassword"));
            case "user/save" -> save(p);
            case "region/provinces" -> children("provinces", null, null);
            case "region/cities" -> children("cities", "provinceId", p.get("provinceId"));
            case "region/areas" -> children("areas", "cityId", p.get("cityId"));
            case "region/schoolZones" -> children("schoolZones", "areaId", p.get("areaId"));
            case "school/list" -> schools(img);
            case "school/detail", "school/images", "school/packages", "school/guarantee" -> school(path, p.get("id"), img);
            case "appoint/preTime" -> reply(1, new JSONObject().fluentPut("days", seed.getIntValue("preDays")));
            case "appoint/time" -> times(p.get("uid"), p.get("date"));
            case "appoint/book" -> book(p.get("uid"), p.get("type"), p.get("timeSliceId"), p.get("appointDate"));
            case "appoint/mine" -> reply(1, mine(p.get("userId")));
            case "appoint/update" -> update(p.get("periodId"), p.get("state"));
            case "order/list" -> orders(p.get("userId"));
            case "taste/appoint" -> taste(p);
            default -> null;
        };
    }

    /** Solid colour named in the seed's "colors", or null. */
    public synchronized String color(String name) {
        return seed.getJSONObject("colors").getString(name);
    }

    public synchronized JSONObject page(String name) {
        return seed.getJSONObject("pages").getJSONObject(name);
    }

    static JSONObject reply(int status, Object data) {
        int n = data instanceof List ? ((List<?>) data).size() : data == null ? 0 : 1;
        return reply(status, data, n, n);
    }

    static JSONObject reply(int status, Object data, int total, int size) {
        return new JSONObject(true).fluentPut("status", status).fluentPut("data", data)
                .fluentPut("total", total).fluentPut("size", size);
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private JSONObject find(String list, String key, String value) {
        for (Object o : seed.getJSONArray(list)) {
            if (String.valueOf(((JSONObject) o).get(key)).equals(value)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    // the user without password
    private static JSONObject pub(JSONObject user) {
        JSONObject u = user.clone();
        u.remove("password");
        return u;
    }

    private JSONObject login(String phone, String password) {
        JSONObject u = find("users", "phone", phone);
        return u != null && password != null && password.equals(u.getString("password")) ? reply(1, pub(u)) : reply(0, null);
    }

    private JSONObject sendCode(String purpose, String phone) {
        boolean reset = purpose.equals("reset");
        if (empty(phone)) {
            return reply(reset ? 0 : 3, null);
        }
        boolean known = find("users", "phone", phone) != null;
        if (known != reset) {
            return reply(2, null); // 注册时已存在 / 重置时不存在
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(purpose + ":" + phone, new Code(code, System.currentTimeMillis()));
        lastCodes.put(phone, code);
        System.out.println("[sms] " + phone + " -> " + code);
        return reply(1, null);
    }

    // 1 ok (the code is used up), -1 wrong, -2 expired
    private int check(String purpose, String phone, String sms) {
        Code c = codes.get(purpose + ":" + phone);
        if (c == null || !c.code().equals(sms)) {
            return -1;
        }
        if (System.currentTimeMillis() - c.sentAt() >= codeLifetime) {
            return -2;
        }
        codes.remove(purpose + ":" + phone);
        return 1;
    }

    private JSONObject register(String phone, String sms, String password) {
        if (find("users", "phone", phone) != null) {
            return reply(2, null);
        }
        int r = check("register", phone, sms);
        if (r != 1) {
            return reply(r, null);
        }
        long id = 0;
        for (Object o : users) {
            id = Math.max(id, ((JSONObject) o).getLongValue("id"));
        }
        JSONObject u = new JSONObject(true).fluentPut("id", id + 1).fluentPut("phone", phone)
                .fluentPut("password", password).fluentPut("name", phone).fluentPut("image", null)
                .fluentPut("email", null).fluentPut("IDCard", null).fluentPut("gender", 0)
                .fluentPut("state", -1).fluentPut("flag", 0).fluentPut("schoolZoneId", null);
        users.add(u);
        return reply(1, pub(u));
    }

    private JSONObject reset(String phone, String sms, String newPassword) {
        JSONObject u = find("users", "phone", phone);
        if (u == null) {
            return reply(2, null);
        }
        int r = check("reset", phone, sms);
        if (r == 1) {
            u.put("password", newPassword);
        }
        return reply(r, null);
    }

    // schoolZoneId + userId: choose the zone; id + profile fields: edit the profile ("null" = not set)
    private JSONObject save(Map<String, String> p) {
        if (p.containsKey("schoolZoneId")) {
            JSONObject u = find("users", "id", p.get("userId"));
            JSONObject zone = find("schoolZones", "schooZoneID", p.get("schoolZoneId"));
            if (u == null || zone == null) {
                return reply(0, null);
            }
            u.put("schoolZoneId", zone.getString("schooZoneID"));
            u.put("flag", 1);
            return reply(1, pub(u));
        }
        JSONObject u = find("users", "id", p.get("id"));
        if (u == null) {
            return reply(0, null);
        }
        for (String k : new String[]{"name", "phone", "image", "email", "IDCard", "gender", "state"}) {
            String v = p.get(k);
            if (v != null) {
                u.put(k, v.equals("null") ? null : k.equals("gender") || k.equals("state") ? (Object) Integer.valueOf(v) : v);
            }
        }
        return reply(1, pub(u));
    }

    // the seed list, filtered by the parent id, without the parent key
    private JSONObject children(String list, String parentKey, String parent) {
        JSONArray out = new JSONArray();
        for (Object o : seed.getJSONArray(list)) {
            JSONObject c = ((JSONObject) o).clone();
            if (parentKey == null || String.valueOf(c.remove(parentKey)).equals(parent)) {
                out.add(c);
            }
        }
        return reply(1, out);
    }

    private JSONObject schools(String img) {
        JSONArray out = new JSONArray();
        for (Object o : seed.getJSONArray("schools")) {
            JSONObject s = (JSONObject) o;
            out.add(new JSONObject(true).fluentPut("id", s.get("id")).fluentPut("driverSchoolName", s.get("schoolName"))
                    .fluentPut("driverSchoolAddress", s.get("address")).fluentPut("storePrice", s.get("storePrice"))
                    .fluentPut("discountPrice", s.get("discountPrice")).fluentPut("image", img + s.get("logo") + ".png"));
        }
        return reply(1, out);
    }

    private JSONObject school(String path, String id, String img) {
        JSONObject s = find("schools", "id", id);
        if (s == null) {
            return reply(0, null);
        }
        switch (path) {
            case "school/images": {
                if (s.getJSONArray("photos") == null) {
                    return reply(1, null); // a school without photos has no list
                }
                JSONArray out = new JSONArray();
                for (Object photo : s.getJSONArray("photos")) {
                    out.add(new JSONObject().fluentPut("image", img + photo + ".png"));
                }
                return reply(1, out);
            }
            case "school/packages":
                return reply(1, s.getJSONArray("packages"));
            case "school/guarantee":
                return reply(1, s.getString("guarantee"));
            default: {
                JSONObject d = s.clone();
                d.remove("photos");
                d.remove("packages");
                d.remove("guarantee");
                d.put("schoolID", d.remove("id"));
                d.put("logo", img + s.get("logo") + ".png");
                return reply(1, d);
            }
        }
    }

    // active bookings of a slice (any slice when sliceId is null) on a date (of one user when uid is not null)
    private int count(String date, Object sliceId, String uid) {
        int n = 0;
        for (JSONObject b : bookings) {
            if (b.getIntValue("state") == 1 && b.getString("date").equals(date)
                    && (sliceId == null || b.get("timeSliceId").equals(sliceId)) && (uid == null || b.getString("uid").equals(uid))) {
                n++;
            }
        }
        return n;
    }

    private JSONObject times(String uid, String date) {
        JSONArray out = new JSONArray();
        for (Object o : seed.getJSONArray("timeSlices")) {
            JSONObject s = (JSONObject) o;
            Object id = s.get("timeSliceId");
            int booked = count(date, id, null), rest = s.getIntValue("quota") - booked;
            out.add(new JSONObject(true).fluentPut("timeSliceId", id).fluentPut("timeSlice", s.get("timeSlice"))
                    .fluentPut("appointCount", booked).fluentPut("restQuota", rest).fluentPut("enable", rest > 0)
                    .fluentPut("selected", uid != null && count(date, id, uid) > 0));
        }
        return reply(1, out, out.size(), seed.getIntValue("maxPerDay"));
    }

    // books every slice of "7,9" on the date, or none when one is unknown or full or the user would hold more
    // than maxPerDay that day; slices the user holds are kept
    private JSONObject book(String uid, String type, String sliceIds, String date) {
        JSONObject u = find("users", "id", uid);
        if (u == null || empty(sliceIds) || empty(date)) {
            return reply(0, null);
        }
        List<JSONObject> add = new ArrayList<>();
        Set<Object> seen = new HashSet<>();
        for (String sid : sliceIds.split(",")) {
            JSONObject s = find("timeSlices", "timeSliceId", sid.trim());
            if (s == null) {
                return reply(0, null);
            }
            Object id = s.get("timeSliceId");
            if (!seen.add(id) || count(date, id, uid) > 0) {
                continue;
            }
            if (count(date, id, null) >= s.getIntValue("quota")) {
                return reply(0, null);
            }
            add.add(new JSONObject(true).fluentPut("id", bookings.size() + add.size() + 1).fluentPut("uid", uid)
                    .fluentPut("type", type).fluentPut("subject", u.get("state")).fluentPut("timeSliceId", id)
                    .fluentPut("date", date).fluentPut("timeSlice", s.get("timeSlice"))
                    .fluentPut("operTime", now()).fluentPut("state", 1));
        }
        if (count(date, null, uid) + add.size() > seed.getIntValue("maxPerDay")) {
            return reply(0, null);
        }
        bookings.addAll(add);
        return reply(1, null);
    }

    private static JSONObject view(JSONObject b) {
        return new JSONObject(true).fluentPut("id", b.get("id")).fluentPut("subject", b.get("subject"))
                .fluentPut("appointTime", b.get("date") + " " + b.get("timeSlice"))
                .fluentPut("operTime", b.get("operTime")).fluentPut("state", b.get("state"));
    }

    private JSONArray mine(String uid) {
        JSONArray out = new JSONArray();
        for (JSONObject b : bookings) {
            if (b.getString("uid").equals(uid)) {
                out.add(view(b));
            }
        }
        return out;
    }

    private JSONObject update(String periodId, String state) {
        for (JSONObject b : bookings) {
            if (b.getString("id").equals(periodId)) {
                b.put("state", Integer.valueOf(state));
                return reply(1, view(b));
            }
        }
        return reply(0, null);
    }

    private JSONObject orders(String userId) {
        JSONArray out = new JSONArray();
        for (Object o : seed.getJSONArray("orders")) {
            JSONObject c = ((JSONObject) o).clone();
            if (String.valueOf(c.remove("userId")).equals(userId)) {
                out.add(c);
            }
        }
        return reply(1, out);
    }

    private JSONObject taste(Map<String, String> p) {
        JSONObject s = find("schools", "id", p.get("driverSchoolId"));
        if (s == null) {
            return reply(0, null);
        }
        JSONObject t = new JSONObject(true).fluentPut("id", tastes.size() + 1).fluentPut("userId", p.get("userId"))
                .fluentPut("driverSchoolId", s.get("id")).fluentPut("experienceDate", p.get("experienceDate"))
                .fluentPut("remark", p.get("remark")).fluentPut("createTime", now());
        tastes.add(t);
        return reply(1, t);
    }
}

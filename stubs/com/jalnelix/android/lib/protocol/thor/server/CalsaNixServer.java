// Stand-in for the maker's server behind Thor: answers each API from the JSON data file that calsanix.data names.
package com.jalnelix.android.lib.protocol.thor.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Data file: one JSON object with the tables users, follows {from, to, time}, friends {userId, friendId,
 * remark}, sayings, favours {userId, sayingId}, experiences, praises {userId, experienceId}, shopGroups and
 * groupLikes {userId, groupId}. Times are epoch milliseconds. The signed-in user is the calsanix.userId
 * property, read on every call.
 */
public class CalsaNixServer {
    private static CalsaNixServer instance;
    private final String source;
    private final JSONObject data;
    private String me;

    private CalsaNixServer(String source, JSONObject data) {
        this.source = source;
        this.data = data;
    }

    /** The server for the current data file; a new file (or a changed one) is loaded afresh. */
    public static synchronized CalsaNixServer get() {
        String path = System.getProperty("calsanix.data");
        String source = path == null || path.isEmpty() ? "" : path + "@" + new File(path).lastModified();
        if (instance == null || !instance.source.equals(source)) {
            instance = new CalsaNixServer(source, load(source.isEmpty() ? null : path));
        }
        return instance;
    }

    private static JSONObject load(String path) {
        try (InputStream in = path == null
                ? CalsaNixServer.class.getResourceAsStream("/calsanix-demo.json") : new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return JSON.parseObject(new String(out.toByteArray(), "UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + path, e);
        }
    }

    /** The live data: changes made through the APIs show here. */
    public JSONObject data() {
        return data;
    }

    /** Answers one call: {"status": {"code", "description"}, "result": ...}; code 0 is success. */
    public synchronized String call(String name, String scope, String version, String request) {
        JSONObject answer = new JSONObject();
        JSONObject status = new JSONObject();
        me = System.getProperty("calsanix.userId");
        if (me != null && me.isEmpty()) {
            me = null;
        }
        try {
            answer.put("result", answer(name, scope, version, JSON.parseObject(request)));
            status.put("code", 0);
        } catch (Failure f) {
            status.put("code", f.code);
            status.put("description", f.getMessage());
        }
        answer.put("status", status);
        return answer.toJSONString();
    }

    private Object answer(String name, String scope, String version, JSONObject req) {
        String uid = req.getString("userId");
        JSONObject out;
        switch (name) {
            case "user.calsaNixInfo":
                return profile(user(uid), req);
            case "my.fans":
                return people(related(user(uid), "to", "from"), req, uid);
            case "my.followUsers":
                return people(related(user(uid), "from", "to"), req, uid);
            case "my.recUsers":
                return recUsers();
            case "collect.collectUser":
                return follow(req.getString("followedUser"), true);
            case "collect.cancelCollectUser":
                return follow(req.getString("followedUser"), false);
            case "relation.delete":
                return result(drop("friends", "userId", signedIn(), "friendId", user(uid))
                        | drop("friends", "userId", uid, "friendId", me));
            case "huitouke.addFavour":
            case "huitouke.cancelFavour":
                mark("favours", "sayingId", req.get("sayingId"), "sayings", name.endsWith("addFavour"));
                return new JSONObject();
            case "huitouke.listUserSaying":
                out = page(sayingItems(sayings(user(uid))), req, "pageSize", "result");
                out.put("isOwner", eq(uid, me));
                return out;
            case "huitouke.listLikeSaying":
                return page(sayingItems(likedSayings(user(uid))), req, "limit", "result");
            case "buyerExperience.listByUser":
                return timed(page(experienceItems(experiences(user(uid)), false), req, "pageSize", "experienceList"));
            case "buyerExperience.recExperienceList":
                return timed(page(recExperiences(), req, "pageSize", "experienceList"));
            case "buyerExperience.likeExperiences":
                return timed(page(experienceItems(likedExperiences(user(uid)), true), req, "pageSize", "experienceList"));
            case "buyerExperience.praise":
            case "buyerExperience.cancelPraise":
                return result(mark("praises", "experienceId", req.get("id"), "experiences", name.endsWith(".praise")));
            case "follow.userOpenFollowGroups":
                return page(groupItems(groups(user(uid)), false), req, "limit", "groups");
            case "my.favoriteFollowShops":
                return page(groupItems(likedGroups(user(uid)), true), req, "limit", "groups");
            default:
                throw new Failure(404, "未知接口 " + scope + "/" + name + " " + version);
        }
    }

    // ---- profile and relations ----

    private JSONObject profile(String id, JSONObject req) {
        boolean self = eq(id, me);
        JSONObject friend = self || me == null ? null : row("friends", "userId", me, "friendId", id);
        JSONObject bean = new JSONObject(userRow(id));
        if (bean.get("member") == null) {
            bean.put("member", new JSONObject());
        }
        if (bean.get("userIntro") == null) {
            bean.put("userIntro", "");
        }
        if (self) {
            bean.remove("imId");
        }
        bean.put("whetherSelf", self);
        bean.put("whetherFriend", friend != null);
        bean.put("note", friend == null ? null : friend.getString("remark"));
        bean.put("followBuyer", me != null && row("follows", "from", me, "to", id) != null);
        bean.put("fansNum", rows("follows", "to", id).size());
        bean.put("collectUserNum", rows("follows", "from", id).size());
        bean.put("newFansNum", self ? since(rows("follows", "to", id), req.getLongValue("lastFansTime")) : 0);
        bean.put("newCollectUserNum", self ? since(rows("follows", "from", id), req.getLongValue("lastCollectTime")) : 0);
        long liked = 0;
        for (JSONObject e : rows("experiences", "userId", id)) {
            liked += rows("praises", "experienceId", e.get("id")).size();
        }
        for (JSONObject s : rows("sayings", "userId", id)) {
            liked += rows("favours", "sayingId", s.get("id")).size();
        }
        bean.put("likedNum", liked);
        bean.put("hasExperience", !experiences(id).isEmpty());
        bean.put("hasSaying", !sayings(id).isEmpty());
        bean.put("hasCollectShopGroup", !groups(id).isEmpty());
        bean.put("hasLikeExperience", !likedExperiences(id).isEmpty());
        bean.put("hasLikeSaying", !likedSayings(id).isEmpty());
        bean.put("hasFollowShops", !likedGroups(id).isEmpty());
        return bean;
    }

    /** Counts the follow rows newer than a last visit given in seconds. */
    private static int since(List<JSONObject> follows, long lastVisitSeconds) {
        int n = 0;
        for (JSONObject f : follows) {
            if (f.getLongValue("time") > lastVisitSeconds * 1000) {
                n++;
            }
        }
        return n;
    }

    /** The users on the other side of id's follow rows, newest first. */
    private List<JSONObject> related(String id, String side, String other) {
        List<JSONObject> users = new ArrayList<>();
        for (JSONObject f : newest(rows("follows", side, id), "time")) {
            JSONObject u = userRow(f.getString(other));
            if (u != null) {
                users.add(personItem(u));
            }
        }
        return users;
    }

    private JSONObject people(List<JSONObject> items, JSONObject req, String id) {
        JSONObject out = page(items, req, "limit", "collectUserInfoList");
        out.put("whetherSelf", eq(id, me));
        return out;
    }

    private JSONObject personItem(JSONObject u) {
        String id = u.getString("userId");
        JSONObject item = new JSONObject();
        item.put("user", summary(u, "userNickName", "userHeadUrl"));
        item.put("experienceNum", experiences(id).size());
        item.put("fansNum", rows("follows", "to", id).size());
        item.put("ifFollowed", me != null && row("follows", "from", me, "to", id) != null);
        return item;
    }

    /** A user's id, name and avatar under the keys that the answer's bean reads. */
    private static JSONObject summary(JSONObject u, String nameKey, String headKey) {
        JSONObject summary = new JSONObject();
        summary.put("userId", u.get("userId"));
        summary.put(nameKey, u.get("userName"));
        summary.put(headKey, u.get("userLogo"));
        return summary;
    }

    /** Users the signed-in user does not follow yet, most followed first, at most 10. */
    private JSONObject recUsers() {
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject u : rows("users", null, null)) {
            String id = u.getString("userId");
            if (!eq(id, me) && (me == null || row("follows", "from", me, "to", id) == null)) {
                JSONObject item = personItem(u);
                if (me != null && row("follows", "from", id, "to", me) != null) {
                    item.put("recReason", "TA关注了你");
                }
                items.add(item);
            }
        }
        items = newest(items, "fansNum");
        JSONObject out = new JSONObject();
        out.put("recUserInfoList", items.subList(0, Math.min(10, items.size())));
        out.put("whetherSelf", me != null);
        return out;
    }

    private JSONObject follow(String target, boolean on) {
        String self = signedIn();
        user(target);
        JSONObject r = row("follows", "from", self, "to", target);
        if (on) {
            if (eq(target, self)) {
                throw new Failure(1, "不能关注自己");
            }
            if (r != null) {
                throw new Failure(14, "已关注");
            }
            r = new JSONObject();
            r.put("from", self);
            r.put("to", target);
            r.put("time", System.currentTimeMillis());
            table("follows").add(r);
        } else if (r != null) {
            table("follows").remove(r);
        }
        JSONObject out = new JSONObject();
        out.put("success", on || r != null);
        return out;
    }

    // ---- content ----

    private boolean visible(JSONObject experience) {
        return !experience.getBooleanValue("privacy") || eq(experience.get("userId"), me);
    }

    private List<JSONObject> experiences(String id) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject e : rows("experiences", "userId", id)) {
            if (visible(e)) {
                list.add(e);
            }
        }
        return newest(list, "createAt");
    }

    private List<JSONObject> likedExperiences(String id) {
        return likedRows("praises", "experienceId", "experiences", id);
    }

    /** Public experiences of others, most praised first. */
    private List<JSONObject> recExperiences() {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject e : rows("experiences", null, null)) {
            if (!e.getBooleanValue("privacy") && !eq(e.get("userId"), me)) {
                list.add(e);
            }
        }
        return newest(experienceItems(newest(list, "createAt"), true), "praiseCount");
    }

    private List<JSONObject> experienceItems(List<JSONObject> list, boolean withAuthor) {
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject e : list) {
            JSONObject item = new JSONObject(e);
            item.put("praiseCount", rows("praises", "experienceId", e.get("id")).size());
            item.put("isPraised", me != null && row("praises", "userId", me, "experienceId", e.get("id")) != null);
            JSONObject u = userRow(e.getString("userId"));
            if (withAuthor && u != null) {
                item.put("author", summary(u, "nickName", "headUrl"));
            }
            items.add(item);
        }
        return items;
    }

    private static JSONObject timed(JSONObject page) {
        page.put("currentTime", System.currentTimeMillis());
        return page;
    }

    private List<JSONObject> sayings(String id) {
        return newest(rows("sayings", "userId", id), "createTime");
    }

    private List<JSONObject> likedSayings(String id) {
        return likedRows("favours", "sayingId", "sayings", id);
    }

    private List<JSONObject> sayingItems(List<JSONObject> list) {
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject s : list) {
            JSONObject item = new JSONObject(s);
            item.put("favourNum", rows("favours", "sayingId", s.get("id")).size());
            item.put("hasFavoured", me != null && row("favours", "userId", me, "sayingId", s.get("id")) != null);
            items.add(item);
        }
        return items;
    }

    /** Groups owned by id; hidden ones only for their owner. */
    private List<JSONObject> groups(String id) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject g : rows("shopGroups", "userId", id)) {
            if (g.getIntValue("hide") != 1 || eq(id, me)) {
                list.add(g);
            }
        }
        return list;
    }

    private List<JSONObject> likedGroups(String id) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject g : likedRows("groupLikes", "groupId", "shopGroups", id)) {
            if (g.getIntValue("hide") != 1 || eq(g.get("userId"), me)) {
                list.add(g);
            }
        }
        return list;
    }

    private List<JSONObject> groupItems(List<JSONObject> list, boolean withCreator) {
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject g : list) {
            JSONObject item = new JSONObject(g);
            JSONArray shops = g.getJSONArray("shops");
            item.put("eleNum", shops == null ? 0 : shops.size());
            JSONObject u = userRow(g.getString("userId"));
            if (withCreator && u != null) {
                item.put("creator", summary(u, "userNickName", "userHeadUrl"));
            }
            items.add(item);
        }
        return items;
    }

    /** The rows of target that id marked in likes (latest mark first), visible ones only. */
    private List<JSONObject> likedRows(String likes, String field, String target, String id) {
        List<JSONObject> list = new ArrayList<>();
        List<JSONObject> marks = rows(likes, "userId", id);
        Collections.reverse(marks);
        for (JSONObject m : marks) {
            JSONObject r = row(target, target.equals("shopGroups") ? "groupId" : "id", m.get(field), null, null);
            if (r != null && (!target.equals("experiences") || visible(r))) {
                list.add(r);
            }
        }
        return list;
    }

    /** Adds or removes the signed-in user's mark on one row of target; true when something changed. */
    private boolean mark(String likes, String field, Object id, String target, boolean on) {
        String self = signedIn();
        if (row(target, "id", id, null, null) == null) {
            throw new Failure(1, "内容不存在");
        }
        JSONObject r = row(likes, "userId", self, field, id);
        if (on && r == null) {
            r = new JSONObject();
            r.put("userId", self);
            r.put(field, id);
            table(likes).add(r);
            return true;
        }
        return !on && r != null && table(likes).remove(r);
    }

    // ---- tables ----

    private JSONArray table(String name) {
        JSONArray t = data.getJSONArray(name);
        if (t == null) {
            t = new JSONArray();
            data.put(name, t);
        }
        return t;
    }

    private List<JSONObject> rows(String table, String field, Object value) {
        List<JSONObject> list = new ArrayList<>();
        JSONArray t = table(table);
        for (int i = 0; i < t.size(); i++) {
            JSONObject r = t.getJSONObject(i);
            if (field == null || eq(r.get(field), value)) {
                list.add(r);
            }
        }
        return list;
    }

    private JSONObject row(String table, String f1, Object v1, String f2, Object v2) {
        for (JSONObject r : rows(table, f1, v1)) {
            if (f2 == null || eq(r.get(f2), v2)) {
                return r;
            }
        }
        return null;
    }

    private boolean drop(String table, String f1, Object v1, String f2, Object v2) {
        JSONObject r = row(table, f1, v1, f2, v2);
        return r != null && table(table).remove(r);
    }

    private JSONObject userRow(String id) {
        return row("users", "userId", id, null, null);
    }

    private String user(String id) {
        if (userRow(id) == null) {
            throw new Failure(1, "用户不存在");
        }
        return id;
    }

    private String signedIn() {
        if (me == null) {
            throw new Failure(2, "请先登录");
        }
        return me;
    }

    private static boolean eq(Object a, Object b) {
        return a != null && b != null && String.valueOf(a).equals(String.valueOf(b));
    }

    private static JSONObject result(boolean value) {
        JSONObject out = new JSONObject();
        out.put("result", value);
        return out;
    }

    private static List<JSONObject> newest(List<JSONObject> list, final String field) {
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.getLongValue(field), a.getLongValue(field));
            }
        });
        return list;
    }

    /** One page of items (page from 1; size from sizeKey, else 10) under listKey, with hasNext. */
    private static JSONObject page(List<JSONObject> items, JSONObject req, String sizeKey, String listKey) {
        int page = Math.max(1, req.getIntValue("page"));
        int size = req.getIntValue(sizeKey) > 0 ? req.getIntValue(sizeKey) : 10;
        int from = Math.min((page - 1) * size, items.size());
        int to = Math.min(from + size, items.size());
        JSONObject out = new JSONObject();
        out.put(listKey, new ArrayList<>(items.subList(from, to)));
        out.put("hasNext", to < items.size());
        return out;
    }

    private static class Failure extends RuntimeException {
        final int code;

        Failure(int code, String description) {
            super(description);
            this.code = code;
        }
    }
}

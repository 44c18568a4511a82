/*
 * A small replacement of the app's backend (the REST server at ConfigURL.HOST), written for local runs and tests.
 * JDK HttpServer + Gson on 127.0.0.1; the state is loaded fresh from a data file (stubs/backend/data.json) at each
 * start and kept in memory. Replies use the app's envelope {ret, msg, msgno, data}; business errors are HTTP 200.
 * addFriend / accept / deleteFriend also send the app's chat notice from the "system" account (Smack, see ChatNotifier).
 * Start: Backend.start(port, dataFile) ... stop(); or main(port, dataFile).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

public final class Backend {
    private static final Gson GSON = new Gson();
    private static final long TOKEN_EXPIRE = 7200000L;
    private static final String[] DOCTOR_BRIEF = {"doctor_id", "name", "head_pic", "doctor_type_pic",
            "doctor_title", "hospital_name", "department_name"};

    // ---- the state, as in the data file ----
    static class Doctor {
        String doctor_id, user_login_id, phone, password, jid, of_password, name, initial, head_pic, doctor_type,
                doctor_type_pic, doctor_title, hospital_name, department_name, specialty, academic_assignment,
                recent_plan, user_type, helper_of, auto_reply_id, reply_content;
    }

    static class Member {
        String patient_id, doctor_id, jid, of_password, name, initial, head_pic, dues_level_pic, address,
                health_info_base, health_info_detail;
        boolean vip, service_expired;
    }

    static class Group {
        String dir_id, doctor_id, dir_name, set_top, set_top_time, update_dt;
        List<String> members;
    }

    static class Friend {
        String a, b, manage_flg;
    }

    static class Request {
        String from, to;
    }

    static class Account {
        String service_type, jid, of_password, name;
    }

    static class Data {
        Map<String, String> loading;
        String about_html, update_file;
        Account system;
        List<Account> services;
        List<Map<String, String>> auto_replies;
        List<Doctor> doctors;
        List<Friend> friends;
        List<Request> requests;
        List<Member> members;
        List<Group> groups;
    }

    static class Session {
        Doctor user;
        String access, refresh;
        long issued;
    }

    /** A business error: answered as {ret "0", msgno, msg}. */
    static class Fail extends RuntimeException {
        final String msgno;

        Fail(String msgno, String msg) {
            super(msg);
            this.msgno = msgno;
        }
    }

    private final Data d;
    private final HttpServer server;
    private final String base;
    private final ChatNotifier chat;
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> fileTypes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int seq = 100;
    /** msg of the current success reply (requests are served one at a time on the server thread). */
    private String msg;

    private Backend(int port, String dataFile) throws IOException {
        d = GSON.fromJson(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8), Data.class);
        chat = new ChatNotifier(d.system.jid, d.system.of_password);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", this::handle);
        server.start();
        log("listening on " + base + " with " + dataFile);
    }

    /** Starts the backend on 127.0.0.1:port with a fresh state from dataFile. */
    public static Backend start(int port, String dataFile) throws IOException {
        return new Backend(port, dataFile);
    }

    public void stop() {
        server.stop(0);
        chat.close();
    }

    /** Args: port, data file. */
    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), args[1]);
    }

    /** The code last sent to phone for codeType (also printed to the log). */
    public String securityCode(String phone, String codeType) {
        return codes.get(phone + "#" + codeType);
    }

    static void log(String line) {
        System.out.println("[backend] " + line);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        log(ex.getRequestMethod() + " " + path);
        try {
            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] file = null;
            if (type != null && type.startsWith("multipart/")) {
                file = multipart(body, type, p);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), p);
            }
            if (path.equals("/about.html")) {
                reply(ex, 200, "text/html;charset=UTF-8", d.about_html.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/download/ExampleDoctor.apk")) {
                reply(ex, 200, "application/vnd.android.package-archive", d.update_file.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/api/common/apicommonutils/getFile")) {
                String key = p.get("key");
                if (key == null || !files.containsKey(key)) {
                    reply(ex, 404, "text/plain", new byte[0]);
                } else {
                    reply(ex, 200, fileTypes.get(key), files.get(key));
                }
            } else if (!path.startsWith("/api/")) {
                reply(ex, 404, "text/plain", new byte[0]);
            } else {
                JsonObject r = new JsonObject();
                try {
                    msg = "";
                    Object data = call(path.substring(5), p, file);
                    r.addProperty("ret", "1");
                    r.addProperty("msg", msg);
                    r.addProperty("msgno", "");
                    if (data != null) {
                        r.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
                    }
                } catch (Fail f) {
                    r.addProperty("ret", "0");
                    r.addProperty("msg", f.getMessage());
                    r.addProperty("msgno", f.msgno);
                }
                reply(ex, 200, "application/json;charset=UTF-8", GSON.toJson(r).getBytes(StandardCharsets.UTF_8));
            }
        } catch (UnknownPath e) {
            reply(ex, 404, "text/plain", new byte[0]);
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, 500, "text/plain", new byte[0]);
        }
    }

    static class UnknownPath extends RuntimeException {
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> p) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                p.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
    }

    /** Puts the text parts into p and returns the bytes of the (last) file part, or null. */
    private static byte[] multipart(byte[] b, String type, Map<String, String> p) {
        String boundary = type.replaceAll("(?s).*boundary=\"?([^\";]+)\"?.*", "$1");
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] file = null;
        int i = indexOf(b, Arrays.copyOfRange(next, 2, next.length), 0);
        while (i >= 0 && i + next.length < b.length && b[i + next.length - 2] != '-') {
            int headStart = i + next.length;
            int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            int end = headEnd < 0 ? -1 : indexOf(b, next, headEnd + 4);
            if (end < 0) {
                break;
            }
            String head = new String(b, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            byte[] value = Arrays.copyOfRange(b, headEnd + 4, end);
            if (head.contains("filename=")) {
                file = value;
            } else {
                p.put(head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1"), new String(value, StandardCharsets.UTF_8));
            }
            i = end + 2;
        }
        return file;
    }

    private static int indexOf(byte[] b, byte[] what, int from) {
        outer:
        for (int i = from; i <= b.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (b[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- endpoints ----

    private Object call(String path, Map<String, String> p, byte[] file) {
        switch (path) {
            case "doctor/commonresource/loadingPage": {
                JsonObject r = GSON.toJsonTree(d.loading).getAsJsonObject();
                r.addProperty("about_page", base + "about.html");
                r.addProperty("path", base + "download/ExampleDoctor.apk");
                return r;
            }
            case "doctor/doctorcenter/login": {
                String id = p.get("loginId");
                Doctor u = blank(id) ? null : first(d.doctors, x -> id.equals(x.user_login_id) || id.equals(x.phone));
                if (u == null || !u.password.equals(p.get("password"))) {
                    throw fail("登录ID或密码错误");
                }
                Session s = new Session();
                s.user = u;
                renew(s);
                return loginData(s);
            }
            case "common/apicommonutils/checkToken":
                return loginData(session(p));
            case "common/apicommonutils/refreshToken": {
                String refresh = p.get("refreshToken");
                Session s = blank(refresh) ? null : first(sessions.values(), x -> refresh.equals(x.refresh));
                if (s == null) {
                    throw new Fail("HD_E043", "登录已过期，请重新登录");
                }
                sessions.remove(s.access);
                renew(s);
                return obj("access_token", s.access, "refresh_token", s.refresh, "token_expire", TOKEN_EXPIRE);
            }
            case "doctor/doctorcenter/sendSecurityCode": {
                String phone = p.get("phone"), codeType = p.get("codeType");
                if (blank(phone)) {
                    throw fail("请输入手机号码");
                }
                Doctor owner = byPhone(phone);
                if ("1".equals(codeType) && owner == null) {
                    throw fail("该手机号码未注册");
                }
                if (!"1".equals(codeType) && owner != null) {
                    throw fail("该手机号码已被使用");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone + "#" + codeType, code);
                log("security code for " + phone + " (codeType " + codeType + "): " + code);
                return null;
            }
            case "doctor/doctorcenter/resetPwd": {
                String phone = p.get("phone"), pwd = p.get("pwd");
                String key = checkCode(phone, p.get("securityCode"), "1");
                Doctor u = byPhone(phone);
                if (u == null) {
                    throw fail("该手机号码未注册");
                }
                setPassword(u, pwd, p.get("confirmPwd"));
                codes.remove(key);
                msg = "密码重置成功";
                return null;
            }
            default:
                return callWithToken(path, p, file);
        }
    }

    private Object callWithToken(String path, Map<String, String> p, byte[] file) {
        Session session = session(p);
        Doctor me = session.user;
        // an assistant works on the contacts, members and groups of the doctor it serves
        Doctor o = me.helper_of == null ? me : doctor(me.helper_of);
        switch (path) {
            case "doctor/doctorcenter/logout":
                sessions.remove(session.access);
                return null;
            case "doctor/doctorcenter/getUserInfo":
                return obj("phone", me.phone, "user_login_id", me.user_login_id,
                        "login_id_changeflg", blank(me.user_login_id) ? "0" : "1");
            case "doctor/doctorcenter/setLoginId": {
                String id = p.get("loginUserId");
                if (!blank(me.user_login_id)) {
                    throw fail("登录ID只能设置一次");
                }
                if (blank(id)) {
                    throw fail("请输入登录ID");
                }
                if (first(d.doctors, x -> id.equals(x.user_login_id) || id.equals(x.phone)) != null) {
                    throw fail("该登录ID已被使用");
                }
                me.user_login_id = id;
                msg = "登录ID设置成功";
                return obj("user_login_id", id);
            }
            case "doctor/doctorcenter/changePhoneNo": {
                String phone = p.get("phone");
                String key = checkCode(phone, p.get("securityCode"), "2", "4");
                Doctor owner = byPhone(phone);
                if (owner != null && owner != me) {
                    throw fail("该手机号码已被使用");
                }
                me.phone = phone;
                codes.remove(key);
                msg = "手机号码已更换";
                return obj("phone", phone);
            }
            case "doctor/doctorcenter/changePwd":
                if (!me.password.equals(p.get("currentPwd"))) {
                    throw fail("当前密码错误");
                }
                setPassword(me, p.get("newPwd"), p.get("confirmPwd"));
                msg = "密码修改成功";
                return null;
            case "doctor/doctorcenter/getRecentlyPlan":
                return obj("recent_plan", me.recent_plan);
            case "doctor/doctorcenter/editRecentlyPlan":
                me.recent_plan = s(p.get("recentPlan"));
                msg = "近期安排已保存";
                return null;
            case "doctor/doctorcenter/getAutoResponse": {
                JsonObject r = obj("auto_reply_id", me.auto_reply_id, "reply_content", me.reply_content);
                r.add("auto_replay_list", GSON.toJsonTree(d.auto_replies));
                return r;
            }
            case "doctor/doctorcenter/setAutoResponse":
                me.auto_reply_id = s(p.get("autoReplyId"));
                me.reply_content = s(p.get("replyContent"));
                msg = "自动回复已设置";
                return null;

            // ---- groups and members ----
            case "doctor/groupmanage/getAllGroup": {
                List<Member> members = patients(o);
                JsonObject r = obj("famous_dr_num", String.valueOf(friendsOf(o, "1", null).size()),
                        "specialist_num", String.valueOf(friendsOf(o, "2", null).size()),
                        "patient_num", String.valueOf(members.size()),
                        "vip_patient_num", String.valueOf(members.stream().filter(m -> m.vip).count()));
                JsonArray dirs = new JsonArray();
                for (Group g : groups(o)) {
                    dirs.add(obj("dir_id", g.dir_id, "dir_name", g.dir_name, "dirNum", String.valueOf(g.members.size())));
                }
                r.add("custom_dir", dirs);
                return r;
            }
            case "doctor/groupmanage/getGroupDetail": {
                Group g = group(o, p.get("dir_id"));
                JsonObject r = obj("dir_name", g.dir_name, "set_top", g.set_top);
                r.add("patient_list", list(g.members.stream().map(this::member).collect(Collectors.toList()),
                        "patient_id", "name", "head_pic", "jid"));
                return r;
            }
            case "doctor/groupmanage/addGroupMember": {
                Group g;
                if (blank(p.get("dir_id"))) {
                    g = new Group();
                    g.dir_id = String.valueOf(++seq);
                    g.doctor_id = o.doctor_id;
                    g.dir_name = "";
                    g.set_top = "0";
                    g.set_top_time = "";
                    g.members = new ArrayList<>();
                    d.groups.add(g);
                } else {
                    g = group(o, p.get("dir_id"));
                }
                for (String id : s(p.get("patient_list")).split("[|,]")) {
                    Member m = member(id);
                    if (m != null && o.doctor_id.equals(m.doctor_id) && !g.members.contains(id)) {
                        g.members.add(id);
                    }
                }
                g.update_dt = now();
                return obj("dir_id", g.dir_id);
            }
            case "doctor/groupmanage/deleteGroupMember": {
                Group g = group(o, p.get("dir_id"));
                g.members.remove(p.get("patient_id"));
                g.update_dt = now();
                return null;
            }
            case "doctor/groupmanage/deleteGroup":
                d.groups.remove(group(o, p.get("dir_id")));
                return null;
            case "doctor/groupmanage/editGroupName": {
                Group g = group(o, p.get("dir_id"));
                g.dir_name = s(p.get("dir_name"));
                g.update_dt = now();
                return null;
            }
            case "doctor/groupmanage/topGroup": {
                Group g = group(o, p.get("dir_id"));
                g.set_top = "1".equals(p.get("set_top")) ? "1" : "0";
                g.set_top_time = g.update_dt = now();
                return null;
            }
            case "doctor/groupmanage/patientList": {
                String q = p.get("searchText"), groupId = p.get("groupId");
                Group g = blank(groupId) ? null : first(groups(o), x -> x.dir_id.equals(groupId));
                JsonArray r = new JsonArray();
                for (Member m : patients(o)) {
                    if (("1".equals(p.get("patientType")) && !m.vip) || (!blank(q) && !m.name.contains(q))) {
                        continue;
                    }
                    JsonObject j = pick(m, "patient_id", "name", "head_pic", "dues_level_pic", "address", "initial", "jid");
                    j.addProperty("group_id", g != null && g.members.contains(m.patient_id) ? g.dir_id : "");
                    r.add(j);
                }
                return obj("patient_list", r);
            }
            case "doctor/groupmanage/getPatientGroup": {
                JsonArray r = new JsonArray();
                r.add(obj("dir_id", "ALL", "dir_name", "全部会员"));
                r.add(obj("dir_id", "VIP", "dir_name", "VIP会员"));
                r.addAll(list(groups(o), "dir_id", "dir_name"));
                return obj("custom_dir", r);
            }
            case "doctor/groupmanage/groupPatientList": {
                String groupId = s(p.get("groupId"));
                List<Member> members = groupId.equals("ALL") ? patients(o)
                        : groupId.equals("VIP") ? patients(o).stream().filter(m -> m.vip).collect(Collectors.toList())
                        : group(o, groupId).members.stream().map(this::member).collect(Collectors.toList());
                return obj("patient_list", list(members, "patient_id", "jid"));
            }
            case "doctor/contactsmanage/synContacts": {
                JsonArray details = new JsonArray();
                for (Group g : groups(o)) {
                    for (String id : g.members) {
                        details.add(obj("dir_id", g.dir_id, "user_id", id, "jid", member(id).jid, "update_dt", g.update_dt));
                    }
                }
                JsonObject r = obj();
                r.add("group_list", list(groups(o), "dir_id", "dir_name", "set_top", "set_top_time", "update_dt"));
                r.add("group_detail_list", details);
                return r;
            }
            case "doctor/contactsmanage/patientDetail": {
                Member m = member(p.get("patientId"));
                if (m == null) {
                    throw fail("会员不存在");
                }
                return pick(m, "patient_id", "jid", "name", "head_pic", "dues_level_pic", "address",
                        "health_info_base", "health_info_detail");
            }
            case "doctor/contactsmanage/initConsult": {
                Member m = member(p.get("patientId"));
                boolean mine = m != null && o.doctor_id.equals(m.doctor_id);
                msg = !mine ? "该会员不是您的会员，不能发送消息" : m.service_expired ? "该会员的服务已到期，不能发送消息" : "";
                return obj("is_text_enabled", msg.isEmpty() ? "0" : "1");
            }

            // ---- doctors and friends ----
            case "doctor/contactsmanage/myFriend": {
                JsonArray r = new JsonArray();
                for (Friend f : friendsOf(o, p.get("doctorType"), p.get("searchText"))) {
                    Doctor x = doctor(other(f, o));
                    JsonObject j = pick(x, DOCTOR_BRIEF);
                    j.addProperty("jid", x.jid);
                    j.addProperty("initial", x.initial);
                    j.addProperty("manage_flg", s(f.manage_flg));
                    r.add(j);
                }
                return obj("doctor_list", r);
            }
            case "doctor/contactsmanage/doctorList": {
                String type = p.get("doctorType"), q = p.get("searchText");
                List<Doctor> all = d.doctors.stream().filter(x -> "D".equals(x.user_type) && x != o
                        && (blank(type) || type.equals(x.doctor_type)) && (blank(q) || x.name.contains(q)))
                        .collect(Collectors.toList());
                int start = Math.min(all.size(), blank(p.get("startNo")) ? 0 : Integer.parseInt(p.get("startNo")));
                int end = blank(p.get("loadNum")) ? all.size() : Math.min(all.size(), start + Integer.parseInt(p.get("loadNum")));
                return obj("doctor_list", list(all.subList(start, end), DOCTOR_BRIEF));
            }
            case "doctor/contactsmanage/doctorDetail": {
                Doctor x = doctor(p.get("doctorId"));
                if (x == null) {
                    throw fail("医生不存在");
                }
                JsonObject r = pick(x, "doctor_id", "jid", "name", "head_pic", "doctor_type", "doctor_type_pic",
                        "doctor_title", "hospital_name", "department_name", "recent_plan", "specialty", "academic_assignment");
                r.addProperty("btn_disp", linked(me, x) ? "3" : "2");
                return r;
            }
            case "doctor/contactsmanage/newFriend":
                return obj("new_friend_list", list(d.requests.stream().filter(r -> r.to.equals(o.doctor_id))
                                .map(r -> doctor(r.from)).collect(Collectors.toList()),
                        "doctor_id", "jid", "name", "head_pic", "doctor_type_pic", "doctor_title", "hospital_name"));
            case "doctor/contactsmanage/addFriend": {
                Doctor t = doctor(p.get("tgtDoctorId"));
                if (t == null || t == o) {
                    throw fail("不能添加该医生为好友");
                }
                if (friend(o, t) != null) {
                    throw fail("对方已经是您的好友");
                }
                if (first(d.requests, r -> r.from.equals(o.doctor_id) && r.to.equals(t.doctor_id)) == null) {
                    Request r = new Request();
                    r.from = o.doctor_id;
                    r.to = t.doctor_id;
                    d.requests.add(r);
                }
                notice(t, 10, o.name + "请求添加您为好友", o);
                msg = "好友申请已发送";
                return null;
            }
            case "doctor/contactsmanage/accept": {
                Doctor from = doctor(p.get("fromDoctorId"));
                if (from == null || !d.requests.removeIf(r -> r.from.equals(from.doctor_id) && r.to.equals(o.doctor_id))) {
                    throw fail("该好友申请已失效");
                }
                d.requests.removeIf(r -> r.from.equals(o.doctor_id) && r.to.equals(from.doctor_id));
                Friend f = new Friend();
                f.a = from.doctor_id;
                f.b = o.doctor_id;
                f.manage_flg = "0";
                d.friends.add(f);
                notice(from, 11, "我已通过您的好友申请，现在可以开始聊天了", o);
                return null;
            }
            case "doctor/contactsmanage/deleteFriend": {
                Doctor t = doctor(p.get("friendDrId"));
                if (t == null) {
                    throw fail("医生不存在");
                }
                Friend f = friend(o, t);
                if (f != null && "1".equals(f.manage_flg)) {
                    throw fail("该好友不能删除");
                }
                boolean request = d.requests.removeIf(r -> (r.from.equals(o.doctor_id) && r.to.equals(t.doctor_id))
                        || (r.from.equals(t.doctor_id) && r.to.equals(o.doctor_id)));
                if (f == null && !request) {
                    throw fail("对方不是您的好友");
                }
                d.friends.remove(f);
                notice(t, 13, f != null ? o.name + "已解除与您的好友关系" : o.name + "拒绝了您的好友申请", o);
                return null;
            }
            case "doctor/contactsmanage/initFriendChat": {
                Doctor x = doctor(p.get("friendDrId"));
                msg = x != null && linked(me, x) ? "" : "对方不是您的好友，不能发送消息";
                return obj("is_text_enabled", msg.isEmpty() ? "0" : "1");
            }

            // ---- helpers, customer service, files ----
            case "doctor/helpermanage/myHelpers": {
                List<Doctor> r = me.helper_of != null ? Arrays.asList(o)
                        : d.doctors.stream().filter(x -> me.doctor_id.equals(x.helper_of)).collect(Collectors.toList());
                return obj("data_list", list(r, "doctor_id", "jid", "name", "head_pic", "doctor_type", "doctor_type_pic"));
            }
            case "doctor/helpermanage/checkChatDelete": {
                Doctor x = doctor(p.get("userId"));
                if (x != null && helpers(me, x)) {
                    throw fail("正在服务中的会话不能删除");
                }
                return null;
            }
            case "common/servicecenter/distributeService": {
                Account a = first(d.services, x -> x.service_type.equals(p.get("serviceType")));
                if (a == null) {
                    throw fail("暂无可分配的客服");
                }
                return obj("jid", a.jid, "session_id", String.valueOf(++seq), "name", a.name);
            }
            case "common/bizcommon/sendFile": {
                if (file == null) {
                    throw fail("没有上传文件");
                }
                String key = UUID.randomUUID().toString().replace("-", "");
                files.put(key, file);
                fileTypes.put(key, "20".equals(p.get("fileType")) ? "audio/mp4"
                        : "14".equals(p.get("fileType")) ? "image/jpeg" : "application/octet-stream");
                return key;
            }
            default:
                throw new UnknownPath();
        }
    }

    // ---- helpers on the state ----

    private static Fail fail(String msg) {
        return new Fail("", msg);
    }

    private Session session(Map<String, String> p) {
        Session s = sessions.get(s(p.get("token")));
        if (s == null) {
            throw new Fail("HD_E042", "登录已失效，请重新登录");
        }
        if (s.issued + TOKEN_EXPIRE < System.currentTimeMillis()) {
            throw new Fail("HD_E043", "登录已过期，请重新登录");
        }
        return s;
    }

    private void renew(Session s) {
        s.access = UUID.randomUUID().toString().replace("-", "");
        s.refresh = UUID.randomUUID().toString().replace("-", "");
        s.issued = System.currentTimeMillis();
        sessions.put(s.access, s);
    }

    private JsonObject loginData(Session s) {
        Doctor u = s.user;
        JsonObject r = pick(u, "name", "head_pic", "phone", "user_login_id", "jid", "of_password", "doctor_id",
                "doctor_type", "doctor_type_pic", "user_type");
        r.addProperty("access_token", s.access);
        r.addProperty("refresh_token", s.refresh);
        r.addProperty("token_expire", s.issued + TOKEN_EXPIRE - System.currentTimeMillis());
        r.add("doctor_list", list(u.helper_of == null ? new ArrayList<Doctor>() : Arrays.asList(doctor(u.helper_of)),
                "doctor_id", "jid", "head_pic", "name", "doctor_type", "doctor_type_pic"));
        return r;
    }

    /** Checks code against the last code sent to phone for one of codeTypes; returns its key. */
    private String checkCode(String phone, String code, String... codeTypes) {
        for (String t : codeTypes) {
            if (!blank(code) && code.equals(codes.get(phone + "#" + t))) {
                return phone + "#" + t;
            }
        }
        throw fail("验证码错误");
    }

    private static void setPassword(Doctor u, String pwd, String confirmPwd) {
        if (blank(pwd)) {
            throw fail("请输入新密码");
        }
        if (!pwd.equals(confirmPwd)) {
            throw fail("两次输入的密码不一致");
        }
        u.password = pwd;
    }

    private Doctor doctor(String id) {
        return first(d.doctors, x -> x.doctor_id.equals(id));
    }

    private Doctor byPhone(String phone) {
        return first(d.doctors, x -> phone.equals(x.phone));
    }

    private Member member(String id) {
        return first(d.members, m -> m.patient_id.equals(id));
    }

    /** Members of doctor o, sorted by initial (A-Z, then the rest). */
    private List<Member> patients(Doctor o) {
        return d.members.stream().filter(m -> o.doctor_id.equals(m.doctor_id))
                .sorted(Comparator.comparing(m -> initialKey(m.initial))).collect(Collectors.toList());
    }

    /** Custom groups of doctor o, pinned ones first. */
    private List<Group> groups(Doctor o) {
        return d.groups.stream().filter(g -> o.doctor_id.equals(g.doctor_id))
                .sorted(Comparator.comparing((Group g) -> !"1".equals(g.set_top))
                        .thenComparing(g -> s(g.set_top_time), Comparator.reverseOrder()))
                .collect(Collectors.toList());
    }

    private Group group(Doctor o, String dirId) {
        Group g = first(groups(o), x -> x.dir_id.equals(dirId));
        if (g == null) {
            throw fail("分组不存在");
        }
        return g;
    }

    private Friend friend(Doctor a, Doctor b) {
        return first(d.friends, f -> (f.a.equals(a.doctor_id) && f.b.equals(b.doctor_id))
                || (f.a.equals(b.doctor_id) && f.b.equals(a.doctor_id)));
    }

    private static String other(Friend f, Doctor o) {
        return f.a.equals(o.doctor_id) ? f.b : f.a;
    }

    /** Friendships of o with doctors of doctorType (all if blank) whose name contains q, sorted by initial. */
    private List<Friend> friendsOf(Doctor o, String doctorType, String q) {
        return d.friends.stream().filter(f -> f.a.equals(o.doctor_id) || f.b.equals(o.doctor_id))
                .filter(f -> {
                    Doctor x = doctor(other(f, o));
                    return (blank(doctorType) || doctorType.equals(x.doctor_type)) && (blank(q) || x.name.contains(q));
                })
                .sorted(Comparator.comparing(f -> initialKey(doctor(other(f, o)).initial)))
                .collect(Collectors.toList());
    }

    private static boolean helpers(Doctor a, Doctor b) {
        return a.doctor_id.equals(b.helper_of) || b.doctor_id.equals(a.helper_of);
    }

    /** Whether me may chat with x: friends (of the doctor an assistant serves) or assistant and doctor. */
    private boolean linked(Doctor me, Doctor x) {
        Doctor o = me.helper_of == null ? me : doctor(me.helper_of);
        return helpers(me, x) || friend(o, x) != null;
    }

    /** Sends the chat notice (MessageBody JSON of messageType) from the "system" account to t, about o. */
    private void notice(Doctor t, int messageType, String text, Doctor o) {
        JsonObject params = obj("fromUserJid", o.jid, "fromUserId", o.doctor_id, "fromUserName", o.name,
                "fromUserImage", o.head_pic, "fromUserTypeImage", o.doctor_type_pic);
        params.addProperty("businessType", Integer.parseInt(o.doctor_type));
        JsonObject body = obj("messageType", String.valueOf(messageType), "messageBody", text);
        body.add("params", params);
        chat.send(t.jid, GSON.toJson(body));
    }

    // ---- small utilities ----

    private static String initialKey(String initial) {
        return initial != null && initial.matches("[A-Z]") ? initial : "[";
    }

    private static <T> T first(Iterable<T> items, java.util.function.Predicate<T> test) {
        for (T x : items) {
            if (test.test(x)) {
                return x;
            }
        }
        return null;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String s(String s) {
        return s == null ? "" : s;
    }

    private static String now() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    /** An object of key, value pairs (JSON values, numbers, else strings; null becomes ""). */
    private static JsonObject obj(Object... kv) {
        JsonObject r = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            r.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v) : new JsonPrimitive(v == null ? "" : v.toString()));
        }
        return r;
    }

    /** The named fields of o; missing ones become "". */
    private static JsonObject pick(Object o, String... keys) {
        JsonObject all = GSON.toJsonTree(o).getAsJsonObject();
        JsonObject r = new JsonObject();
        for (String k : keys) {
            r.add(k, all.has(k) ? all.get(k) : new JsonPrimitive(""));
        }
        return r;
    }

    private static JsonArray list(List<?> items, String... keys) {
        JsonArray r = new JsonArray();
        for (Object x : items) {
            r.add(pick(x, keys));
        }
        return r;
    }

    /**
     * Sends the backend's chat notices (friend request / accepted / removed) from the "system" chat account.
     * Chat server: 127.0.0.1:5222 (system property xmpp.host), TLS required; when it cannot be reached the
     * notice is dropped and the backend carries on.
     */
    static final class ChatNotifier {
        /** The chat domain: the app's XMPPConnectionManager.XMPP_HOST_NAME. */
        static final String DOMAIN = "im.service.example";

        private final String user;
        private final String password;
        private XMPPTCPConnection connection;

        ChatNotifier(String user, String password) {
            this.user = user;
            this.password = password;
        }

        /** Sends body (MessageBody JSON) as a chat message to the local part toJid. */
        void send(String toJid, String body) {
            try {
                if (connection == null || !connection.isAuthenticated()) {
                    close();
                    connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                            .setUsernameAndPassword(user, password)
                            .setServiceName(DOMAIN)
                            .setHost(System.getProperty("xmpp.host", "127.0.0.1"))
                            .setPort(5222)
                            .setSecurityMode(ConnectionConfiguration.SecurityMode.required)
                            .setResource("backend")
                            .setConnectTimeout(3000)
                            .build());
                    connection.connect();
                    connection.login();
                }
                Message message = new Message(toJid + "@" + DOMAIN, Message.Type.chat);
                message.setBody(body);
                connection.sendPacket(message);
                log("notice to " + toJid + ": " + body);
            } catch (Exception e) {
                log("chat server not reached, notice to " + toJid + " dropped: " + e);
                close();
            }
        }

        void close() {
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
        }
    }
}

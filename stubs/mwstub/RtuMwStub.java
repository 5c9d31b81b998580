/*
 * Stand-in for the RTU communication middleware (the server that commands the field RTUs), for tests
 * and local runs only; the real middleware is not part of this project.
 * It keeps a small in-memory model of the known RTUs (online flag, valve state, last command, log lines)
 * and answers the middleware's HTTP API under /rtuMw/com/ from that state: inner commands (online
 * queries, RTU status), commands to RTUs (accepted at once, carried out ~100 ms later, the result POSTed
 * to the command's rtuResultSendWebUrl), registration of the message receiver address, RTU logs, and
 * simulated RTU software upgrades whose progress is POSTed to the task's callbackWebUrl every ~200 ms.
 * Run: java mwstub.RtuMwStub <port> <orgTag> [onlineRtu,...] [offlineRtu,...]
 */
package mwstub;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONException;
import com.alibaba.fastjson2.JSONObject;
import com.alibaba.fastjson2.JSONWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.net.http.*;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.*;

public class RtuMwStub {
    private static final DateTimeFormatter FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String JSON_TYPE = "application/json;charset=UTF-8";
    private static final int PACKAGE_SIZE = 512;

    private static class Rtu {
        final String addr;
        final boolean online;
        boolean valveOpen;
        String lastCom, lastComDt;
        final List<String> logs = new ArrayList<>();
        Rtu(String addr, boolean online) { this.addr = addr; this.online = online; }
    }

    private static class UpgradeJob {
        final String id, callbackWebUrl;
        final List<JSONObject> states = new ArrayList<>();
        volatile boolean over;
        Thread thread;
        UpgradeJob(String id, String callbackWebUrl) { this.id = id; this.callbackWebUrl = callbackWebUrl; }
    }

    private final int port;
    private final String orgTag;
    private final Map<String, Rtu> rtus = new LinkedHashMap<>();
    private final HttpClient http = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(3)).build();
    private volatile String msReceiverWebUrl;
    private volatile UpgradeJob job;
    private HttpServer server;
    private ExecutorService pool;
    private ScheduledExecutorService timer;

    public RtuMwStub(int port, String orgTag, Collection<String> onlineRtus, Collection<String> offlineRtus) {
        this.port = port;
        this.orgTag = orgTag == null ? "" : orgTag;
        if (onlineRtus != null) onlineRtus.forEach(a -> addRtu(a, true));
        if (offlineRtus != null) offlineRtus.forEach(a -> addRtu(a, false));
    }

    private void addRtu(String addr, boolean online) {
        if (addr != null && !addr.isBlank()) rtus.put(addr.trim(), new Rtu(addr.trim(), online));
    }

    public synchronized RtuMwStub start() {
        try {
            server = HttpServer.create(new InetSocketAddress(port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        pool = Executors.newFixedThreadPool(8, daemon("rtumw-http"));
        timer = Executors.newSingleThreadScheduledExecutor(daemon("rtumw-cmd"));
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public synchronized void stop() {
        UpgradeJob j = job;
        if (j != null) { j.over = true; if (j.thread != null) j.thread.interrupt(); }
        if (server != null) server.stop(0);
        if (pool != null) pool.shutdownNow();
        if (timer != null) timer.shutdownNow();
    }

    public int getPort() { return server != null ? server.getAddress().getPort() : port; }

    public String getMsReceiverWebUrl() { return msReceiverWebUrl; }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String want = switch (path) {
                case "/rtuMw/com/send", "/rtuMw/com/upgradeRtu" -> "POST";
                case "/rtuMw/com/registerMsReceiverWebUrl", "/rtuMw/com/rtuLogFile", "/rtuMw/com/rtuLogText",
                        "/rtuMw/com/ugForceOver" -> "GET";
                default -> null;
            };
            if (want == null) { json(ex, 404, resp(false, "没有这个接口: " + path, null)); return; }
            if (!want.equalsIgnoreCase(ex.getRequestMethod())) { json(ex, 405, resp(false, path + "只支持" + want, null)); return; }
            switch (path) {
                case "/rtuMw/com/send" -> json(ex, 200, command(body(ex)));
                case "/rtuMw/com/upgradeRtu" -> json(ex, 200, upgrade(body(ex)));
                case "/rtuMw/com/registerMsReceiverWebUrl" -> json(ex, 200, register(q.get("msReceiverWebUrl")));
                case "/rtuMw/com/ugForceOver" -> json(ex, 200, forceOver());
                default -> { // rtuLogText, rtuLogFile
                    String a = q.get("rtuAddr");
                    List<String> lines = logs(a);
                    if (blank(a)) json(ex, 200, resp(false, "缺少参数rtuAddr", null));
                    else if (path.endsWith("Text"))
                        json(ex, 200, resp(true, "成功", lines.isEmpty() ? JSONArray.of("控制器" + a + "没有日志") : new JSONArray(lines)));
                    else write(ex, 200, "application/octet-stream", String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (JSONException e) {
            json(ex, 400, resp(false, "请求体不是有效的JSON: " + e.getMessage(), null));
        } catch (Exception e) {
            json(ex, 500, resp(false, "处理请求出错: " + e, null));
        } finally {
            ex.close();
        }
    }

    private JSONObject command(JSONObject cmd) {
        if (cmd == null) return resp(false, "请求体为空", null);
        if ("innerCommand".equals(cmd.getString("type"))) return inner(cmd);
        String addr = cmd.getString("rtuAddr");
        Rtu rtu = addr == null ? null : rtus.get(addr.trim());
        if (rtu == null) return resp(false, "控制器" + addr + "未知", null);
        if (!rtu.online) return resp(false, "控制器" + addr + "不在线", null);
        JSONObject echo = new JSONObject(cmd);
        echo.put("param", obj("success", true));
        timer.schedule(() -> execute(rtu, cmd), 100, TimeUnit.MILLISECONDS);
        return resp(true, "命令已下发", echo);
    }

    private JSONObject inner(JSONObject cmd) {
        String code = cmd.getString("code");
        Object param = cmd.get("param");
        boolean ok = code != null && code.matches("LCD00(01|02|12)");
        Rtu r = param == null ? null : rtus.get(param.toString().trim());
        JSONObject att = !ok ? null : switch (code) {
            case "LCD0001" -> onlineMap(rtus.keySet());
            case "LCD0002" -> onlineMap(param instanceof Collection<?> c ? c
                    : Arrays.asList(param == null ? new String[0] : param.toString().split(",")));
            default -> r == null ? null : status(r);
        };
        JSONObject res = obj("id", cmd.get("id"), "type", "innerCommand", "code", code, "param", obj("success", ok));
        if (att != null) res.put("attachment", att);
        return resp(true, ok ? "成功" : "不支持的内部命令" + code, res);
    }

    private JSONObject onlineMap(Collection<?> addrs) {
        JSONObject o = new JSONObject();
        for (Object x : addrs) {
            String a = String.valueOf(x).trim();
            if (!a.isEmpty()) o.put(a, rtus.containsKey(a) && rtus.get(a).online);
        }
        return o;
    }

    private static JSONObject status(Rtu r) {
        synchronized (r) {
            return obj("rtuAddr", r.addr, "onLine", r.online, "valveOpen", r.valveOpen, "lastCom", r.lastCom, "lastComDt", r.lastComDt);
        }
    }

    private void execute(Rtu rtu, JSONObject cmd) {
        try {
            String code = cmd.getString("code"), protocol = cmd.getString("protocol"), now = now();
            Object param = cmd.get("param");
            boolean valve;
            synchronized (rtu) {
                rtu.lastCom = code;
                rtu.lastComDt = now;
                Boolean v = valveEffect(protocol, code);
                if (v != null) rtu.valveOpen = v;
                valve = rtu.valveOpen;
                rtu.logs.add((now + " 命令" + code + " " + JSON.toJSONString(param)).replace("控制器", "RTU"));
            }
            String url = cmd.getString("rtuResultSendWebUrl");
            if (blank(url)) return;
            JSONObject answer = param instanceof Map<?, ?> m ? new JSONObject(m) : obj("param", param);
            answer.putAll(obj("commandCode", code, "success", true, "valveOpen", valve, "rtuDt", now));
            post(url, obj("rtuAddr", rtu.addr, "protocol", protocol, "code", code, "commandId", cmd.get("id"),
                    "subData", obj("rtuAddr", rtu.addr, "subData", answer)));
        } catch (Throwable t) {
            System.out.println("carrying out command failed: " + t);
        }
    }

    private static Boolean valveEffect(String protocol, String code) {
        if (protocol == null || code == null) return null;
        String c = code.toUpperCase();
        if (protocol.equals("p206V202404")) {
            return c.equals("92") || c.equals("A2") ? Boolean.TRUE : c.equals("93") || c.equals("A3") ? Boolean.FALSE : null;
        }
        if (protocol.equals("p206V1") || protocol.equals("p206V2")) {
            return c.equals("92") || c.equals("97") ? Boolean.TRUE : c.equals("93") || c.equals("98") ? Boolean.FALSE : null;
        }
        return null;
    }

    private JSONObject register(String url) {
        if (blank(url)) return resp(false, "缺少参数msReceiverWebUrl", null);
        msReceiverWebUrl = url;
        System.out.println("registered message receiver: " + url);
        return resp(true, "注册成功", "注册成功");
    }

    private List<String> logs(String addr) {
        Rtu r = addr == null ? null : rtus.get(addr.trim());
        if (r == null) return List.of();
        synchronized (r) { return new ArrayList<>(r.logs); }
    }

    private synchronized JSONObject upgrade(JSONObject vo) {
        UpgradeJob cur = job;
        if (cur != null && !cur.over) return resp(false, "有升级任务正在执行", "有升级任务正在执行");
        if (vo == null) return resp(false, "请求体为空", "请求体为空");
        String id = vo.getString("id"), data64 = vo.getString("softFileData64");
        JSONArray list = vo.getJSONArray("rtuAddrList");
        List<String> missing = new ArrayList<>();
        if (blank(id)) missing.add("id");
        if (list == null || list.isEmpty()) missing.add("rtuAddrList");
        if (blank(data64)) missing.add("softFileData64");
        if (!missing.isEmpty()) {
            String m = "缺少" + String.join("、", missing);
            return resp(false, m, m);
        }
        int size;
        try {
            size = Base64.getDecoder().decode(data64.replaceAll("\\s", "")).length;
        } catch (IllegalArgumentException e) {
            return resp(false, "softFileData64不是有效的Base64", "softFileData64不是有效的Base64");
        }
        int total = Math.max(1, (size + PACKAGE_SIZE - 1) / PACKAGE_SIZE), store = vo.getIntValue("softStoreAddr");
        UpgradeJob j = new UpgradeJob(id, vo.getString("callbackWebUrl"));
        for (Object o : new LinkedHashSet<>(list)) {
            j.states.add(obj("rtuAddr", String.valueOf(o), "state", 0, "totalPackage", total, "currentPackage", 0,
                    "currentRamAddr", store, "lastDownDt", null, "lastDownDtAt", 0L, "reTryTimes", 0, "isOver", false));
        }
        j.thread = new Thread(() -> runJob(j, store), "rtumw-upgrade");
        j.thread.setDaemon(true);
        job = j;
        j.thread.start();
        return resp(true, "升级任务已接收", "升级任务已接收");
    }

    private void runJob(UpgradeJob j, int store) {
        try {
            while (!j.over) {
                Thread.sleep(200);
                JSONObject info;
                synchronized (j) {
                    if (j.over) return;
                    for (JSONObject s : j.states) {
                        if (s.getBooleanValue("isOver")) continue;
                        Rtu r = rtus.get(s.getString("rtuAddr"));
                        if (r == null || !r.online) {
                            s.putAll(obj("state", -1, "isOver", true));
                            continue;
                        }
                        int cur = s.getIntValue("currentPackage") + 1;
                        boolean done = cur >= s.getIntValue("totalPackage");
                        s.putAll(obj("state", done ? 2 : 1, "currentPackage", cur, "currentRamAddr", store + PACKAGE_SIZE * (cur - 1),
                                "lastDownDt", now(), "lastDownDtAt", System.currentTimeMillis(), "isOver", done));
                    }
                    info = upgradeInfo(j);
                    if (info.getJSONObject("ugOverallState").getBooleanValue("allOver")) j.over = true;
                }
                if (!blank(j.callbackWebUrl)) post(j.callbackWebUrl, info);
            }
        } catch (InterruptedException e) {
            // forced over or stopped
        } catch (Throwable t) {
            j.over = true;
            System.out.println("upgrade job " + j.id + " failed: " + t);
        }
    }

    private static JSONObject upgradeInfo(UpgradeJob j) {
        int off = 0, unStart = 0, running = 0, success = 0, over = 0;
        JSONArray list = new JSONArray();
        for (JSONObject s : j.states) {
            switch (s.getIntValue("state")) {
                case 0 -> unStart++;
                case 1 -> running++;
                case 2 -> success++;
                default -> off++;
            }
            if (s.getBooleanValue("isOver")) over++;
            list.add(new JSONObject(s));
        }
        JSONObject o = obj("rtuTotal", j.states.size(), "offLineTotal", off, "unStartTotal", unStart, "runningTotal", running,
                "successTotal", success, "failTotal", off, "dieOneTotal", 0, "dieMultiTotal", 0, "overTotal", over,
                "allOver", over == j.states.size());
        return obj("ugTaskId", j.id, "ugOverallState", o, "ugRtuStateList", list);
    }

    private synchronized JSONObject forceOver() {
        UpgradeJob j = job;
        if (j == null || j.over) return resp(true, "当前没有升级任务", "当前没有升级任务");
        synchronized (j) { j.over = true; }
        if (j.thread != null) j.thread.interrupt();
        return resp(true, "已强制结束升级任务", "已强制结束升级任务");
    }

    private void post(String url, JSONObject body) {
        try {
            HttpRequest req = HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(5))
                    .header("Content-Type", JSON_TYPE).header("Token", orgTag)
                    .POST(HttpRequest.BodyPublishers.ofByteArray(JSON.toJSONBytes(body, JSONWriter.Feature.WriteNulls)))
                    .build();
            HttpResponse<String> r = http.send(req, HttpResponse.BodyHandlers.ofString());
            if (r.statusCode() / 100 != 2) System.out.println("POST " + url + " answered HTTP " + r.statusCode());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            System.out.println("POST " + url + " interrupted");
        } catch (Exception e) {
            System.out.println("POST " + url + " failed: " + e);
        }
    }

    private static JSONObject resp(boolean ok, String msg, Object content) {
        return obj("code", ok ? "0001" : "1001", "success", ok, "msg", msg, "content", content);
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static JSONObject body(HttpExchange ex) throws IOException {
        byte[] b = ex.getRequestBody().readAllBytes();
        return b.length == 0 ? null : JSON.parseObject(b);
    }

    private static void json(HttpExchange ex, int status, JSONObject body) throws IOException {
        write(ex, status, JSON_TYPE, JSON.toJSONBytes(body, JSONWriter.Feature.WriteNulls));
    }

    private static void write(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            m.putIfAbsent(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static boolean blank(String s) { return s == null || s.isBlank(); }

    private static String now() { return LocalDateTime.now().format(FMT); }

    private static ThreadFactory daemon(String name) {
        return r -> { Thread t = new Thread(r, name); t.setDaemon(true); return t; };
    }

    private static List<String> split(String[] args, int i) {
        return args.length > i ? Arrays.stream(args[i].split(",")).map(String::trim).filter(s -> !s.isEmpty()).toList() : List.of();
    }

    public static void main(String[] args) throws InterruptedException {
        if (args.length < 2) {
            System.err.println("usage: RtuMwStub <port> <orgTag> [onlineRtu,...] [offlineRtu,...]");
            System.exit(2);
        }
        RtuMwStub stub = new RtuMwStub(Integer.parseInt(args[0].trim()), args[1], split(args, 2), split(args, 3)).start();
        Runtime.getRuntime().addShutdownHook(new Thread(stub::stop));
        System.out.println("RTU middleware stand-in listening on http://0.0.0.0:" + stub.getPort() + "/rtuMw/com/ (org tag "
                + args[1] + ", online " + split(args, 2) + ", offline " + split(args, 3) + ")");
        Thread.currentThread().join();
    }
}

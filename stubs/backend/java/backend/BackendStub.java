// Stand-in for the app's server (http://203.0.113.10:8081 and http://203.0.113.1:8081). The JVM's HTTP proxy
// setting (http.proxyHost=127.0.0.1, http.proxyPort=18081) sends the app's requests here. JDK only, one file,
// state in memory, seeded from backend-data.json. Run alone: java stubs/backend/java/backend/BackendStub.java [port]
// Set -Dbackend.log=true to log one line per request to stderr, -Dbackend.data=<file> to use another seed file.
// /api/upload is public: the app's upload sends no session headers.
package backend;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.*;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.*;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;
import java.util.zip.*;

public class BackendStub {
    private static final Charset UTF8 = StandardCharsets.UTF_8;
    private static final Charset LATIN1 = StandardCharsets.ISO_8859_1;
    private static final String JSON_TYPE = "application/json;charset=utf-8";
    private static final boolean LOG = Boolean.getBoolean("backend.log");
    private static final Set<String> PUBLIC_API = new HashSet<>(Arrays.asList("/api/login", "/api/update", "/api/weather"));
    private static final Pattern PART_NAME = Pattern.compile("(?i)(?:^|[;\\s])name=\"([^\"]*)\"");
    private static final Pattern PART_FILENAME = Pattern.compile("(?i)filename=\"([^\"]*)\"");
    private static BackendStub instance;

    private final SecureRandom random = new SecureRandom();

    // In-memory state, rebuilt by reset().
    private Map<String, Object> data;
    private final Map<String, Map<String, Object>> drivers = new LinkedHashMap<>();
    private final Map<Long, Map<String, Object>> orders = new LinkedHashMap<>();
    private final Map<String, String[]> sessions = new HashMap<>(); // token -> {secret, phone}
    private final Map<String, byte[]> files = new HashMap<>();      // "upload/..." -> bytes (uploads and images)
    private byte[] generatedApk;
    private long nextCarId;

    /** A finished reply. */
    private static class Resp {
        final int code;
        final String type;
        final byte[] body;

        Resp(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    private BackendStub(int port) throws IOException {
        reset();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    // ---------------------------------------------------------------- public API

    /** Starts the stand-in once per JVM; returns the running instance if there is one. */
    public static synchronized BackendStub start(int port) {
        if (instance == null) {
            try {
                instance = new BackendStub(port);
            } catch (IOException e) {
                throw new IllegalStateException("backend stub cannot listen on port " + port, e);
            }
        }
        return instance;
    }

    /** Reseeds all state (sessions, orders, balances, records, uploads, update info) from the data file. */
    @SuppressWarnings("unchecked")
    public synchronized void reset() {
        try {
            data = (Map<String, Object>) Json.parse(loadSeed());
        } catch (IOException e) {
            throw new IllegalStateException("cannot read backend-data.json", e);
        }
        drivers.clear();
        for (Object o : list(data, "drivers")) {
            Map<String, Object> d = (Map<String, Object>) o;
            drivers.put(str(d, "phone"), d);
        }
        orders.clear();
        for (Object o : list(data, "orders")) {
            Map<String, Object> ord = (Map<String, Object>) o;
            orders.put(lng(ord.get("id")), ord);
        }
        nextCarId = 1;
        for (Object o : list(data, "cars")) nextCarId = Math.max(nextCarId, lng(((Map<String, Object>) o).get("id")) + 1);
        sessions.clear();
        files.clear();
        Object images = data.get("images");
        if (images instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) images).entrySet()) {
                files.put(e.getKey(), png(String.valueOf(e.getValue())));
            }
        }
    }

    @SuppressWarnings("unchecked")
    public synchronized void setUpdate(int version, String versionNo, String description) {
        Map<String, Object> u = (Map<String, Object>) data.get("update");
        u.put("version", version);
        u.put("version_no", versionNo);
        u.put("description", description);
    }

    /** The order in the push-message shape the app parses, or null if there is no such order. */
    public synchronized String orderJson(long id) {
        Map<String, Object> o = orders.get(id);
        return o == null ? null : Json.write(pushShape(o));
    }

    /** The order's status, or -1 if there is no such order. */
    public synchronized int orderStatus(long id) {
        Map<String, Object> o = orders.get(id);
        return o == null ? -1 : (int) num(o, "status");
    }

    /** The driver's balance (ye). */
    public synchronized double balance(String phone) {
        Map<String, Object> d = drivers.get(phone);
        if (d == null) throw new IllegalArgumentException("no driver " + phone);
        return num(map(d, "amount"), "ye");
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18081;
        start(port);
        System.err.println("backend stub listening on 127.0.0.1:" + port);
        new CountDownLatch(1).await();
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        String path = "?";
        Resp r;
        try {
            URI uri = ex.getRequestURI();
            path = pathOf(uri);
            byte[] body = readAll(ex.getRequestBody());
            r = route(ex.getRequestMethod(), path, uri, ex.getRequestHeaders(), body);
        } catch (Exception e) {
            r = new Resp(500, JSON_TYPE, envelope("ERROR", "服务器错误: " + e, null).getBytes(UTF8));
            if (LOG) e.printStackTrace();
        }
        if (LOG) System.err.println("[backend] " + ex.getRequestMethod() + " " + path + " -> " + r.code + " " + r.body.length + "B");
        try {
            ex.getResponseHeaders().set("Content-Type", r.type);
            ex.sendResponseHeaders(r.code, r.body.length == 0 ? -1 : r.body.length);
            if (r.body.length > 0) ex.getResponseBody().write(r.body);
        } finally {
            ex.close();
        }
    }

    /** The path of an origin-form or absolute-form request URI, with repeated slashes collapsed. */
    private static String pathOf(URI uri) {
        String p = uri.getPath();
        if (p == null) {
            String s = uri.toString();
            int i = s.indexOf("://");
            if (i >= 0) s = s.indexOf('/', i + 3) >= 0 ? s.substring(s.indexOf('/', i + 3)) : "/";
            int q = s.indexOf('?');
            p = q >= 0 ? s.substring(0, q) : s;
        }
        if (p.isEmpty()) p = "/";
        return p.replaceAll("/{2,}", "/");
    }

    private Resp route(String method, String path, URI uri, Headers headers, byte[] body) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        String query = uri.getRawQuery();
        if (query != null) parseForm(fixLatin1(query), params);
        String contentType = headers.getFirst("Content-Type");
        boolean multipart = contentType != null && contentType.toLowerCase().startsWith("multipart/");
        if (!multipart && body.length > 0) parseForm(new String(body, UTF8), params);
        if (path.startsWith("/api/")) {
            if (path.equals("/api/upload")) {
                synchronized (this) {
                    return upload(contentType, body);
                }
            }
            return api(path, params, headers);
        }
        if (path.equals("/download/XDJDRIVER.apk")) return apk();
        if (path.equals("/app/provision")) return provision(params);
        if (path.startsWith("/upload/")) {
            byte[] b;
            synchronized (this) {
                b = files.get(path.substring(1));
            }
            if (b != null) return new Resp(200, mimeOf(path), b);
        }
        return new Resp(404, "text/plain;charset=utf-8", ("Not Found: " + path).getBytes(UTF8));
    }

    /** Requests with raw UTF-8 in the URL arrive as Latin-1 characters; turn them back into text. */
    private static String fixLatin1(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) > 0x7f) return s.chars().allMatch(c -> c <= 0xff) ? new String(s.getBytes(LATIN1), UTF8) : s;
        }
        return s;
    }

    /** k=v&k=v, each side URL-decoded as UTF-8 (raw UTF-8 text survives), split on the first '='. */
    private static void parseForm(String s, Map<String, String> out) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(decode(k).trim(), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static String loadSeed() throws IOException {
        String prop = System.getProperty("backend.data");
        if (prop != null) return new String(Files.readAllBytes(Paths.get(prop)), UTF8);
        ClassLoader[] loaders = {BackendStub.class.getClassLoader(), Thread.currentThread().getContextClassLoader()};
        for (ClassLoader cl : loaders) {
            InputStream in = cl == null ? null : cl.getResourceAsStream("backend-data.json");
            if (in != null) {
                try (InputStream s = in) {
                    return new String(readAll(s), UTF8);
                }
            }
        }
        Path f = Paths.get("stubs/backend/backend-data.json");
        if (Files.exists(f)) return new String(Files.readAllBytes(f), UTF8);
        throw new FileNotFoundException("backend-data.json (class path or stubs/backend/backend-data.json)");
    }

    // ---------------------------------------------------------------- replies

    private static String envelope(String status, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("msg", msg);
        m.put("data", data);
        return Json.write(m);
    }

    private static Resp json(String status, String msg, Object data) {
        return new Resp(200, JSON_TYPE, envelope(status, msg, data).getBytes(UTF8));
    }

    private static Resp ok(String msg, Object data) {
        return json("OK", msg, data);
    }

    private static Resp fail(String msg) {
        return json("FAILURE", msg, null);
    }

    // ---------------------------------------------------------------- API

    private synchronized String sessionPhone(Headers h) {
        String token = h.getFirst("token"), secret = h.getFirst("secret");
        if (token == null || secret == null) return null;
        String[] s = sessions.get(token);
        return s != null && s[0].equals(secret) && drivers.containsKey(s[1]) ? s[1] : null;
    }

    private synchronized Resp api(String path, Map<String, String> p, Headers headers) {
        String phone = null;
        if (!PUBLIC_API.contains(path)) {
            phone = sessionPhone(headers);
            if (phone == null) return json("ERROR", "未登陆", null);
        }
        Map<String, Object> me = phone == null ? null : drivers.get(phone);
        switch (path) {
            case "/api/login": return login(p);
            case "/api/logout":
                sessions.remove(headers.getFirst("token"));
                return ok("退出成功", null);
            case "/api/member": return ok("", member(me));
            case "/api/member/update/password": return changePassword(me, p);
            case "/api/driver/amount": return ok("", amount(me));
            case "/api/getSelfCompany": return company(me);
            case "/api/myreferee": return ok("", list(me, "referees"));
            case "/api/driver/rebates": return ok("", page(list(me, "rebates"), p));
            case "/api/driver/orders/history": return ok("", history(me, p));
            case "/api/notice": return ok("", list(data, "notices"));
            case "/api/message": return ok("", list(me, "messages"));
            case "/api/feeRule": return feeRule(p.get("cityCode"));
            case "/api/weather": return weather(p.get("city"));
            case "/api/driver/car/brands": return ok("", brands(p));
            case "/api/driver/car/models": return ok("", models(p));
            case "/api/driver/car/add": return addCar(phone, p);
            case "/api/update": return ok("", new LinkedHashMap<>(map(data, "update")));
            case "/api/driver/grabsingle": return grab(phone, p);
            case "/api/driver/orderStart": return move(phone, p, 3, 2, 3, 4, 7);
            case "/api/driver/orderWait": return move(phone, p, 7, 2, 3, 7);
            case "/api/driver/updateDistance": return updateDistance(p);
            case "/api/driver/updateEndPoint": return updateEndPoint(p);
            case "/api/driver/update/location": return updateLocation(me, p);
            case "/api/order/totalAmount": return totalAmount(p);
            case "/api/driver/orderArrived": return arrived(phone, me, p);
            default:
                return new Resp(404, JSON_TYPE, envelope("FAILURE", "接口不存在: " + path, null).getBytes(UTF8));
        }
    }

    private Resp login(Map<String, String> p) {
        String user = p.getOrDefault("username", "").trim();
        String pw = p.getOrDefault("password", "").trim().toLowerCase();
        Map<String, Object> d = drivers.get(user);
        if (d == null || pw.isEmpty() || !pw.equals(str(d, "password").toLowerCase())) return fail("用户名或密码错误");
        String token = hex(16), secret = hex(16);
        sessions.put(token, new String[]{secret, user});
        d.put("registrationId", p.getOrDefault("registrationId", ""));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("token", token);
        m.put("secret", secret);
        return ok("登录成功", m);
    }

    private Map<String, Object> member(Map<String, Object> d) {
        Map<String, Object> m = new LinkedHashMap<>();
        Map<String, Object> c = companyOf(d);
        m.put("email", str(d, "email"));
        m.put("company", c == null ? "" : str(c, "name"));
        for (String k : new String[]{"certificate_type", "gender"}) m.put(k, d.containsKey(k) ? d.get(k) : 1);
        for (String k : new String[]{"phone", "post_code", "type", "nick_name", "head_portrait", "province", "county",
                "city", "address", "certificate_no", "real_name"}) {
            m.put(k, str(d, k));
        }
        return m;
    }

    private Resp changePassword(Map<String, Object> d, Map<String, String> p) {
        String old = p.getOrDefault("password", "").trim().toLowerCase();
        String np = p.getOrDefault("newPassword", "").trim().toLowerCase();
        String rp = p.getOrDefault("rePassword", "").trim().toLowerCase();
        if (!old.equals(str(d, "password").toLowerCase())) return fail("原密码错误");
        if (!np.equals(rp)) return fail("两次密码不一致");
        if (np.isEmpty()) return fail("新密码不能为空");
        d.put("password", np);
        return ok("修改成功", null);
    }

    /** The stored balance, and today's, yesterday's and this month's income: the driver's settled orders by date. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> amount(Map<String, Object> d) {
        LocalDate now = LocalDate.now();
        String[] keys = {"today", "yesterday", "month"};
        String[] dates = {now.toString(), now.minusDays(1).toString(), now.toString().substring(0, 7)};
        double[] sums = new double[3];
        for (Object o : list(d, "history")) {
            Map<String, Object> h = (Map<String, Object>) o;
            if (!statusIn(h, 5)) continue;
            for (int i = 0; i < 3; i++) if (str(h, "create_time").startsWith(dates[i])) sums[i] += num(h, "real_pay");
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ye", round2(num(map(d, "amount"), "ye")));
        for (int i = 0; i < 3; i++) m.put(keys[i], round2(sums[i]));
        return m;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> companyOf(Map<String, Object> d) {
        Object c = data.get("company");
        if (!(c instanceof Map) || d.get("companyId") == null) return null;
        Map<String, Object> cm = (Map<String, Object>) c;
        return lng(cm.get("id")) == lng(d.get("companyId")) ? cm : null;
    }

    private Resp company(Map<String, Object> d) {
        Map<String, Object> c = companyOf(d);
        if (c == null) return fail("未加入公司");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", c.get("id"));
        m.put("phone", str(c, "phone"));
        m.put("name", str(c, "name"));
        return ok("", m);
    }

    private static List<Object> page(List<Object> all, Map<String, String> p) {
        int index = Math.max(1, (int) dbl(p, "pageIndex", 1));
        int size = (int) dbl(p, "pageSize", 10);
        if (size <= 0) size = 10;
        long from = (long) (index - 1) * size;
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + size)));
    }

    @SuppressWarnings("unchecked")
    private List<Object> history(Map<String, Object> d, Map<String, String> p) {
        int type = (int) dbl(p, "type", 0), serviceType = (int) dbl(p, "serviceType", 0);
        List<Object> out = new ArrayList<>();
        for (Object o : list(d, "history")) {
            Map<String, Object> h = (Map<String, Object>) o;
            if (type != 0 && (int) num(h, "type") != type) continue;
            if (serviceType != 0 && (int) num(h, "serviceType") != serviceType) continue;
            Map<String, Object> row = new LinkedHashMap<>(h);
            row.put("pay_status", statusIn(h, 5) ? "已支付" : "未支付"); // settled is paid
            out.add(row);
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> feeCity(String code) {
        if (code == null) return null;
        code = code.trim();
        String city = code.length() >= 4 ? code.substring(0, 4) + "00" : code;
        for (String c : new String[]{code, city}) {
            for (Object o : list(data, "feeRules")) {
                Map<String, Object> f = (Map<String, Object>) o;
                if (c.equals(str(f, "cityCode"))) return f;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> feeRuleFor(String adcode, int serviceType) {
        Map<String, Object> city = feeCity(adcode);
        if (city == null) return null;
        for (Object o : list(city, "rules")) {
            Map<String, Object> r = (Map<String, Object>) o;
            if ((int) num(r, "serviceType") == serviceType) return r;
        }
        return null;
    }

    private Resp feeRule(String code) {
        Map<String, Object> f = feeCity(code);
        if (f == null) return fail("该城市暂无收费标准");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("cityCode", str(f, "cityCode"));
        m.put("cityName", str(f, "cityName"));
        m.put("rules", list(f, "rules"));
        return ok("", m);
    }

    @SuppressWarnings("unchecked")
    private Resp weather(String city) {
        String name = city == null ? "" : city.trim();
        if (name.endsWith("市")) name = name.substring(0, name.length() - 1);
        Map<String, Object> found = null;
        for (Object o : list(data, "weather")) {
            Map<String, Object> w = (Map<String, Object>) o;
            String c = str(w, "city");
            if (c.endsWith("市")) c = c.substring(0, c.length() - 1);
            if (!name.isEmpty() && c.equals(name)) found = w;
        }
        String text;
        if (found == null) {
            text = envelope("FAILURE", "暂无该城市天气", null);
        } else {
            Map<String, Object> m = new LinkedHashMap<>();
            for (String k : new String[]{"city", "weather", "temperature", "wind"}) m.put(k, str(found, k));
            text = envelope("OK", "", m);
        }
        return new Resp(200, "text/plain;charset=gb2312", text.getBytes(Charset.forName("GB2312")));
    }

    private static boolean nameFilter(String filter) {
        return filter != null && !filter.trim().isEmpty() && !filter.trim().equalsIgnoreCase("null");
    }

    @SuppressWarnings("unchecked")
    private List<Object> brands(Map<String, String> p) {
        String f = p.get("name");
        List<Object> out = new ArrayList<>();
        for (Object o : list(data, "carBrands")) {
            Map<String, Object> b = (Map<String, Object>) o;
            if (nameFilter(f) && !str(b, "name").contains(f.trim())
                    && !str(b, "py_name").toLowerCase().contains(f.trim().toLowerCase())) continue;
            out.add(b);
        }
        return page(out, p);
    }

    /** brandId 0 (no brand chosen) lists the models of every brand. */
    @SuppressWarnings("unchecked")
    private List<Object> models(Map<String, String> p) {
        long brand = (long) dbl(p, "brandId", -1);
        String f = p.get("name");
        List<Object> out = new ArrayList<>();
        for (Object o : list(data, "carModels")) {
            Map<String, Object> m = (Map<String, Object>) o;
            if (brand > 0 && lng(m.get("brand")) != brand) continue;
            if (nameFilter(f) && !str(m, "name").toLowerCase().contains(f.trim().toLowerCase())) continue;
            out.add(m);
        }
        return page(out, p);
    }

    private Resp upload(String contentType, byte[] body) {
        String boundary = null;
        for (String part : contentType == null ? new String[0] : contentType.split(";")) {
            part = part.trim();
            if (part.toLowerCase().startsWith("boundary=")) boundary = part.substring(9).replace("\"", "");
        }
        if (boundary == null || boundary.isEmpty()) return fail("上传失败: 缺少boundary");
        byte[] first = ("--" + boundary).getBytes(LATIN1), next = ("\r\n--" + boundary).getBytes(LATIN1);
        int pos = indexOf(body, first, 0);
        while (pos >= 0) {
            int start = pos + first.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            while (start < body.length && (body[start] == '\r' || body[start] == '\n')) start++;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(LATIN1), start);
            if (headEnd < 0) break;
            String head = new String(body, start, headEnd - start, UTF8);
            int dataStart = headEnd + 4;
            int end = indexOf(body, next, dataStart);
            if (end < 0) end = body.length;
            Matcher name = PART_NAME.matcher(head), fn = PART_FILENAME.matcher(head);
            if (name.find() && name.group(1).equals("file1")) {
                String fileName = fn.find() ? fn.group(1) : "file";
                fileName = fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1);
                fileName = fileName.replaceAll("[\\s?#%&;:\"<>|*]", "_");
                if (fileName.isEmpty()) fileName = "file";
                String path = "upload/" + hex(4) + "_" + fileName;
                files.put(path, Arrays.copyOfRange(body, dataStart, end));
                int dot = fileName.lastIndexOf('.');
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("path", path);
                m.put("name", fileName);
                m.put("type", dot >= 0 ? fileName.substring(dot + 1).toLowerCase() : "");
                return ok("上传成功", m);
            }
            pos = end + 2;
        }
        return fail("上传失败: 缺少file1");
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    @SuppressWarnings("unchecked")
    private Resp addCar(String phone, Map<String, String> p) {
        String brand = p.getOrDefault("brand", "").trim(), plate = p.getOrDefault("plateNumber", "").trim();
        String model = p.getOrDefault("model", "").trim();
        if (brand.isEmpty() || plate.isEmpty() || model.isEmpty() || plate.equals("null")) return fail("车辆信息不完整");
        for (Object o : list(data, "cars")) {
            if (str((Map<String, Object>) o, "plate_no").equalsIgnoreCase(plate)) return fail("车牌号已存在");
        }
        Map<String, Object> car = new LinkedHashMap<>();
        car.put("id", nextCarId++);
        car.put("driver", phone);
        car.put("brand", brand);
        car.put("plate_no", plate.toUpperCase());
        for (String k : new String[]{"color", "vin", "picture", "model", "type"}) car.put(k, p.getOrDefault(k, "").trim());
        list(data, "cars").add(car);
        return ok("添加成功", null);
    }

    // ---------------------------------------------------------------- orders

    private Map<String, Object> order(Map<String, String> p, String key) {
        return orders.get((long) dbl(p, key, -1));
    }

    private static boolean statusIn(Map<String, Object> o, int... allowed) {
        int s = (int) num(o, "status");
        for (int a : allowed) if (a == s) return true;
        return false;
    }

    private Resp grab(String phone, Map<String, String> p) {
        Map<String, Object> o = order(p, "orderId");
        if (o == null) return fail("订单不存在");
        if (!statusIn(o, 1)) return fail("订单已被抢");
        o.put("status", 2);
        o.put("driver", phone);
        o.put("grabTime", System.currentTimeMillis());
        return ok("抢单成功", null);
    }

    /** Moves this driver's order to status {@code to} when its status is one of {@code from}. */
    private Resp move(String phone, Map<String, String> p, int to, int... from) {
        Map<String, Object> o = order(p, "id");
        if (o == null || !phone.equals(o.get("driver")) || !statusIn(o, from)) return fail("订单状态错误");
        o.put("status", to);
        if (to == 3) {
            o.put("setOutFlag", true);
            o.putIfAbsent("startTime", System.currentTimeMillis()); // the drive's start, for its minutes
        }
        return ok(to == 3 ? "开始服务" : "开始等待", null);
    }

    private Resp updateDistance(Map<String, String> p) {
        Map<String, Object> o = order(p, "id");
        if (o == null) return fail("订单不存在");
        if (p.containsKey("realDistance")) o.put("realDistance", dbl(p, "realDistance", 0));
        if (p.containsKey("waitTime")) o.put("waitTime", dbl(p, "waitTime", 0));
        return ok("", null);
    }

    private Resp updateEndPoint(Map<String, String> p) {
        Map<String, Object> o = order(p, "id");
        if (o == null) return fail("订单不存在");
        Map<String, Object> trip = map(o, "trip");
        trip.put("endLatitude", dbl(p, "lat", num(trip, "endLatitude")));
        trip.put("endLongitude", dbl(p, "lon", num(trip, "endLongitude")));
        o.put("trip", trip);
        if (p.containsKey("title")) o.put("destination", p.get("title"));
        if (p.containsKey("distance")) o.put("distance", dbl(p, "distance", num(o, "distance")));
        return ok("", null);
    }

    private Resp updateLocation(Map<String, Object> d, Map<String, String> p) {
        Map<String, Object> loc = new LinkedHashMap<>();
        for (String k : new String[]{"longitude", "latitude", "speed", "orientation"}) loc.put(k, dbl(p, k, 0));
        loc.put("type", p.getOrDefault("type", ""));
        loc.put("time", System.currentTimeMillis());
        d.put("location", loc);
        return ok("", null);
    }

    /** Prices an order by its city's fee rule; null when there is no rule. extra goes into the total. */
    private Map<String, Object> price(Map<String, Object> o, double distance, double wait, double extra) {
        int serviceType = (int) num(o, "serviceType");
        Map<String, Object> rule = feeRuleFor(str(o, "adcode"), serviceType);
        if (rule == null) return null;
        double base = round2(num(rule, "baseAmount"));
        double dist = round2(num(rule, "perKm") * Math.max(0, distance - num(rule, "baseKm")));
        double waitAmount = round2(num(rule, "perWaitMinute") * Math.max(0, wait - num(rule, "freeWaitMinutes")));
        long start = lng(o.get("startTime")); // driving minutes: each begun minute since orderStart
        double time = round2(num(rule, "perMinute") * (start < 0 ? 0 : (System.currentTimeMillis() - start) / 60000 + 1));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("baseAmount", base);
        m.put("distanceAmount", dist);
        m.put("totalAmount", round2(base + dist + time + waitAmount + extra));
        m.put("timeAmount", time);
        m.put("waitAmount", waitAmount);
        m.put("typeId", serviceType);
        return m;
    }

    /** The distance sent; an order kind the app does not meter (all but 代驾) sent as 0 goes by its route or estimate. */
    private static double distance(Map<String, Object> o, Map<String, String> p) {
        double d = dbl(p, "distance", num(o, "realDistance"));
        return d == 0 && (int) num(o, "serviceType") != 2 ? num(o, "distance") : d;
    }

    private Resp totalAmount(Map<String, String> p) {
        Map<String, Object> o = order(p, "id");
        if (o == null) return fail("订单不存在");
        Map<String, Object> m = price(o, distance(o, p), dbl(p, "waitMinutes", num(o, "waitTime")), 0);
        return m == null ? fail("该城市暂无收费标准") : ok("", m);
    }

    @SuppressWarnings("unchecked")
    private Resp arrived(String phone, Map<String, Object> me, Map<String, String> p) {
        Map<String, Object> o = order(p, "id");
        if (o == null || !phone.equals(o.get("driver")) || !statusIn(o, 2, 3, 4, 7)) return fail("订单状态错误");
        double distance = distance(o, p), wait = dbl(p, "waitMinutes", num(o, "waitTime"));
        double road = dbl(p, "roadToll", 0), remote = dbl(p, "remoteFee", 0), other = dbl(p, "otherCharges", 0);
        Map<String, Object> m = price(o, distance, wait, road + remote + other);
        if (m == null) return fail("该城市暂无收费标准");
        double total = num(m, "totalAmount");
        o.put("status", 5);
        o.put("realDistance", distance);
        o.put("waitTime", wait);
        o.put("roadToll", road);
        o.put("remoteFee", remote);
        o.put("otherCharges", other);
        o.put("payType", p.getOrDefault("payType", ""));
        o.put("real_pay", total);
        Map<String, Object> a = map(me, "amount");
        a.put("ye", round2(num(a, "ye") + total));
        Map<String, Object> h = new LinkedHashMap<>();
        h.put("id", o.get("id"));
        h.put("no", str(o, "no"));
        h.put("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        h.put("setouttime", str(o, "setouttime"));
        h.put("status", 5);
        h.put("phone", str(o, "phone"));
        h.put("real_name", str(o, "nick_name"));
        h.put("real_pay", total);
        h.put("reservation_address", str(o, "reservationAddress"));
        h.put("destination", str(o, "destination"));
        h.put("serviceType", o.get("serviceType"));
        h.put("type", o.get("type"));
        List<Object> history = list(me, "history");
        history.removeIf(x -> lng(((Map<String, Object>) x).get("id")) == lng(o.get("id")));
        history.add(0, h);
        m.put("roadToll", round2(road));
        m.put("remoteFee", round2(remote));
        m.put("otherCharges", round2(other));
        return ok("订单已完成", m);
    }

    private Map<String, Object> pushShape(Map<String, Object> o) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", lng(o.get("id")));
        m.put("no", str(o, "no"));
        m.put("title", o.containsKey("title") ? o.get("title") : 1);
        m.put("status", (int) num(o, "status"));
        for (String k : new String[]{"phone", "nick_name", "head_portrait", "setouttime"}) m.put(k, str(o, k));
        m.put("setOutFlag", Boolean.TRUE.equals(o.get("setOutFlag")));
        m.put("type", (int) num(o, "type"));
        m.put("serviceType", (int) num(o, "serviceType"));
        for (String k : new String[]{"distance", "ygAmount", "realDistance", "waitTime"}) m.put(k, num(o, k));
        for (String k : new String[]{"reservationAddress", "destination", "remark"}) m.put(k, str(o, k));
        m.put("car", o.containsKey("car") ? o.get("car") : 1);
        Map<String, Object> trip = map(o, "trip"), t = new LinkedHashMap<>();
        for (String k : new String[]{"startLatitude", "startLongitude", "endLatitude", "endLongitude"}) t.put(k, num(trip, k));
        m.put("trip", t);
        return m;
    }

    // ---------------------------------------------------------------- pages and files

    @SuppressWarnings("unchecked")
    private synchronized Resp provision(Map<String, String> p) {
        Object titles = data.get("provisions");
        String type = p.getOrDefault("provisionType", "4").trim();
        String title = titles instanceof Map && ((Map<String, Object>) titles).get(type) != null
                ? String.valueOf(((Map<String, Object>) titles).get(type)) : "服务条款";
        String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>\n"
                + "<body><h1>" + title + "</h1>\n<p>欢迎使用代驾司机端。司机在接单、服务和结算过程中应遵守本条款及相关法律法规。</p>\n"
                + "<p>平台按公布的收费标准计费，司机应如实上报里程与等候时间。</p>\n</body></html>\n";
        return new Resp(200, "text/html;charset=utf-8", html.getBytes(UTF8));
    }

    private Resp apk() throws IOException {
        return new Resp(200, "application/vnd.android.package-archive", generatedApk());
    }

    /**
     * Builds, once per run, a zip holding only a plain-text AndroidManifest.xml and a MANIFEST.MF.
     * A real APK carries a compiled binary manifest, dex code and a signature, so Android's
     * package installer will not install these bytes.
     */
    private synchronized byte[] generatedApk() throws IOException {
        if (generatedApk == null) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
                zip.write(("<manifest package=\"com.quaralix.xiangdaijiadr\" android:versionName=\""
                        + str(map(data, "update"), "version_no") + "\"/>\n").getBytes(UTF8));
                zip.closeEntry();
                zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
                zip.write("Manifest-Version: 1.0\nCreated-By: backend stub\n".getBytes(UTF8));
                zip.closeEntry();
            }
            generatedApk = bytes.toByteArray();
        }
        return generatedApk;
    }

    /** A 64x64 solid square in the given #RRGGBB colour, as PNG bytes. */
    private static byte[] png(String colour) {
        int rgb;
        try {
            rgb = Integer.parseInt(colour.replace("#", "").trim(), 16);
        } catch (NumberFormatException e) {
            rgb = 0x888888;
        }
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static String mimeOf(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".gif")) return "image/gif";
        if (p.endsWith(".txt")) return "text/plain;charset=utf-8";
        return "application/octet-stream";
    }

    // ---------------------------------------------------------------- small helpers

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    private static double round2(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    private static String str(Map<String, Object> m, String k) {
        Object v = m == null ? null : m.get(k);
        return v == null ? "" : v instanceof Double && (Double) v == Math.rint((Double) v) ? String.valueOf(((Double) v).longValue())
                : String.valueOf(v);
    }

    private static double num(Map<String, Object> m, String k) {
        Object v = m == null ? null : m.get(k);
        if (v instanceof Number) return ((Number) v).doubleValue();
        try {
            return v == null ? 0 : Double.parseDouble(v.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long lng(Object v) {
        if (v instanceof Number) return ((Number) v).longValue();
        try {
            return v == null ? -1 : (long) Double.parseDouble(v.toString().trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static double dbl(Map<String, String> p, String k, double def) {
        String v = p.get(k);
        if (v == null || v.trim().isEmpty()) return def;
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Map<String, Object> m, String k) {
        Object v = m.get(k);
        if (!(v instanceof List)) {
            v = new ArrayList<>();
            m.put(k, v);
        }
        return (List<Object>) v;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Map<String, Object> m, String k) {
        Object v = m.get(k);
        if (!(v instanceof Map)) {
            v = new LinkedHashMap<String, Object>();
            m.put(k, v);
        }
        return (Map<String, Object>) v;
    }

    // ---------------------------------------------------------------- JSON

    /** Minimal JSON reader/writer: objects become LinkedHashMap, arrays ArrayList, numbers Long or Double. */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Object parse(String text) {
            Json j = new Json(text);
            j.ws();
            Object v = j.value();
            j.ws();
            if (j.i != j.s.length()) throw j.error("trailing text");
            return v;
        }

        private IllegalArgumentException error(String what) {
            return new IllegalArgumentException("JSON " + what + " at " + i);
        }

        private void ws() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        private Object value() {
            if (i >= s.length()) throw error("unexpected end");
            char c = s.charAt(i);
            if (c == '{') return object();
            if (c == '[') return array();
            if (c == '"') return string();
            if (s.startsWith("true", i)) { i += 4; return Boolean.TRUE; }
            if (s.startsWith("false", i)) { i += 5; return Boolean.FALSE; }
            if (s.startsWith("null", i)) { i += 4; return null; }
            return number();
        }

        private Map<String, Object> object() {
            Map<String, Object> m = new LinkedHashMap<>();
            i++;
            ws();
            if (i < s.length() && s.charAt(i) == '}') { i++; return m; }
            while (true) {
                ws();
                if (i >= s.length() || s.charAt(i) != '"') throw error("expected key");
                String k = string();
                ws();
                if (i >= s.length() || s.charAt(i++) != ':') throw error("expected ':'");
                ws();
                m.put(k, value());
                ws();
                if (i >= s.length()) throw error("unexpected end");
                char c = s.charAt(i++);
                if (c == '}') return m;
                if (c != ',') throw error("expected ',' or '}'");
            }
        }

        private List<Object> array() {
            List<Object> l = new ArrayList<>();
            i++;
            ws();
            if (i < s.length() && s.charAt(i) == ']') { i++; return l; }
            while (true) {
                ws();
                l.add(value());
                ws();
                if (i >= s.length()) throw error("unexpected end");
                char c = s.charAt(i++);
                if (c == ']') return l;
                if (c != ',') throw error("expected ',' or ']'");
            }
        }

        private String string() {
            StringBuilder sb = new StringBuilder();
            i++;
            while (i < s.length()) {
                char c = s.charAt(i++);
                if (c == '"') return sb.toString();
                if (c != '\\') { sb.append(c); continue; }
                char e = s.charAt(i++);
                switch (e) {
                    case 'n': sb.append('\n'); break;
                    case 't': sb.append('\t'); break;
                    case 'r': sb.append('\r'); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'u': sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                    default: sb.append(e);
                }
            }
            throw error("unterminated string");
        }

        private Object number() {
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String n = s.substring(start, i);
            if (n.isEmpty()) throw error("unexpected character");
            if (n.contains(".") || n.contains("e") || n.contains("E")) return Double.parseDouble(n);
            try {
                return Long.parseLong(n);
            } catch (NumberFormatException e) {
                return Double.parseDouble(n);
            }
        }

        static String write(Object v) {
            StringBuilder sb = new StringBuilder();
            write(v, sb);
            return sb.toString();
        }

        @SuppressWarnings("unchecked")
        private static void write(Object v, StringBuilder sb) {
            if (v == null) {
                sb.append("null");
            } else if (v instanceof Map) {
                sb.append('{');
                boolean first = true;
                for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
                    if (!first) sb.append(',');
                    first = false;
                    quote(e.getKey(), sb);
                    sb.append(':');
                    write(e.getValue(), sb);
                }
                sb.append('}');
            } else if (v instanceof List) {
                sb.append('[');
                boolean first = true;
                for (Object o : (List<Object>) v) {
                    if (!first) sb.append(',');
                    first = false;
                    write(o, sb);
                }
                sb.append(']');
            } else if (v instanceof Double || v instanceof Float) {
                double d = ((Number) v).doubleValue();
                if (Double.isNaN(d) || Double.isInfinite(d)) sb.append("null");
                else sb.append(Double.toString(d).contains("E") ? BigDecimal.valueOf(d).toPlainString() : Double.toString(d));
            } else if (v instanceof Number || v instanceof Boolean) {
                sb.append(v);
            } else {
                quote(String.valueOf(v), sb);
            }
        }

        private static void quote(String s, StringBuilder sb) {
            sb.append('"');
            for (int k = 0; k < s.length(); k++) {
                char c = s.charAt(k);
                switch (c) {
                    case '"': sb.append("\\\""); break;
                    case '\\': sb.append("\\\\"); break;
                    case '\n': sb.append("\\n"); break;
                    case '\r': sb.append("\\r"); break;
                    case '\t': sb.append("\\t"); break;
                    default:
                        if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                        else sb.append(c);
                }
            }
            sb.append('"');
        }
    }
}

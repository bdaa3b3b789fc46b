// Stand-in for the app's backend and image host (no real backend is reachable here): one small
// in-process HTTP server on 127.0.0.1 answering every endpoint the app calls, under /api/ (both the
// ApiResponse and the Go "v1/" envelopes) and /imgbed/ (upload and files). Its state is real: seeded
// from backend-data.json on the class path and changed in memory by writes. Passwords are checked
// with SM2 (key pair made at start), tokens are HS256 JWTs it issues and verifies, and SMS codes are
// only written to its log as "[stub] SMS code for <phone>: <code>" since no SMS gateway exists.
// Routes live in AuthRoutes, TripRoutes, LineRoutes and ImageHost; this class holds the server, the
// envelopes, tokens, SM2 and the small JSON helpers they share.
package com.bellebex.stubs;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.util.encoders.Hex;

public final class BackendStub {

    /** Paths (relative to baseUrl(), lower case) that need no bearer token. */
    private static final Set<String> PUBLIC = Set.of(
            "login/getsysinfo", "sysauth/login", "sysauth/loginphone", "sysauth/refreshtoken",
            "sms/sendverifycode", "v1/auth/wechat/authorize", "v1/auth/wechat/bind");
    static final long ACCESS_TTL = 7200;
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    interface Route {
        Object handle(Req req) throws Exception;
    }

    /** One request: its query, parsed JSON body and (on protected paths) the token's user. */
    static final class Req {
        final Map<String, String> query;
        final Object body;
        Map<String, Object> user;

        Req(Map<String, String> query, Object body) {
            this.query = query;
            this.body = body;
        }

        Map<String, Object> obj() {
            if (!(body instanceof Map)) throw bad("请求格式错误");
            return map(body);
        }
    }

    /** A refused request: becomes the endpoint's error envelope. */
    static final class Refused extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int httpStatus;
        final int apiCode;
        final String goCode;

        Refused(int httpStatus, int apiCode, String goCode, String message) {
            super(message);
            this.httpStatus = httpStatus;
            this.apiCode = apiCode;
            this.goCode = goCode;
        }
    }

    static Refused bad(String message) {
        return new Refused(200, 400, "BAD_REQUEST", message);
    }

    static Refused notFound(String message) {
        return new Refused(200, 400, "NOT_FOUND", message);
    }

    static Refused unauthorized() {
        return new Refused(401, 401, "UNAUTHORIZED", "未登录或登录已过期");
    }

    /** A response sent as is (HTML page, the image host's envelope); also a stored image host file. */
    static final class Raw {
        final int status;
        final String contentType;
        final byte[] bytes;

        Raw(int status, String contentType, byte[] bytes) {
            this.status = status;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    static final class SmsCode {
        String code;
        long sentAtMillis;
        boolean used;
    }

    final JsonAdapter<Object> json = new Moshi.Builder().build().adapter(Object.class).serializeNulls();
    final SecureRandom random = new SecureRandom();
    final LocalDate today = LocalDate.now();
    final Map<String, Object> data;
    final List<Map<String, Object>> reports = new ArrayList<>();
    final Map<String, SmsCode> smsCodes = new HashMap<>();
    final Map<String, Raw> files = new HashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    private final byte[] jwtSecret = new byte[32];
    private final AsymmetricCipherKeyPair sm2Keys;
    private final HttpServer server;
    private final ExecutorService executor;
    private final String root;

    private BackendStub(HttpServer server) throws IOException {
        this.server = server;
        this.root = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        random.nextBytes(jwtSecret);
        X9ECParameters x9 = GMNamedCurves.getByName("sm2p256v1");
        ECKeyPairGenerator generator = new ECKeyPairGenerator();
        generator.init(new ECKeyGenerationParameters(
                new ECDomainParameters(x9.getCurve(), x9.getG(), x9.getN(), x9.getH()), random));
        sm2Keys = generator.generateKeyPair();
        data = loadSeed();
        for (Map.Entry<String, Object> e : map(data.remove("imgbedFiles")).entrySet()) {
            Map<String, Object> f = map(e.getValue());
            files.put(e.getKey(), new Raw(200, str(f.get("contentType")), Base64.getDecoder().decode(str(f.get("base64")))));
        }
        new AuthRoutes(this).register();
        new TripRoutes(this).register();
        new LineRoutes(this).register();
        ImageHost imageHost = new ImageHost(this);
        server.createContext("/api/", this::handleApi);
        server.createContext("/imgbed/", exchange -> respond(exchange, imageHost.handle(exchange), ""));
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
    }

    // ---- public API -------------------------------------------------------------------------

    /** Binds 127.0.0.1 on a free port, loads the seed and starts serving. */
    public static BackendStub start() throws IOException {
        BackendStub stub = new BackendStub(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
        stub.server.start();
        System.out.println("[stub] backend at " + stub.baseUrl() + ", image host at " + stub.imgBedUrl());
        return stub;
    }

    public String baseUrl() {
        return root + "api/";
    }

    public String imgBedUrl() {
        return root + "imgbed/";
    }

    /** The last code sent to that phone (used or not), or null. */
    public synchronized String smsCode(String phone) {
        SmsCode sms = smsCodes.get(phone);
        return sms == null ? null : sms.code;
    }

    /** The Location/Report bodies received, in order. */
    public synchronized List<Map<String, Object>> locationReports() {
        return new ArrayList<>(reports);
    }

    /** The inspection records stored (seeded ones and those added by BusInspect/Add). */
    public synchronized List<Map<String, Object>> inspectRecords() {
        return new ArrayList<>(table("inspectRecords"));
    }

    public String wechatAuthorizeUrl(String wechatCode) {
        return baseUrl() + "v1/auth/wechat/authorize?code=" + URLEncoder.encode(wechatCode, StandardCharsets.UTF_8);
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    // ---- routing and envelopes ----------------------------------------------------------------

    void route(String method, String path, Route route) {
        routes.put(method + " " + path.toLowerCase(Locale.ROOT), route);
    }

    private void handleApi(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath().substring("/api/".length());
        String key = path.toLowerCase(Locale.ROOT);
        boolean go = key.startsWith("v1/");
        Object response;
        String note = "";
        try {
            Route route = routes.get(method + " " + key);
            if (route == null) throw new Refused(404, 404, "NOT_FOUND", "接口不存在");
            Req req = new Req(parseQuery(exchange.getRequestURI().getRawQuery()), parseBody(exchange.getRequestBody().readAllBytes()));
            synchronized (this) {
                if (!PUBLIC.contains(key)) req.user = authenticate(exchange.getRequestHeaders().getFirst("Authorization"));
                Object result = route.handle(req);
                response = result instanceof Raw ? result : go ? goOk(result) : apiEnvelope(200, "success", "ok", result);
            }
        } catch (Refused r) {
            Map<String, Object> body = go ? goError(r.goCode, r.getMessage()) : apiEnvelope(r.apiCode, "error", r.getMessage(), null);
            response = new Raw(r.httpStatus, null, toJson(body));
            note = " (" + r.getMessage() + ")";
        } catch (Exception e) {
            e.printStackTrace(System.out);
            Map<String, Object> body = go ? goError("INTERNAL", "服务器内部错误") : apiEnvelope(500, "error", "服务器内部错误", null);
            response = new Raw(500, null, toJson(body));
        }
        respond(exchange, response, note);
    }

    /** Writes a Raw as is, anything else as a JSON body with HTTP 200; logs the request line. */
    void respond(HttpExchange exchange, Object response, String note) throws IOException {
        Raw raw = response instanceof Raw ? (Raw) response : new Raw(200, null, toJson(response));
        String contentType = raw.contentType != null ? raw.contentType : "application/json; charset=utf-8";
        System.out.println("[stub] " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + raw.status + note);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(raw.status, raw.bytes.length == 0 ? -1 : raw.bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(raw.bytes);
        }
    }

    Map<String, Object> apiEnvelope(int code, String type, String message, Object result) {
        return obj("code", code, "type", type, "message", message, "result", result, "extras", null,
                "time", LocalDateTime.now().format(TIME));
    }

    static Map<String, Object> goOk(Object data) {
        return obj("code", "OK", "ok", true, "data", data);
    }

    static Map<String, Object> goError(String code, String error) {
        return obj("code", code, "ok", false, "error", error);
    }

    byte[] toJson(Object value) {
        return json.toJson(value).getBytes(StandardCharsets.UTF_8);
    }

    private Object parseBody(byte[] bytes) {
        String text = new String(bytes, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) return null;
        try {
            return resolve(json.fromJson(text), false);
        } catch (Exception e) {
            throw bad("请求格式错误");
        }
    }

    static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) return query;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }

    // ---- seed ---------------------------------------------------------------------------------

    private Map<String, Object> loadSeed() throws IOException {
        try (InputStream in = BackendStub.class.getResourceAsStream("/backend-data.json")) {
            if (in == null) throw new IOException("backend-data.json is not on the class path");
            return map(resolve(json.fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8)), true));
        }
    }

    private static final Pattern TODAY = Pattern.compile("^TODAY(-\\d+)?(\\s.*)?$", Pattern.DOTALL);

    /**
     * Copies parsed JSON into mutable maps and lists and turns whole numbers (Moshi gives Double)
     * into Long. In the seed also "TODAY"/"TODAY-n" (alone or before " time") becomes that date and
     * "{IMGBED}" becomes imgBedUrl().
     */
    Object resolve(Object value, boolean seed) {
        if (value instanceof Map) {
            Map<String, Object> copy = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) copy.put(String.valueOf(e.getKey()), resolve(e.getValue(), seed));
            return copy;
        }
        if (value instanceof List) {
            List<Object> copy = new ArrayList<>();
            for (Object o : (List<?>) value) copy.add(resolve(o, seed));
            return copy;
        }
        if (value instanceof Double) {
            double d = (Double) value;
            return d == Math.rint(d) && Math.abs(d) < 1e15 ? (Object) (long) d : value;
        }
        if (value instanceof String && seed) {
            String s = ((String) value).replace("{IMGBED}", imgBedUrl());
            Matcher m = TODAY.matcher(s);
            if (!m.matches()) return s;
            long minus = m.group(1) == null ? 0 : Long.parseLong(m.group(1).substring(1));
            return today.minusDays(minus) + (m.group(2) == null ? "" : m.group(2));
        }
        return value;
    }

    List<Map<String, Object>> table(String name) {
        return maps(data.get(name));
    }

    /** The first row of a table whose key is the same (see same()) as value, or null. */
    Map<String, Object> find(String table, String key, Object value) {
        for (Map<String, Object> row : table(table)) if (same(row.get(key), value)) return row;
        return null;
    }

    long nextId(String table, String key) {
        long max = 0;
        for (Map<String, Object> row : table(table)) max = Math.max(max, num(row.get(key)));
        return max + 1;
    }

    String today() {
        return today.toString();
    }

    String now() {
        return LocalDateTime.now().format(TIME);
    }

    // ---- tokens -------------------------------------------------------------------------------

    /** An HS256 JWT for the user; use is "access" or "refresh". */
    String issueToken(Map<String, Object> user, String use, long ttlSeconds) {
        long now = System.currentTimeMillis() / 1000;
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String header = b64.encodeToString(toJson(obj("alg", "HS256", "typ", "JWT")));
        String payload = b64.encodeToString(toJson(obj("sub", user.get("account"), "user_id", user.get("id"),
                "profile_source_id", user.get("profileId"), "token_use", use, "iat", now, "exp", now + ttlSeconds,
                "jti", Long.toHexString(random.nextLong()))));
        return header + "." + payload + "." + b64.encodeToString(hmac(header + "." + payload));
    }

    /** The claims of a token this stub issued, unexpired and correctly signed; else null. */
    Map<String, Object> verifyToken(String token) {
        String[] parts = token == null ? new String[0] : token.trim().split("\\.");
        if (parts.length != 3) return null;
        try {
            byte[] signature = Base64.getUrlDecoder().decode(parts[2]);
            if (!MessageDigest.isEqual(signature, hmac(parts[0] + "." + parts[1]))) return null;
            Map<String, Object> claims = map(resolve(json.fromJson(
                    new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)), false));
            return num(claims.get("exp")) > System.currentTimeMillis() / 1000 ? claims : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** The user named by an "Authorization: Bearer <token>" header; refuses with 401 otherwise. */
    Map<String, Object> authenticate(String authorization) {
        if (authorization == null || !authorization.regionMatches(true, 0, "Bearer ", 0, 7)) throw unauthorized();
        Map<String, Object> claims = verifyToken(authorization.substring(7));
        Map<String, Object> user = claims == null ? null : find("users", "id", claims.get("user_id"));
        if (user == null) throw unauthorized();
        return user;
    }

    private byte[] hmac(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(jwtSecret, "HmacSHA256"));
            return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- SM2 ----------------------------------------------------------------------------------

    /** Hex of the uncompressed public point (130 chars, starting 04). */
    String sm2PublicKeyHex() {
        return Hex.toHexString(((ECPublicKeyParameters) sm2Keys.getPublic()).getQ().getEncoded(false));
    }

    /** Decrypts hex C1C3C2 ciphertext (with or without the leading 04); null if it does not decrypt. */
    String sm2Decrypt(String hex) {
        String h = hex == null ? "" : hex.trim().toLowerCase(Locale.ROOT);
        for (String candidate : h.startsWith("04") ? List.of(h, "04" + h) : List.of("04" + h, h)) {
            try {
                byte[] in = Hex.decode(candidate);
                SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
                engine.init(false, sm2Keys.getPrivate());
                return new String(engine.processBlock(in, 0, in.length), StandardCharsets.UTF_8);
            } catch (Exception ignored) {
                // try the other form
            }
        }
        return null;
    }

    // ---- small JSON helpers -------------------------------------------------------------------

    /** A mutable map from key, value pairs (values may be null). */
    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    /** A copy of the given keys of a row (absent keys come out as null). */
    static Map<String, Object> pick(Map<String, Object> row, String... keys) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : keys) m.put(k, row.get(k));
        return m;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> maps(Object o) {
        return o instanceof List ? (List<Map<String, Object>>) o : new ArrayList<>();
    }

    static String str(Object o) {
        if (o == null) return "";
        if (o instanceof Double && (Double) o == Math.rint((Double) o)) return String.valueOf(((Double) o).longValue());
        return String.valueOf(o).trim();
    }

    /** A number from a JSON number or numeric string; 0 otherwise. */
    static long num(Object o) {
        if (o instanceof Number) return ((Number) o).longValue();
        try {
            return o == null ? 0 : (long) Double.parseDouble(o.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Equal as JSON values, a number and its string form counting as equal (1, 1.0 and "1"). */
    static boolean same(Object a, Object b) {
        return a == null || b == null ? a == b : str(a).equals(str(b));
    }

    static boolean blank(Object o) {
        return str(o).isEmpty();
    }

    static boolean contains(Object list, Object value) {
        if (!(list instanceof List)) return false;
        for (Object o : (List<?>) list) if (same(o, value)) return true;
        return false;
    }

    static List<Object> list(Object... items) {
        return new ArrayList<>(Arrays.asList(items));
    }
}

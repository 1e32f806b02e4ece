/*
 * Stand-in for the video portal's servers (country code, init, thumbnails, preview image, captions, putvl,
 * the app's version JSON, the resume service, and the view history over HTTPS), which can't be had here.
 * One small HTTP server on 127.0.0.1:80 and an HTTPS one on 127.0.0.1:443 with the self-signed certificate
 * stubs/history.p12 for history.video-portal.example and api.video-portal.example (the init is sent over HTTPS); stubs/hosts maps the portal's host names to 127.0.0.1. Every answer is computed from the request and the catalogue
 * (portal/catalogue.json); the version figures can be set with the system properties
 * portal.requireVersionCode and portal.latestVersionCode.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class PortalServer {

    static final String API = "http://api.video-portal.example";
    static final int TILE_W = 128;
    static final int TILE_H = 72;
    static final int TILES = 50;
    static final int SHEET_SEC = 150;

    private static PortalServer running;

    final JsonObject catalogue;
    private final AtomicInteger initCount = new AtomicInteger();
    /** init_id → movie s */
    private final Map<String, String> inits = new ConcurrentHashMap<>();
    /** "movie/user" → last position sent by putvl, in ms */
    final Map<String, Long> positions = new ConcurrentHashMap<>();
    /** resume id (device/content) → time in ms */
    private final Map<String, Integer> resumes = new ConcurrentHashMap<>();

    private PortalServer() throws IOException {
        try (InputStreamReader in = new InputStreamReader(
                PortalServer.class.getResourceAsStream("/portal/catalogue.json"), StandardCharsets.UTF_8)) {
            catalogue = new Gson().fromJson(in, JsonObject.class);
        }
    }

    /** Starts the stand-in once; a later call (or one from another class loader) finds it running. */
    public static synchronized void start() throws IOException {
        if (running != null) {
            return;
        }
        System.setProperty("java.awt.headless", "true");
        PortalServer portal = new PortalServer();
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 50);
            http.createContext("/", portal::handle);
            http.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "portal");
                t.setDaemon(true);
                return t;
            }));
            http.start();
            HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(historyTls()));
            https.createContext("/", portal::handle);
            https.setExecutor(http.getExecutor());
            https.start();
        } catch (BindException e) {
            // already serving in this JVM
        }
        running = portal;
    }

    /** TLS with the history and init host's certificate, kept in stubs/history.p12. */
    private static SSLContext historyTls() throws IOException {
        try (InputStream in = new FileInputStream(System.getProperty("portal.keystore", "../stubs/history.p12"))) {
            char[] password = "portal-stand-in".toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
            tls.init(kmf.getKeyManagers(), null, null);
            return tls;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    void handle(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "");
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = params(ex.getRequestURI().getRawQuery());
            if ("POST".equals(ex.getRequestMethod())) {
                q.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            }
            route(ex, host, path, q);
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex, String host, String path, Map<String, String> q) throws IOException {
        if (host.startsWith("history.") && path.equals("/user/history")) {
            sendText(ex, "application/json", history(ex.getRequestHeaders().getFirst("X-API-KEY"), q).toString());
        } else if (host.startsWith("api.") && path.equals("/resume")) {
            sendText(ex, "text/plain", resume(q));
        } else if (host.startsWith("country.") && path.equals("/ct/get_cntry_c.xml")) {
            sendText(ex, "text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<result><country_code>"
                    + catalogue.get("country_code").getAsString() + "</country_code></result>\n");
        } else if (host.startsWith("version.") && path.equals("/bgnplayer/version.json")) {
            sendText(ex, "application/json", version().toString());
        } else if (host.startsWith("api.") && path.equals("/if/init2.php")) {
            sendText(ex, "application/json", init(q).toString());
        } else if (host.startsWith("api.") && path.equals("/if/getseekbartn.php")) {
            sendText(ex, "application/json", seekbarThumbnails(q.get("init_id")).toString());
        } else if (host.startsWith("api.") && path.equals("/if/putvl.php")) {
            sendText(ex, "application/json", putvl(q).toString());
        } else if (host.startsWith("api.") && path.matches("/tn/[^/]+/\\d+\\.png")) {
            String[] part = path.split("/");
            sendImage(ex, sheet(Integer.parseInt(part[3].replace(".png", ""))));
        } else if (host.startsWith("api.") && path.matches("/preimg/[^/]+\\.png")) {
            sendImage(ex, preview(movie(path.substring(8, path.length() - 4))));
        } else if (host.startsWith("api.") && path.matches("/caption/[^/]+\\.xml")) {
            JsonObject movie = movie(path.substring(9, path.length() - 4));
            if (movie == null) {
                send(ex, 404, "text/plain", new byte[0]);
            } else {
                sendText(ex, "text/xml", ttml(movie));
            }
        } else {
            send(ex, 404, "text/plain", new byte[0]);
        }
    }

    JsonObject movie(String s) {
        for (JsonElement e : catalogue.getAsJsonArray("movies")) {
            if (e.getAsJsonObject().get("s").getAsString().equals(s)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    String user() {
        return catalogue.get("user_id").getAsString();
    }

    private JsonObject version() {
        JsonObject v = catalogue.getAsJsonObject("version").deepCopy();
        for (String key : new String[] {"requireVersionCode", "latestVersionCode"}) {
            String set = System.getProperty("portal." + key);
            if (set != null) {
                v.addProperty(key, Integer.parseInt(set));
            }
        }
        return v;
    }

    private static JsonObject error(String rcd, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("rcd", rcd);
        o.addProperty("err_msg", message);
        return o;
    }

    private JsonObject init(Map<String, String> q) {
        for (String key : new String[] {"s", "a", "d", "c"}) {
            if (q.getOrDefault(key, "").isEmpty()) {
                return error("12", "parameter " + key + " is empty");
            }
        }
        JsonObject movie = movie(q.get("s"));
        if (movie == null) {
            return error("10", "movie " + q.get("s") + " not found");
        }
        if (!movie.get("a").getAsString().equals(q.get("a"))) {
            return error("11", "access key is wrong");
        }
        String s = movie.get("s").getAsString();
        String initId = "i" + s + "-" + initCount.incrementAndGet();
        inits.put(initId, s);

        JsonObject rtn = new JsonObject();
        rtn.addProperty("ssrcd", "00");
        rtn.addProperty("init_id", initId);
        rtn.addProperty("play_url", movie.get("play_url").getAsString());
        rtn.addProperty("sttmv_url", API + "/if/sttmv.php");
        rtn.addProperty("vl_enable_f", "1");
        rtn.addProperty("vl_url", API + "/if/putvl.php");
        rtn.addProperty("vl_interval_sec", movie.has("vl_interval_sec") ? movie.get("vl_interval_sec").getAsString() : "10");
        rtn.addProperty("vl_timeout_sec", "10");
        rtn.addProperty("vl_errlimit_cnt", "3");
        JsonArray labels = new JsonArray();
        JsonArray values = new JsonArray();
        for (JsonElement b : movie.getAsJsonArray("bands")) {
            labels.add(b.getAsJsonObject().get("label"));
            values.add(b.getAsJsonObject().get("bandwidth"));
        }
        rtn.add("bw_label", labels);
        rtn.add("bw_value", values);
        JsonArray langs = new JsonArray();
        for (JsonElement c : movie.getAsJsonArray("captions")) {
            JsonObject lang = new JsonObject();
            lang.add(c.getAsJsonObject().get("label").getAsString(), c.getAsJsonObject().get("code"));
            langs.add(lang);
        }
        rtn.add("caption_lang", langs);
        rtn.addProperty("caption_url", langs.size() == 0 ? "" : API + "/caption/" + s + ".xml");
        rtn.addProperty("preimg_url", API + "/preimg/" + s + ".png");
        rtn.addProperty("autoplay_flag", movie.get("autoplay").getAsBoolean() ? "1" : "0");
        rtn.addProperty("series_str", movie.get("series").getAsString());
        rtn.addProperty("title_str", movie.get("title").getAsString());
        rtn.addProperty("copyright_str", "(C) video-portal.example");
        rtn.addProperty("ss_id", "ss-" + initId);
        rtn.addProperty("ss_mv_id", s);
        rtn.addProperty("ss_uid", user());

        JsonObject o = new JsonObject();
        o.addProperty("rcd", "00");
        o.add("rtn", rtn);
        return o;
    }

    private JsonObject seekbarThumbnails(String initId) {
        JsonObject sheets = new JsonObject();
        JsonObject movie = initId == null || !inits.containsKey(initId) ? null : movie(inits.get(initId));
        if (movie != null && movie.get("thumbnails").getAsBoolean()) {
            int count = (movie.get("duration_sec").getAsInt() + SHEET_SEC - 1) / SHEET_SEC;
            for (int n = 1; n <= count; n++) {
                JsonObject sheet = new JsonObject();
                sheet.addProperty("sqnscn_url", API + "/tn/" + initId + "/" + n + ".png");
                sheets.add(String.valueOf(n), sheet);
            }
        }
        JsonObject body = new JsonObject();
        body.add("sqnscns", sheets);
        JsonObject o = new JsonObject();
        o.addProperty("rcd", "00");
        o.add("body", body);
        return o;
    }

    private JsonObject putvl(Map<String, String> q) {
        String s = inits.get(q.getOrDefault("s", ""));
        if (s == null) {
            return error("20", "unknown init_id");
        }
        JsonObject movie = movie(s);
        if (movie.has("view_log") && !movie.get("view_log").getAsBoolean()) {
            return error("21", "view logs of movie " + s + " are not taken");
        }
        positions.put(s + "/" + user(), Long.parseLong(q.getOrDefault("p", "0")));
        JsonObject o = new JsonObject();
        o.addProperty("rcd", "00");
        return o;
    }

    private JsonObject history(String apiKey, Map<String, String> q) {
        JsonObject o = new JsonObject();
        if (!catalogue.get("history_api_key").getAsString().equals(apiKey)) {
            o.addProperty("returnCode", 401);
            return o;
        }
        String mv = q.getOrDefault("mv_id", "");
        String user = q.getOrDefault("user_id", "");
        JsonObject movie = movie(mv);
        Double sec = null;
        if (positions.containsKey(mv + "/" + user)) {
            sec = positions.get(mv + "/" + user) / 1000.0;
        } else if (movie != null && user.equals(user()) && movie.get("watch_sec").getAsDouble() > 0) {
            sec = movie.get("watch_sec").getAsDouble();
        }
        JsonArray history = new JsonArray();
        if (sec != null && !"0".equals(q.get("count"))) {
            JsonObject h = new JsonObject();
            h.addProperty("user_id", user);
            h.addProperty("ss_id", q.get("ss_id"));
            h.addProperty("ss_mv_id", mv);
            h.addProperty("player_sec", sec);
            history.add(h);
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", history.size());
        data.addProperty("ss_id", q.get("ss_id"));
        data.addProperty("user_id", user);
        data.add("history", history);
        o.addProperty("returnCode", 0);
        o.add("data", data);
        return o;
    }

    /** PacPlayer's resume service: setResume stores the time for the id, getResume reads it (-1: none). */
    private String resume(Map<String, String> q) {
        String id = q.getOrDefault("id", "");
        if ("setResume".equals(q.get("cmd"))) {
            resumes.put(id, Integer.parseInt(q.getOrDefault("time", "-1")));
        }
        return String.valueOf(resumes.getOrDefault(id, -1));
    }

    /** The colour of the thumbnail tile for second sec of a movie. */
    public static int tileColor(int sec) {
        return 0xff000000 | ((sec * 37) % 200 + 40) << 16 | ((sec * 11) % 200 + 40) << 8 | ((sec * 3) % 200 + 40);
    }

    /** Sheet n of a movie: tile i shows second (n - 1) * 150 + 3 * i. */
    private BufferedImage sheet(int n) {
        BufferedImage img = new BufferedImage(TILE_W * 5, TILE_H * TILES / 5, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < TILES; i++) {
            int sec = (n - 1) * SHEET_SEC + 3 * i;
            int x0 = (i % 5) * TILE_W;
            int y0 = (i / 5) * TILE_H;
            fill(img, x0, y0, TILE_W, TILE_H, tileColor(sec));
            drawText(img, String.format("%d:%02d", sec / 60, sec % 60), x0 + 8, y0 + TILE_H - 28, 4, 0xffffffff);
        }
        return img;
    }

    private BufferedImage preview(JsonObject movie) {
        BufferedImage img = new BufferedImage(640, 360, BufferedImage.TYPE_INT_RGB);
        fill(img, 0, 0, 640, 360, 0xff203040);
        drawText(img, movie == null ? "?" : movie.get("s").getAsString(), 220, 150, 12, 0xffffffff);
        return img;
    }

    private String ttml(JsonObject movie) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        sb.append("<tt xmlns=\"http://www.w3.org/ns/ttml\"><body>\n");
        for (JsonElement c : movie.getAsJsonArray("captions")) {
            JsonObject caption = c.getAsJsonObject();
            sb.append("<div xml:lang=\"").append(caption.get("code").getAsString()).append("\">\n");
            for (JsonElement e : caption.getAsJsonArray("cues")) {
                JsonObject cue = e.getAsJsonObject();
                sb.append("<p begin=\"").append(clock(cue.get("begin").getAsDouble()))
                        .append("\" end=\"").append(clock(cue.get("end").getAsDouble())).append("\">")
                        .append(escape(cue.get("text").getAsString()).replace("\n", "<br/>"))
                        .append("</p>\n");
            }
            sb.append("</div>\n");
        }
        return sb.append("</body></tt>\n").toString();
    }

    static String clock(double sec) {
        long ms = Math.round(sec * 1000);
        return String.format("%02d:%02d:%02d.%03d", ms / 3600000, ms / 60000 % 60, ms / 1000 % 60, ms % 1000);
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void fill(BufferedImage img, int x0, int y0, int w, int h, int argb) {
        for (int y = y0; y < y0 + h; y++) {
            for (int x = x0; x < x0 + w; x++) {
                img.setRGB(x, y, argb);
            }
        }
    }

    /** Digits, ':' and '?' in a 3x5 pixel font, each pixel drawn as a scale x scale square. */
    private static final Map<Character, String> FONT = new HashMap<>();
    static {
        String[] glyphs = {"111101101101111", "010110010010111", "111001111100111", "111001111001111",
            "101101111001001", "111100111001111", "111100111101111", "111001001001001", "111101111101111",
            "111101111001111"};
        for (int i = 0; i < 10; i++) {
            FONT.put((char) ('0' + i), glyphs[i]);
        }
        FONT.put(':', "000010000010000");
        FONT.put('?', "111001011000010");
    }

    private static void drawText(BufferedImage img, String text, int x0, int y0, int scale, int argb) {
        for (char ch : text.toCharArray()) {
            String g = FONT.getOrDefault(ch, FONT.get('?'));
            for (int p = 0; p < 15; p++) {
                if (g.charAt(p) == '1') {
                    fill(img, x0 + (p % 3) * scale, y0 + (p / 3) * scale, scale, scale, argb);
                }
            }
            x0 += 4 * scale;
        }
    }

    static Map<String, String> params(String query) {
        Map<String, String> map = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) {
            return map;
        }
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            String key = i < 0 ? pair : pair.substring(0, i);
            String value = i < 0 ? "" : pair.substring(i + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static void sendText(HttpExchange ex, String type, String body) throws IOException {
        send(ex, 200, type + "; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void sendImage(HttpExchange ex, BufferedImage img) throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        send(ex, 200, "image/png", png.toByteArray());
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}

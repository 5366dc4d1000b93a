/*
 * Stand-in replacement of the app's backend, for local runs and tests (not the real service):
 * the HTTP side (JDK com.sun.net.httpserver). It answers the app's API paths from the state in
 * Shop, takes Qiniu-style form uploads (POST / multipart: file, crc32, key, token) and serves the
 * uploaded files, placeholder images, the tips pages, the update file and the sellers' QR codes.
 *
 * Alone:  java -cp <classes>:gson-2.8.9.jar:core-3.5.3.jar backend.ShopServer [port]   (default 8080)
 * Tests:  ShopServer server = ShopServer.start(0); ... server.baseUrl(); server.smsCode(phone); server.stop();
 */
package backend;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.CRC32;

import javax.imageio.ImageIO;

/**
 * Every request enters handle through the single "/" context and is dispatched by path prefix to
 * the upload, file, image, QR, page, download or API branch. API calls look up a route from Shop
 * and run it while holding the shop lock; each access to Shop's shared maps is guarded the same
 * way. Shop errors and number-parse errors become a false-status JSON envelope, and other runtime
 * errors become a 500.
 */
public class ShopServer {
    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");

    private final HttpServer http;
    private final ExecutorService pool;
    private final Shop shop;
    private final String host;
    private final Map<String, Function<Map<String, String>, Object>> routes;

    private ShopServer(int port) throws IOException {
        host = System.getProperty("shop.host", "127.0.0.1");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(host), port), 0);
        shop = Shop.load("http://" + host + ":" + http.getAddress().getPort() + "/");
        routes = shop.routes();
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "shop-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on port (0 = a free one) of shop.host (default 127.0.0.1), with the state seeded afresh. */
    public static ShopServer start(int port) throws IOException {
        return new ShopServer(port);
    }

    /** e.g. "http://127.0.0.1:8080/": the app's API base URL. */
    public String baseUrl() {
        return shop.base;
    }

    /** host:port that the Qiniu SDK uploads to (plain http, root path). */
    public String uploadHost() {
        return host + ":" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The SMS code last sent to phone (any type), or null. */
    public String smsCode(String phone) {
        synchronized (shop) {
            return shop.lastSms.get(phone);
        }
    }

    /** The live state, to peek at; lock on it while reading. */
    public Shop shop() {
        return shop;
    }

    /** The version home/version/android offers (seeded 5 = the app's, so no update shows). */
    public void setVersionCode(int versionCode) {
        synchronized (shop) {
            shop.version.versioncode = versionCode;
        }
    }

    public static void main(String[] args) throws IOException {
        ShopServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("ShopServer (stand-in backend) at " + s.baseUrl() + "  uploads: " + s.uploadHost());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().substring(1);
            String ctype = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            byte[] body = readAll(ex.getRequestBody());
            if (path.isEmpty() && ctype.startsWith("multipart/form-data")) {
                upload(ex, ctype, body);
            } else if (path.startsWith("files/")) {
                byte[] f;
                synchronized (shop) {
                    f = shop.files.get(ex.getRequestURI().getPath().substring("/files/".length()));
                }
                String type = URLConnection.guessContentTypeFromName(path);
                if (f == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, type == null ? "application/octet-stream" : type, f);
            } else if (path.startsWith("img/")) {
                send(ex, 200, "image/png", placeholder(path));
            } else if (path.startsWith("home/seller/qrcode/")) {
                String id = path.substring("home/seller/qrcode/".length()).replace(".png", "");
                boolean known;
                synchronized (shop) {
                    known = shop.sellerById(id) != null;
                }
                if (known) send(ex, 200, "image/png", qrCode(id));
                else send(ex, 404, "text/plain", "no such seller".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("home/tips/index") || path.equals("home/tips/about")) {
                send(ex, 200, "text/html; charset=utf-8", page(path, params(ex, "")).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("home/download") || path.startsWith("home/download/")) {
                String v;
                synchronized (shop) {
                    v = shop.version.versionname + " (" + shop.version.versioncode + ")";
                }
                send(ex, 200, "application/vnd.android.package-archive", ("stand-in update package " + v + "\n").getBytes(StandardCharsets.UTF_8));
            } else {
                api(ex, path, params(ex, ctype.startsWith("application/x-www-form-urlencoded") ? new String(body, StandardCharsets.UTF_8) : ""));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void api(HttpExchange ex, String path, Map<String, String> p) throws IOException {
        Function<Map<String, String>, Object> route = routes.get(path);
        Object answer;
        if (route == null) {
            answer = Shop.map("status", false, "code", "404", "msg", "接口不存在: " + path);
        } else {
            try {
                synchronized (shop) {
                    answer = route.apply(p);
                }
            } catch (Shop.Fail e) {
                answer = Shop.env(false, e.getMessage(), null);
            } catch (NumberFormatException e) {
                answer = Shop.env(false, "参数错误", null);
            }
        }
        System.out.println("[API] /" + path + " " + p.keySet().stream().filter(k -> !DEFAULTS.contains(k)).map(k -> k + "=" + p.get(k))
                .collect(Collectors.joining("&")) + " -> " + ((Map<?, ?>) answer).get("msg"));
        send(ex, 200, "application/json; charset=utf-8", Shop.GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static final java.util.List<String> DEFAULTS = Arrays.asList("devicemodel", "system", "sysversion", "appversion", "udid");

    /** Qiniu form upload: checks token and crc32, stores the file under key (default: its etag). */
    private void upload(HttpExchange ex, String ctype, byte[] body) throws IOException {
        Map<String, byte[]> parts = multipart(body, ctype.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
        String token = text(parts.get("token")), key = text(parts.get("key")), crc = text(parts.get("crc32"));
        byte[] file = parts.get("file");
        int code = 200;
        Map<String, Object> answer;
        boolean tokenOk;
        synchronized (shop) {
            tokenOk = shop.tokenOk(token);
        }
        if (!tokenOk) {
            code = 401;
            answer = Shop.map("error", "bad token");
        } else if (file == null) {
            code = 400;
            answer = Shop.map("error", "file not specified");
        } else if (crc != null && !crc.equals(String.valueOf(crc32(file)))) {
            code = 406;
            answer = Shop.map("error", "crc32 not match");
        } else {
            String hash = Shop.etag(file);
            if (key == null) key = hash;
            synchronized (shop) {
                // An existing key is overwritten without complaint here, whereas Qiniu can refuse
                // such an upload with status 614 when the token's scope does not allow
                // overwriting.
                shop.files.put(key, file);
            }
            System.out.println("[UPLOAD] " + key + " (" + file.length + " bytes)");
            // This always answers with key and hash. Any returnBody or callback set in the upload
            // token's policy is not applied, whereas Qiniu uses returnBody to shape this response
            // and can call back the app's server first.
            answer = Shop.map("key", key, "hash", hash);
        }
        ex.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString().replace("-", ""));
        send(ex, code, "application/json", Shop.GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, byte[]> multipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0 && pos + delim.length + 2 <= body.length && body[pos + delim.length] != '-') {
            int start = pos + delim.length + 2, next = indexOf(body, delim, start), headEnd = indexOf(body, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            Matcher m = PART_NAME.matcher(new String(body, start, headEnd - start, StandardCharsets.UTF_8));
            if (m.find()) parts.put(m.group(1), Arrays.copyOfRange(body, headEnd + 4, next - 2));
            pos = next;
        }
        return parts;
    }

    private String page(String path, Map<String, String> p) {
        StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>");
        synchronized (shop) {
            if (path.endsWith("about")) {
                h.append("关于我们</title></head><body><h2>关于我们</h2><p>").append(esc(shop.about)).append("</p><p>当前版本 ")
                        .append(esc(shop.version.versionname)).append("</p>");
            } else {
                String type = p.getOrDefault("type", "sh");
                h.append("服务中心</title></head><body><h2>服务中心</h2>");
                for (Shop.Help q : shop.help) {
                    if (type.equals(q.type)) h.append("<h4>").append(esc(q.title)).append("</h4><p>").append(esc(q.answer)).append("</p>");
                }
            }
        }
        return h.append("</body></html>").toString();
    }

    /** The seller's QR code (content: the seller id) as PNG. */
    private static byte[] qrCode(String sellerId) throws IOException {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.MARGIN, 1);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        BitMatrix m;
        try {
            m = new QRCodeWriter().encode(sellerId, BarcodeFormat.QR_CODE, 400, 400, hints);
        } catch (com.google.zxing.WriterException e) {
            throw new IOException(e);
        }
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) img.setRGB(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
        }
        return png(img);
    }

    /** A plain 160×160 picture for the seed's image paths, coloured by its name. */
    private static byte[] placeholder(String name) throws IOException {
        int color = 0x606060 | (name.hashCode() & 0x9F9F9F);
        BufferedImage img = new BufferedImage(160, 160, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 160; y++) {
            for (int x = 0; x < 160; x++) img.setRGB(x, y, x < 8 || y < 8 || x > 151 || y > 151 ? 0xFFFFFF : color);
        }
        return png(img);
    }

    private static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** Query string plus form body, URL-decoded (UTF-8). */
    private static Map<String, String> params(HttpExchange ex, String form) {
        Map<String, String> p = new LinkedHashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        for (String kv : ((query == null ? "" : query) + "&" + form).split("&")) {
            if (kv.isEmpty()) continue;
            int eq = kv.indexOf('=');
            try {
                p.put(URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return p;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static long crc32(byte[] b) {
        CRC32 c = new CRC32();
        c.update(b);
        return c.getValue();
    }

    private static String text(byte[] b) {
        return b == null ? null : new String(b, StandardCharsets.UTF_8);
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>");
    }
}

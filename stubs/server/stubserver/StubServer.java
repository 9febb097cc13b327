// Stand-in for the app's backend (services/ApiInterface): it is served nowhere, so this small
// working replacement answers the same paths from in-memory state and a catalogue file.
package stubserver;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.time.LocalDate;
import java.util.*;
import java.util.function.*;

public class StubServer {
    public interface Handler { Object handle(Req r) throws Exception; }

    /** Thrown or returned by a handler: answers status code with body (JSON, or text for a String). */
    public static class Http extends RuntimeException {
        final int code; final Object body;
        public Http(int code, Object body) { super(String.valueOf(body)); this.code = code; this.body = body; }
    }

    public static class Req {
        public final HttpExchange ex; public final byte[] body; public JsonObject user;
        Req(HttpExchange ex) throws IOException { this.ex = ex; body = readAll(ex.getRequestBody()); }
        public String text() { return new String(body, StandardCharsets.UTF_8); }
        public JsonObject json() { JsonElement e = new JsonParser().parse(text()); return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject(); }
        public String q(String k) { return decode(ex.getRequestURI().getRawQuery()).get(k); }
        public Map<String, String> form() { return decode(text()); }
        /** Multipart parts by name (text values and files alike, raw bytes). */
        public Map<String, byte[]> parts() {
            Map<String, byte[]> m = new LinkedHashMap<>();
            String ct = ex.getRequestHeaders().getFirst("Content-Type"), s = new String(body, StandardCharsets.ISO_8859_1);
            for (String p : s.split("--" + ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""))) {
                int h = p.indexOf("\r\n\r\n"), n = p.indexOf("name=\"");
                if (h < 0 || n < 0 || n > h) continue;
                m.put(p.substring(n + 6, p.indexOf('"', n + 6)), p.substring(h + 4, p.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
            }
            return m;
        }
        public String base() { return "http://" + ex.getRequestHeaders().getFirst("Host") + "/"; }
    }

    public final JsonObject data;
    public final List<JsonObject> users = new ArrayList<>();
    public final Map<String, JsonObject> tokens = new HashMap<>();
    public final Map<String, byte[]> files = new HashMap<>();
    public final List<String> correos = new ArrayList<>();
    /** Membership rule; a group may replace it. Default: an unexpired "Vence" date on record. */
    public Predicate<JsonObject> miembro = u -> u.has("Vence") && !LocalDate.parse(u.get("Vence").getAsString().substring(0, 10)).isBefore(LocalDate.now());
    /** Contributors to the profile (GetPerfil, Login): (user, answer) -> add computed fields. */
    public final List<BiConsumer<JsonObject, JsonObject>> extrasPerfil = new ArrayList<>();
    public static final Gson GSON = new Gson();
    final Map<String, Handler> routes = new HashMap<>();
    final Set<String> open = new HashSet<>();
    HttpServer http;

    StubServer(String dataFile) throws IOException {
        data = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        new Cuentas(this); // endpoint groups, one line each
        new Ofertas(this);
        new Membresias(this);
        on("GET /Archivos/*", false, r -> { byte[] b = files.get(r.ex.getRequestURI().getPath()); if (b == null) throw new Http(404, ""); return b; });
        on("GET /Images/*", false, r -> imagen(r.ex.getRequestURI().getPath().hashCode()));
    }

    public static StubServer start(int port, String dataFile) throws IOException {
        StubServer s = new StubServer(dataFile);
        s.http = HttpServer.create(new InetSocketAddress(port), 0);
        s.http.createContext("/", s::serve);
        s.http.start();
        return s;
    }
    public int port() { return http.getAddress().getPort(); }
    public void stop() { http.stop(0); }

    /** Route "METHOD /path" (a trailing * matches a prefix); auth=true answers 401 without a known bearer token. Answers the handler it replaces. */
    public Handler on(String route, boolean auth, Handler h) { Handler antes = routes.put(route, h); if (!auth) open.add(route); return antes; }

    synchronized void serve(HttpExchange ex) throws IOException {
        int code = 200; Object out;
        try {
            String key = ex.getRequestMethod() + " " + ex.getRequestURI().getPath(), k = key;
            if (!routes.containsKey(k)) k = routes.keySet().stream().filter(x -> x.endsWith("*") && key.startsWith(x.substring(0, x.length() - 1))).findFirst().orElse(null);
            if (k == null) throw new Http(404, obj("Message", "No se encontró " + key));
            Req r = new Req(ex);
            String a = ex.getRequestHeaders().getFirst("Authorization");
            r.user = a != null && a.startsWith("Bearer ") ? tokens.get(a.substring(7)) : null;
            if (r.user == null && !open.contains(k)) throw new Http(401, obj("Message", "Authorization has been denied for this request."));
            out = routes.get(k).handle(r);
        } catch (Http e) { out = e; } catch (Exception e) { e.printStackTrace(); out = new Http(500, obj("Message", String.valueOf(e))); }
        if (out instanceof Http) { code = ((Http) out).code; out = ((Http) out).body; }
        byte[] b = out instanceof byte[] ? (byte[]) out : (out instanceof String ? (String) out : GSON.toJson(out)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", out instanceof byte[] ? "application/octet-stream" : out instanceof String ? "text/plain; charset=utf-8" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }

    // ---- helpers for groups ----
    public JsonArray cat(String name) { return data.has(name) ? data.getAsJsonArray(name) : new JsonArray(); }
    /** Catalogue entries whose field equals value (compared as text). */
    public JsonArray where(String name, String field, Object value) {
        JsonArray a = new JsonArray();
        for (JsonElement e : cat(name)) if (e.getAsJsonObject().has(field) && e.getAsJsonObject().get(field).getAsString().equals(String.valueOf(value))) a.add(e);
        return a;
    }
    public JsonObject user(String email) { return users.stream().filter(u -> u.get("Email").getAsString().equalsIgnoreCase(email)).findFirst().orElse(null); }
    /** The user as the app's Usuario reads it: stored fields minus private "_" ones, plus computed ones. */
    public JsonObject perfil(JsonObject u) {
        JsonObject o = new JsonObject();
        u.entrySet().stream().filter(e -> !e.getKey().startsWith("_")).forEach(e -> o.add(e.getKey(), e.getValue()));
        boolean m = miembro.test(u);
        o.addProperty("UsuarioInvitado", !m);
        o.addProperty("TarjetaVencida", !m); // no valid card: a guest or an expired one
        o.addProperty("NombreCompleto", (u.get("Nombre").getAsString() + " " + u.get("ApellidoPaterno").getAsString() + " " + u.get("ApellidoMaterno").getAsString()).trim());
        extrasPerfil.forEach(c -> c.accept(u, o));
        return o;
    }
    /** Copy of a catalogue value where every text starting with "Images/" becomes a URL on this server. */
    public static JsonElement urls(Req r, JsonElement e) {
        if (e.isJsonArray()) { JsonArray a = new JsonArray(); e.getAsJsonArray().forEach(x -> a.add(urls(r, x))); return a; }
        if (e.isJsonObject()) { JsonObject o = new JsonObject(); e.getAsJsonObject().entrySet().forEach(x -> o.add(x.getKey(), urls(r, x.getValue()))); return o; }
        return e.isJsonPrimitive() && e.getAsString().startsWith("Images/") ? new JsonPrimitive(r.base() + e.getAsString()) : e;
    }
    /** Mail stand-in: prints the message on the server's output and keeps it. */
    public void correo(String email, String texto) { String m = "[correo] " + email + " " + texto; System.out.println(m); correos.add(m); }
    /** Keeps uploaded bytes and answers the URL they are served at. */
    public String archivo(Req r, String nombre, byte[] b) { files.put("/Archivos/" + nombre, b); return r.base() + "Archivos/" + nombre; }
    public static JsonObject obj(Object... kv) { JsonObject o = new JsonObject(); for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1])); return o; }
    public static String rnd(String chars, int n) { StringBuilder b = new StringBuilder(); Random x = new Random(); while (n-- > 0) b.append(chars.charAt(x.nextInt(chars.length()))); return b.toString(); }

    /** The data's images: a small plain square whose colour comes from its path. */
    static byte[] imagen(int color) throws IOException {
        java.awt.image.BufferedImage i = new java.awt.image.BufferedImage(16, 16, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int p = 0; p < 256; p++) i.setRGB(p % 16, p / 16, color);
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(i, "png", o);
        return o.toByteArray();
    }

    static Map<String, String> decode(String s) {
        Map<String, String> m = new HashMap<>();
        if (s != null && !s.isEmpty()) for (String p : s.split("&")) try {
            int i = p.indexOf('='); m.put(URLDecoder.decode(i < 0 ? p : p.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(p.substring(i + 1), "UTF-8"));
        } catch (UnsupportedEncodingException e) { throw new RuntimeException(e); }
        return m;
    }
    static byte[] readAll(InputStream in) throws IOException { ByteArrayOutputStream o = new ByteArrayOutputStream(); byte[] b = new byte[8192]; for (int n; (n = in.read(b)) > 0; ) o.write(b, 0, n); return o.toByteArray(); }

    public static void main(String[] a) throws IOException {
        StubServer s = start(Integer.getInteger("stub.port", 9201), System.getProperty("stub.data", "stubs/server/data.json"));
        System.out.println("StubServer escuchando en el puerto " + s.port());
    }
}

// Stand-in for the backend's promotion endpoints (giros, search, establishments, favourites, recent
// searches and places) and for the two outside services the app calls, answered from the data's
// places (Mapbox geocoding) and by a computed straight route (Google Directions); part of StubServer.
package stubserver;

import com.google.gson.*;
import java.text.Normalizer;
import java.time.*;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.stream.*;
import static stubserver.StubServer.*;

class Ofertas {
    static final int PAGINA = 8;
    static final double RADIO_KM = 50;
    /** What a promotion of the data is unless it says otherwise. */
    static final JsonObject BASE = new JsonParser().parse("{Permanente:false,FechaFin:'',Cupon:false,MostrarTexto:true,AplicaSucursal:true,AplicaPickUp:false,"
            + "AplicaDomicilio:false,AplicaOnline:false,Restricciones:'Sin restricciones.',ColorNombreEstablecimiento:'#FFFFFF',ColorPromocionDescripcion:'#FFFFFF',"
            + "ColorCantidadPromocion:'#FFFFFF',MontoMinimo:0,MontoPromedio:0,LimiteAhorro:0,MostrarQr:true,MostrarBarCode:true,mostrarCodigoCupon:true,"
            + "solicitarAhorro:true,MontoFijo:0,Compartir:true,claves:[],leyendaClave:'',utilizaClave:false}").getAsJsonObject();
    final StubServer s;
    int ids;
    final Map<Integer, Integer> vistas = new HashMap<>();

    /** A promotion at one branch: what the search lists and a coupon is for. */
    static class Oferta { JsonObject p, ps, suc, est; double km; }

    Ofertas(StubServer s) {
        this.s = s;
        new Cupones(s, this);
        s.on("POST /api/App/GirosSubgiros", true, r -> urls(r, s.cat("Giros")));
        s.on("POST /api/App/GetPromociones", true, this::buscar);
        s.on("GET /api/App/BusquedaAut", true, r -> {
            String t = sin(String.valueOf(r.q("termino")));
            JsonArray a = new JsonArray();
            ofertas(0, 0).stream().filter(o -> vigente(o.p)).flatMap(o -> Stream.of(o.est.get("Nombre").getAsString(), giro(o.est).get("Giro").getAsString(), subgiro(o.est)))
                    .distinct().filter(x -> sin(x).contains(t)).limit(10).forEach(x -> a.add(obj("Id_BusquedaUsuario", a.size() + 1, "Busqueda", x)));
            return a;
        });
        s.on("GET /api/App/BusquedaUsuario", true, r -> recientes(lista(r.user, "Busquedas")));
        s.on("POST /api/App/BusquedaUsuario", true, r -> {
            String b = r.json().get("Busqueda").getAsString().trim();
            quita(lista(r.user, "Busquedas"), "Busqueda", b);
            lista(r.user, "Busquedas").add(obj("Id_BusquedaUsuario", ++ids, "Busqueda", b));
            return "Búsqueda guardada";
        });
        s.on("DELETE /api/App/BusquedaUsuario", true, r -> {
            quita(lista(r.user, "Busquedas"), "Id_BusquedaUsuario", r.json().get("Id_BusquedaUsuario").getAsString());
            return "Búsqueda eliminada";
        });
        s.on("POST /api/App/GetUbicaciones", true, r -> recientes(lista(r.user, "Ubicaciones")));
        s.on("POST /api/App/AddUbicacion", true, r -> {
            JsonObject b = r.json();
            quita(lista(r.user, "Ubicaciones"), "Ubicacion", b.get("Ubicacion").getAsString());
            lista(r.user, "Ubicaciones").add(obj("Ubicacion", b.get("Ubicacion"), "Latitud", b.get("Latitud"), "Longitud", b.get("Longitud")));
            return "Se guardó " + b.get("Ubicacion").getAsString() + " en tus ubicaciones recientes.";
        });
        s.on("POST /api/App/EliminaUbicacion", true, r -> {
            String u = r.json().get("Ubicacion").getAsString();
            quita(lista(r.user, "Ubicaciones"), "Ubicacion", u);
            return "Se eliminó " + u + " de tus ubicaciones recientes.";
        });
        s.on("POST /api/App/GetPromocion", true, r -> {
            if (!s.miembro.test(r.user)) throw new Http(404, error("Tu membresía no está vigente."));
            double la = Double.parseDouble(r.q("latitud")), lo = Double.parseDouble(r.q("longitud"));
            return promo(r, oferta(Integer.parseInt(r.q("id")), Integer.parseInt(r.q("id_PromocionesSucursal")), la, lo));
        });
        s.on("POST /api/App/PromocionVista", true, r -> "" + vistas.merge(r.json().get("Promocion_Id").getAsInt(), 1, Integer::sum));
        s.on("POST /api/App/FavoritoAct", true, r -> {
            JsonObject b = r.json();
            int e = id(uno("Establecimientos", "Establecimiento_Id", b.get("Establecimiento_Id").getAsInt()), "Establecimiento_Id");
            JsonObject f = favorito(r.user, e);
            if (f == null) lista(r.user, "Favoritos").add(f = obj("id_Favorito", ++ids, "Promocion_id", 0, "Establecimiento_id", e, "PromocionesSucursal_Id", 0));
            return put(f, "activo", b.get("activo"), "notificaciones", b.get("notificaciones"));
        });
        s.on("POST /api/App/GetFavoritos", true, r -> {
            JsonObject b = r.json();
            JsonArray a = new JsonArray();
            for (JsonElement g : s.cat("Giros")) {
                JsonArray es = new JsonArray();
                for (JsonElement f : lista(r.user, "Favoritos")) {
                    JsonObject e = uno("Establecimientos", "Establecimiento_Id", id(f.getAsJsonObject(), "Establecimiento_id"));
                    if (f.getAsJsonObject().get("activo").getAsBoolean() && e.get("Giro_Id").equals(g.getAsJsonObject().get("id_Giro")))
                        es.add(establecimiento(r, e, num(b, "latitud"), num(b, "longitud")));
                }
                if (es.size() > 0) a.add(obj("Establecimiento_Id", g.getAsJsonObject().get("id_Giro"), "Giro", g.getAsJsonObject().get("Giro"), "Establecimientos", es));
            }
            return a;
        });
        s.on("POST /api/App/GetEstablecimiento", true, r -> {
            JsonObject b = r.json();
            return establecimiento(r, uno("Establecimientos", "Establecimiento_Id", b.get("id").getAsInt()), num(b, "Latitud"), num(b, "Longitud"));
        });
        // Unlike Mapbox's geocoding, which searches its own world index, gives each match a
        // fractional relevance and honours query parameters such as access_token, proximity, limit
        // and types, this stub reads only the search text from the path. It searches only the
        // server's "Lugares" catalogue, returns every match with relevance 1, and never rejects a
        // request for a missing or bad token.
        s.on("GET /geocoding/v5/mapbox.places/*", false, this::geocoding);
        // Google's Directions API routes along roads, needs a key and reads options such as mode,
        // waypoints and alternatives. This stub reads only origin and destination and ignores
        // every other parameter. Each must be a "lat,lng" pair: an address, which Google would
        // geocode, makes latLng throw here.
        s.on("GET /maps/api/directions/json", false, this::ruta);
    }

    /** Text, giro (1 Novedades and 2 Todas span all), subgiro, within RADIO_KM of a given point; nearest or newest first; paged. */
    Object buscar(Req r) {
        JsonObject b = r.json();
        String t = sin(b.has("Nombre") ? b.get("Nombre").getAsString() : "");
        int g = (int) num(b, "Giro_Id"), sg = (int) num(b, "Subgiro_Id"), pag = Math.max(1, (int) num(b, "PaginaActual"));
        double la = num(b, "Latitud"), lo = num(b, "Longitud");
        JsonArray a = new JsonArray();
        ofertas(la, lo).stream().filter(o -> vigente(o.p) && (g <= 2 || id(o.est, "Giro_Id") == g) && (sg == 0 || id(o.est, "Subgiro_Id") == sg)
                        && ((la == 0 && lo == 0) || o.km <= RADIO_KM) && sin(o.p.get("Promocion").getAsString() + " " + o.est.get("Nombre").getAsString() + " "
                        + giro(o.est).get("Giro").getAsString() + " " + subgiro(o.est)).contains(t))
                .sorted(b.has("LoMasNuevo") && b.get("LoMasNuevo").getAsBoolean()
                        ? Comparator.comparing((Oferta o) -> o.p.get("FechaInicio").getAsString()).reversed() : Comparator.comparingDouble((Oferta o) -> o.km))
                .skip((pag - 1) * PAGINA).limit(PAGINA).forEach(o -> a.add(promo(r, o)));
        // The screens read a missing list as "no results" (an empty one is ignored by some of them).
        return a.size() == 0 ? new JsonObject() : obj("Promociones", a);
    }

    List<Oferta> ofertas(double la, double lo) {
        List<Oferta> l = new ArrayList<>();
        for (JsonElement p : s.cat("Promociones"))
            for (JsonElement ps : p.getAsJsonObject().getAsJsonArray("Sucursales")) {
                Oferta o = new Oferta();
                o.p = datos(p);
                o.ps = ps.getAsJsonObject();
                o.suc = uno("Sucursales", "Sucursal_Id", id(o.ps, "Sucursal_Id"));
                o.est = uno("Establecimientos", "Establecimiento_Id", id(o.p, "Establecimiento_id"));
                o.km = km(la, lo, o.suc);
                l.add(o);
            }
        return l;
    }

    /** The promotion at the given branch, or else at its branch nearest to the point. */
    Oferta oferta(int pid, int psid, double la, double lo) {
        return ofertas(la, lo).stream().filter(o -> id(o.p, "id_Promocion") == pid)
                .min(Comparator.comparingDouble(o -> id(o.ps, "id_PromocionesSucursal") == psid ? -1 : o.km))
                .orElseThrow(() -> new Http(400, error("La promoción no existe.")));
    }

    JsonObject promo(Req r, Oferta o) {
        JsonObject j = o.p.deepCopy(), e = o.est, f = favorito(r.user, id(e, "Establecimiento_Id")), c = pendiente(r.user, id(o.p, "id_Promocion"));
        String fin = j.get("FechaFin").getAsString();
        j.remove("Sucursales");
        put(j, "id_PromocionesSucursal", o.ps.get("id_PromocionesSucursal"), "id_Favorito", f == null ? 0 : f.get("id_Favorito"), "Favorito", f != null && f.get("activo").getAsBoolean(),
                "Giro_Id", e.get("Giro_Id"), "Subgiro_Id", e.get("Subgiro_Id"), "Establecimiento", e.get("Nombre"), "Giro", giro(e).get("Giro"),
                "ImgPerfilEstablecimiento", e.get("Logo"), "ImgSecundaria", e.get("ImgCorporativa"), "Direccion", direccion(o.suc),
                "CodigoPromocion", c == null ? "" : c.get("CodigoPromocion"), "DiasRestantes", fin.isEmpty() ? 0 : ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(fin)),
                "Latitud", o.suc.get("Latitud"), "Longitud", o.suc.get("Longitud"), "Distancia", Math.round(o.km * 100) / 100.0);
        return (JsonObject) urls(r, j);
    }

    /** The establishment at its branch nearest to the point, with that branch's schedule and its promotions. */
    JsonObject establecimiento(Req r, JsonObject e, double la, double lo) {
        int id = id(e, "Establecimiento_Id");
        JsonObject j = e.deepCopy(), f = favorito(r.user, id);
        JsonObject suc = StreamSupport.stream(s.where("Sucursales", "Establecimiento_Id", id).spliterator(), false).map(JsonElement::getAsJsonObject)
                .min(Comparator.comparingDouble(x -> km(la, lo, x))).get();
        Object fid = f == null ? 0 : f.get("id_Favorito"), fav = f != null && f.get("activo").getAsBoolean();
        JsonArray ps = new JsonArray();
        for (JsonElement x : s.where("Promociones", "Establecimiento_id", id)) {
            JsonObject p = datos(x), en = p.getAsJsonArray("Sucursales").get(0).getAsJsonObject();
            for (JsonElement y : p.getAsJsonArray("Sucursales")) if (y.getAsJsonObject().get("Sucursal_Id").equals(suc.get("Sucursal_Id"))) en = y.getAsJsonObject();
            if (vigente(p)) ps.add(obj("Promocion_Id", p.get("id_Promocion"), "PromocionesSucursal_Id", en.get("id_PromocionesSucursal"), "Promocion", p.get("Promocion"),
                    "OtraCantida", p.get("Cantidad"), "id_Favorito", fid, "FavActivo", fav));
        }
        for (String k : new String[]{"Facebook", "Twitter", "Instagram", "Youtube", "Web"}) if (!j.has(k)) j.addProperty(k, "no tiene");
        j.remove("Horarios");
        put(j, "id_Favorito", fid, "notificaciones", f != null && f.get("notificaciones").getAsBoolean(), "Giro", giro(e).get("Giro"), "Latitud", suc.get("Latitud"),
                "Longitud", suc.get("Longitud"), "Promociones", ps, "Sucursal", obj("Telefono1", suc.get("Telefono1"), "Calle", suc.get("Calle"),
                        "Num_exterior", suc.get("Num_exterior"), "Horarios", horarios(e.getAsJsonArray("Horarios"))));
        return (JsonObject) urls(r, j);
    }

    /** Seven days from Monday; the data gives "HH:mm-HH:mm" or "24h" per day; today's status from the server clock. */
    static JsonArray horarios(JsonArray h) {
        LocalDateTime now = LocalDateTime.now();
        JsonArray a = new JsonArray();
        for (int d = 1; d <= 7; d++) {
            String x = h.get(d - 1).getAsString();
            boolean todo = x.equals("24h");
            a.add(obj("DiaSemana", d, "TodoElDia", todo, "HoraInicioStr", todo ? "00:00" : x.substring(0, 5), "HoraFinStr", todo ? "23:59" : x.substring(6),
                    "EstatusActual", d == now.getDayOfWeek().getValue() && abierto(h, d, now.toLocalTime()) ? "Abierto ahora" : "Cerrado"));
        }
        return a;
    }

    /** Open at time t of day d by that day's hours, or by the day before's when they run past midnight. */
    static boolean abierto(JsonArray h, int d, LocalTime t) {
        String x = h.get(d - 1).getAsString(), y = h.get((d + 5) % 7).getAsString();
        if (x.equals("24h")) return true;
        LocalTime i = LocalTime.parse(x.substring(0, 5)), f = LocalTime.parse(x.substring(6));
        return !t.isBefore(i) && (!f.isAfter(i) || t.isBefore(f))
                || !y.equals("24h") && !LocalTime.parse(y.substring(6)).isAfter(LocalTime.parse(y.substring(0, 5))) && t.isBefore(LocalTime.parse(y.substring(6)));
    }

    /** Places whose name has, for every word of the query, a word starting with it. */
    Object geocoding(Req r) {
        String p = r.ex.getRequestURI().getPath();
        List<String> q = palabras(p.substring(p.lastIndexOf('/') + 1).replaceAll("\\.json$", ""));
        JsonArray fs = new JsonArray();
        for (JsonElement e : s.cat("Lugares")) {
            JsonObject l = e.getAsJsonObject();
            List<String> n = palabras(l.get("place_name").getAsString());
            if (q.stream().allMatch(w -> n.stream().anyMatch(x -> x.startsWith(w))))
                fs.add(obj("id", "place." + l.get("id"), "type", "Feature", "place_type", new String[]{"place"}, "relevance", 1, "properties", new JsonObject(),
                        "text", l.get("text"), "place_name", l.get("place_name"), "center", l.get("center"), "geometry", obj("type", "Point", "coordinates", l.get("center"))));
        }
        return obj("type", "FeatureCollection", "query", q, "features", fs, "attribution", "Lugares del servidor de pruebas");
    }

    /** One route, one leg: a straight line cut in steps whose polylines encode points along it; 30 km/h. */
    Object ruta(Req r) {
        double[] o = latLng(r.q("origin")), d = latLng(r.q("destination"));
        double km = dist(o[0], o[1], d[0], d[1]);
        long min = Math.max(1, Math.round(km * 2));
        JsonArray pasos = new JsonArray();
        for (int i = 0; i < 4; i++) {
            List<double[]> l = new ArrayList<>();
            for (int j = 0; j <= 5; j++) l.add(new double[]{o[0] + (d[0] - o[0]) * (i + j / 5.0) / 4, o[1] + (d[1] - o[1]) * (i + j / 5.0) / 4});
            // Google's steps also carry their own distance, duration, html_instructions and
            // travel_mode. Steps built here have only a start, an end and a polyline, so those
            // fields are absent.
            pasos.add(obj("start_location", punto(l.get(0)), "end_location", punto(l.get(5)), "polyline", obj("points", polyline(l))));
        }
        JsonObject leg = obj("distance", obj("text", km < 1 ? Math.round(km * 1000) + " m" : String.format(Locale.US, "%.1f km", km), "value", Math.round(km * 1000)),
                "duration", obj("text", (min >= 60 ? min / 60 + " h " : "") + min % 60 + " min", "value", min * 60),
                "start_location", punto(o), "end_location", punto(d), "steps", pasos);
        // Status is "OK" for every request whose points parse, whereas Google can also answer
        // ZERO_RESULTS, NOT_FOUND or REQUEST_DENIED. The overview polyline holds just the two end
        // points, not the detailed path Google returns.
        return obj("status", "OK", "routes", new JsonObject[]{obj("summary", "", "legs", new JsonObject[]{leg}, "overview_polyline", obj("points", polyline(Arrays.asList(o, d))))});
    }

    static String polyline(List<double[]> l) {
        StringBuilder b = new StringBuilder();
        long pa = 0, po = 0;
        for (double[] p : l) {
            long a = Math.round(p[0] * 1e5), o = Math.round(p[1] * 1e5);
            cifra(b, a - pa);
            cifra(b, o - po);
            pa = a;
            po = o;
        }
        return b.toString();
    }

    static void cifra(StringBuilder b, long v) {
        for (v = v < 0 ? ~(v << 1) : v << 1; v >= 0x20; v >>= 5) b.append((char) ((0x20 | (v & 0x1f)) + 63));
        b.append((char) (v + 63));
    }

    // ---- helpers ----
    JsonObject uno(String cat, String k, int v) {
        JsonArray a = s.where(cat, k, v);
        if (a.size() == 0) throw new Http(400, error("No se encontró " + k + " " + v));
        return a.get(0).getAsJsonObject();
    }
    JsonObject giro(JsonObject e) { return uno("Giros", "id_Giro", id(e, "Giro_Id")); }
    String subgiro(JsonObject e) {
        for (JsonElement x : giro(e).getAsJsonArray("Subgiros")) if (id(x.getAsJsonObject(), "id_Subgiro") == id(e, "Subgiro_Id")) return x.getAsJsonObject().get("Subgiro").getAsString();
        return "";
    }
    static JsonObject datos(JsonElement p) { JsonObject j = BASE.deepCopy(); p.getAsJsonObject().entrySet().forEach(x -> j.add(x.getKey(), x.getValue())); return j; }
    static boolean vigente(JsonObject p) {
        String f = p.get("FechaFin").getAsString();
        return !LocalDate.parse(p.get("FechaInicio").getAsString()).isAfter(LocalDate.now()) && (f.isEmpty() || !LocalDate.parse(f).isBefore(LocalDate.now()));
    }
    static String direccion(JsonObject x) { return x.get("Calle").getAsString() + " " + x.get("Num_exterior").getAsString() + ", " + x.get("Nombre").getAsString() + ", " + x.get("Ciudad").getAsString(); }
    static JsonObject favorito(JsonObject u, int est) { return buscaEn(lista(u, "Favoritos"), x -> id(x, "Establecimiento_id") == est); }
    static JsonObject pendiente(JsonObject u, int pid) { return buscaEn(lista(u, "Cupones"), x -> id(x, "Promocion_Id") == pid && !x.get("Aplicado").getAsBoolean()); }
    static JsonObject buscaEn(JsonArray a, java.util.function.Predicate<JsonObject> p) {
        for (JsonElement e : a) if (p.test(e.getAsJsonObject())) return e.getAsJsonObject();
        return null;
    }
    /** The user's own records (favourites, coupons, searches...), kept out of the profile by the "_" prefix. */
    static JsonArray lista(JsonObject u, String k) { if (!u.has("_" + k)) u.add("_" + k, new JsonArray()); return u.getAsJsonArray("_" + k); }
    static JsonArray recientes(JsonArray a) { JsonArray b = new JsonArray(); for (int i = a.size() - 1; i >= 0 && b.size() < 10; i--) b.add(a.get(i)); return b; }
    static void quita(JsonArray a, String k, String v) { for (int i = a.size() - 1; i >= 0; i--) if (a.get(i).getAsJsonObject().get(k).getAsString().equalsIgnoreCase(v)) a.remove(i); }
    static JsonObject put(JsonObject o, Object... kv) { for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1])); return o; }
    static JsonObject error(String m) { return obj("Error", m, "Err_Mensaje", m, "Message", m); }
    static int id(JsonObject o, String k) { return o.get(k).getAsInt(); }
    static double num(JsonObject b, String k) { return b.has(k) ? b.get(k).getAsDouble() : 0; }
    static double km(double la, double lo, JsonObject x) { return la == 0 && lo == 0 ? 0 : dist(la, lo, x.get("Latitud").getAsDouble(), x.get("Longitud").getAsDouble()); }
    static double dist(double a1, double o1, double a2, double o2) {
        double r = Math.PI / 180, h = Math.pow(Math.sin((a2 - a1) * r / 2), 2) + Math.cos(a1 * r) * Math.cos(a2 * r) * Math.pow(Math.sin((o2 - o1) * r / 2), 2);
        return 12742 * Math.asin(Math.sqrt(h));
    }
    static double[] latLng(String t) { String[] p = t.split(","); return new double[]{Double.parseDouble(p[0]), Double.parseDouble(p[1])}; }
    static JsonObject punto(double[] p) { return obj("lat", p[0], "lng", p[1]); }
    static String sin(String t) { return Normalizer.normalize(t, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT); }
    static List<String> palabras(String t) { return Arrays.stream(sin(t).split("[^a-z0-9]+")).filter(w -> !w.isEmpty()).collect(Collectors.toList()); }
}

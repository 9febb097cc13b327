// Stand-in for the backend's coupon endpoints (generate, apply, not applied, report a problem) and
// the savings, points and history built from applied coupons; part of the stub server (StubServer).
package stubserver;

import com.google.gson.*;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.qrcode.QRCodeWriter;
import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import javax.imageio.ImageIO;
import static stubserver.Ofertas.*;
import static stubserver.StubServer.*;

class Cupones {
    static final String[] MESES = {"Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio", "Julio", "Agosto", "Septiembre", "Octubre", "Noviembre", "Diciembre"};
    final StubServer s;
    final Ofertas of;

    Cupones(StubServer s, Ofertas of) {
        this.s = s;
        this.of = of;
        s.extrasPerfil.add(this::resumen);
        s.on("POST /api/App/GeneraCupon", true, r -> {
            if (!s.miembro.test(r.user)) throw new Http(404, error("Tu membresía no está vigente."));
            JsonObject b = r.json();
            Oferta o = of.oferta(b.get("Promocion_Id").getAsInt(), b.get("PromocionesSucursal_Id").getAsInt(), num(b, "Latitud"), num(b, "Longitud"));
            JsonObject c = pendiente(r.user, id(o.p, "id_Promocion"));
            if (c == null) { // a new code, unique among all coupons, until this one is applied
                String k;
                do k = rnd("ABCDEFGHJKLMNPQRSTUVWXYZ23456789", 8); while (usado(k));
                lista(r.user, "Cupones").add(c = obj("Id_CodigoPromocion", ++of.ids, "UsuarioApp_Id", r.user.get("Id_UsuarioApp"), "Promocion_Id", o.p.get("id_Promocion"),
                        "Establecimiento_Id", o.est.get("Establecimiento_Id"), "PromocionesSucursal_Id", o.ps.get("id_PromocionesSucursal"), "CodigoPromocion", k,
                        "FechaCreacion", ahora(), "Aplicado", false, "FechaAplicado", "", "Expirado", false, "Retenido", false, "Establecimiento", o.est.get("Nombre"),
                        "Sucursal", o.suc.get("Nombre"), "Promocion", o.p.get("Promocion"), "Logo", o.est.get("Logo")));
            }
            JsonObject a = c.deepCopy();
            String k = c.get("CodigoPromocion").getAsString();
            for (String x : "MostrarQr MostrarBarCode mostrarCodigoCupon LimiteAhorro MontoPromedio MontoMinimo solicitarAhorro MontoFijo Compartir claves leyendaClave utilizaClave".split(" "))
                a.add(x, o.p.get(x));
            return urls(r, put(a, "QR", png(new QRCodeWriter().encode(k, BarcodeFormat.QR_CODE, 300, 300)), "BarCode", png(new Code128Writer().encode(k, BarcodeFormat.CODE_128, 600, 200))));
        });
        s.on("POST /api/App/AplicarPromocion", true, r -> {
            JsonObject b = r.json(), c = buscaEn(lista(r.user, "Cupones"), x -> x.get("CodigoPromocion").getAsString().equals(b.get("CodigoPromocion").getAsString()) && !x.get("Aplicado").getAsBoolean());
            if (c == null) throw new Http(400, error("El cupón no es válido o ya fue aplicado."));
            JsonObject p = datos(of.uno("Promociones", "id_Promocion", id(c, "Promocion_Id")));
            double a = b.get("Ahorro").getAsDouble(), lim = p.get("LimiteAhorro").getAsDouble();
            if (a < 0) throw new Http(400, error("El monto ahorrado no es válido."));
            // The saving counts up to the promotion's limit; points (one per $10) only from its minimum amount on.
            double ah = lim > 0 ? Math.min(a, lim) : a;
            int pts = a >= p.get("MontoMinimo").getAsDouble() ? (int) Math.round(ah / 10) : 0;
            put(c, "Aplicado", true, "FechaAplicado", ahora(), "Ahorro", ah, "Puntos", pts, "Id_PromocionAplicada", ++of.ids);
            JsonObject t = new JsonObject();
            resumen(r.user, t);
            return obj("Id_PromocionAplicada", c.get("Id_PromocionAplicada"), "UsuarioApp_Id", c.get("UsuarioApp_Id"), "Promocion_Id", c.get("Promocion_Id"),
                    "CodigoPromocion", c.get("CodigoPromocion"), "PromocionesSucursal_Id", c.get("PromocionesSucursal_Id"), "Ahorro", ah, "FechaCreacion", c.get("FechaAplicado"),
                    "Puntos", pts, "Evaluada", false, "Calificacion", 0, "Comentarios", "", "Eliminado", false, "FechaEliminado", "", "PuntajeGanado", pts,
                    "Nivel", t.get("NivelUsuario"), "LimiteNivel", t.get("LimiteNivel"), "PuntajeUsuario", t.get("Puntaje"));
        });
        s.on("GET /api/App/PromocionNoAplicada", true, r -> {
            JsonArray a = new JsonArray();
            for (JsonElement e : lista(r.user, "Cupones"))
                if (!e.getAsJsonObject().get("Aplicado").getAsBoolean())
                    a.add(of.promo(r, of.oferta(id(e.getAsJsonObject(), "Promocion_Id"), id(e.getAsJsonObject(), "PromocionesSucursal_Id"), 0, 0)));
            return a;
        });
        s.on("POST /api/App/AddIncidente", true, r -> {
            JsonObject i = new JsonObject();
            int n = ++of.ids;
            r.parts().forEach((k, v) -> i.addProperty(k, k.equals("Ticket") ? s.archivo(r, "ticket-" + n + ".jpg", v) : new String(v, StandardCharsets.UTF_8)));
            lista(r.user, "Incidentes").add(i);
            return "Recibimos tu reporte con folio " + n + ". Te contactaremos pronto.";
        });
        s.on("GET /api/App/Periodos", true, r -> { // the current month, then the months with savings
            TreeSet<String> m = new TreeSet<>(Collections.reverseOrder());
            m.add(YearMonth.now().toString());
            aplicados(r.user).forEach(c -> m.add(c.get("FechaAplicado").getAsString().substring(0, 7)));
            JsonArray a = new JsonArray();
            for (String x : m) a.add(obj("Mes", YearMonth.parse(x).getMonthValue(), "Anio", YearMonth.parse(x).getYear(), "Periodo", periodo(YearMonth.parse(x))));
            return a;
        });
        s.on("GET /api/App/Ahorros", true, r -> {
            YearMonth y = YearMonth.of(Integer.parseInt(r.q("anio")), Integer.parseInt(r.q("mes")));
            JsonArray l = new JsonArray();
            double mes = 0, total = 0;
            for (JsonObject c : aplicados(r.user)) {
                double a = c.get("Ahorro").getAsDouble();
                total += a;
                if (!c.get("FechaAplicado").getAsString().startsWith(y.toString())) continue;
                mes += a;
                l.add(obj("ahorro", a, "ahorroMensual", a, "mes", periodo(y), "establecimiento", c.get("Establecimiento"), "fechaCreacion", c.get("FechaAplicado"),
                        "logo", c.get("Logo"), "codigoPromocion", c.get("CodigoPromocion")));
            }
            return urls(r, obj("ahorro", total, "ahorroMensual", mes, "mes", periodo(y), "establecimiento", "", "fechaCreacion", "", "logo", "", "codigoPromocion", "",
                    "ahorrosPeriodo", l.size() == 0 ? new JsonArray() : new JsonObject[]{obj("periodo", periodo(y).replace(' ', '-'), "ahorros", l)}));
        });
        s.on("POST /api/App/GetHistorial", true, r -> {
            JsonArray a = new JsonArray();
            for (JsonObject c : aplicados(r.user))
                a.add(obj("id_Promocion", c.get("Promocion_Id"), "Promocion", c.get("Promocion"), "Establecimiento", c.get("Establecimiento"),
                        "FechaCreacion", c.get("FechaAplicado"), "Ahorro", c.get("Ahorro"), "Puntos", c.get("Puntos"), "Logo", c.get("Logo")));
            return urls(r, obj("HistorialPromociones", a));
        });
    }

    /** Points, savings (total and this month), coupons used and the level they reach, for the profile. */
    void resumen(JsonObject u, JsonObject o) {
        int pts = 0;
        double ah = 0, mes = 0;
        List<JsonObject> l = aplicados(u);
        for (JsonObject c : l) {
            pts += id(c, "Puntos");
            ah += c.get("Ahorro").getAsDouble();
            if (c.get("FechaAplicado").getAsString().startsWith(YearMonth.now().toString())) mes += c.get("Ahorro").getAsDouble();
        }
        JsonObject n = null;
        for (JsonElement e : s.cat("Niveles")) if (n == null || id(n, "LimiteNivel") <= pts) n = e.getAsJsonObject();
        put(o, "Puntaje", pts, "Ahorro", ah, "AhorroMensual", mes, "Mes", periodo(YearMonth.now()), "CuponesUsados", l.size());
        if (n != null) put(o, "NivelUsuario", n.get("Nivel"), "LimiteNivel", n.get("LimiteNivel"));
    }

    /** Applied coupons, last applied first. */
    static List<JsonObject> aplicados(JsonObject u) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : lista(u, "Cupones")) if (e.getAsJsonObject().get("Aplicado").getAsBoolean()) l.add(e.getAsJsonObject());
        l.sort(Comparator.comparingInt((JsonObject c) -> id(c, "Id_PromocionAplicada")).reversed());
        return l;
    }

    boolean usado(String k) {
        for (JsonObject u : s.users) if (buscaEn(lista(u, "Cupones"), x -> x.get("CodigoPromocion").getAsString().equals(k)) != null) return true;
        return false;
    }

    static String periodo(YearMonth y) { return MESES[y.getMonthValue() - 1] + " " + y.getYear(); }
    static String ahora() { return LocalDateTime.now().withNano(0).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME); }

    static String png(BitMatrix m) throws IOException {
        BufferedImage i = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
        for (int x = 0; x < m.getWidth(); x++) for (int y = 0; y < m.getHeight(); y++) i.setRGB(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ImageIO.write(i, "png", b);
        return Base64.getEncoder().encodeToString(b.toByteArray());
    }
}

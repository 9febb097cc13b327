// Stand-in for the backend's membership and payment endpoints (benefit cards, plans and charges,
// saved cards, family members, invoices, recommendations, profile photo); part of StubServer.
// Every charge passes the one gate `cobro`, shipped refusing all (unpaid); only tests may replace it.
// Test data for benefit cards: "Tarjetas": [{"Tarjeta": "<número>", "Cliente_Id": <Cliente_Id of "Empresas">}].
package stubserver;

import com.google.gson.*;
import java.time.*;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import static stubserver.StubServer.*;

public class Membresias {
    /** The charge gate: {Id_UsuarioApp, Email, id_Plan, Precio, Moneda, Tarjeta} -> paid? Shipped: never. */
    public static Predicate<JsonObject> cobro = c -> false;
    static final String[] MEMBRESIA = {"Vence", "Codigo", "TipoMembresia", "NumTarjeta", "NumInterno", "cliente_Id", "tipoTarjeta_Id", "mostrarFotoPerfil",
            "Anverso", "Reverso", "colorVigencia", "colorTextoTarjeta", "colorLeyendaMembresia", "colorLeyendaVigencia", "colorTextoMembresia"};
    final StubServer s;
    /** A user's own membership; family members share their holder's. */
    final Predicate<JsonObject> propia;
    final Set<String> tokensUsados = new HashSet<>();
    int ids = 100;

    Membresias(StubServer s) {
        this.s = s;
        propia = s.miembro;
        s.miembro = u -> propia.test(u) || titular(u) != null && propia.test(titular(u));
        s.extrasPerfil.add((u, o) -> {
            JsonObject t = titular(u);
            if (t == null || propia.test(u)) return;
            for (String k : MEMBRESIA) if (t.has(k)) o.add(k, t.get(k));
            o.addProperty("TipoUsuario", "A");
        });
        s.on("POST /api/App/ImagenPerfil", true, r -> {
            byte[] b = r.parts().get("imagen");
            if (b == null) throw new Http(400, obj("Error", "No se recibió la imagen."));
            r.user.addProperty("Foto", s.archivo(r, "perfil" + r.user.get("Id_UsuarioApp") + "-" + s.files.size() + ".jpg", b));
            return "Tu foto de perfil se actualizó.";
        });
        s.on("POST /api/App/SolicitaFactura", true, r -> {
            for (String k : new String[]{"FiscalRFC", "FiscalNombre", "FiscalCodigoPostal_Id", "FiscalPais_Id", "FiscalEstado_Id", "FiscalMunicipio_Id", "FiscalCalle", "FiscalNumeroExterior"})
                if (!r.user.has(k) || r.user.get(k).getAsString().matches("0?"))
                    throw new Http(400, obj("Error", "Necesita completar y guardar los datos para solicitar la factura."));
            s.correo(r.user.get("Email").getAsString(), "solicitud de factura RFC " + r.user.get("FiscalRFC").getAsString() + " " + r.user.get("FiscalNombre").getAsString());
            return "Recibimos tu solicitud; la factura llegará a " + r.user.get("Email").getAsString();
        });
        s.on("GET /api/App/TiposCobertura", false, r -> s.cat("TiposCobertura"));
        s.on("POST /api/App/EmpresaRecomendada", false, r -> {
            JsonObject b = r.json();
            if (s.where("TiposCobertura", "tipoCobertura_Id", b.get("tipoCobertura_Id")).size() == 0) throw new Http(400, obj("Error", "Tipo de cobertura desconocido."));
            s.correo("afiliaciones", "negocio " + b);
            return "Gracias, " + b.get("nombreContacto").getAsString() + ": te contactaremos al " + b.get("telefono").getAsString();
        });
        s.on("POST /api/App/RecomendarEmpresa", true, r -> {
            JsonObject b = r.json();
            s.correo("afiliaciones", "empresa recomendada por " + r.user.get("Email").getAsString() + " " + b);
            return "Gracias por recomendar a " + b.get("EmpresaRecomendada").getAsString();
        });
        s.on("GET /api/App/GetValidaTarjeta", false, r -> {
            String n = String.valueOf(r.q("Tarjeta")).trim();
            JsonArray c = new JsonArray();
            for (JsonElement e : s.where("Tarjetas", "Tarjeta", n)) c.add(urls(r, empresa(e.getAsJsonObject().get("Cliente_Id"))));
            return obj("Tarjeta", n, "Exito", c.size() > 0, "Msg", c.size() > 0 ? "" : "El número " + n + " no pertenece a ninguna empresa afiliada.",
                    "TarjetaRepetida", c.size() > 1, "Clientes", c);
        });
        s.on("POST /api/App/AsignaTarjeta", true, r -> {
            JsonObject b = r.json(), e = null;
            String n = b.get("numero").getAsString().trim();
            for (JsonElement t : s.where("Tarjetas", "Tarjeta", n)) if (t.getAsJsonObject().get("Cliente_Id").equals(b.get("cliente_Id"))) e = empresa(b.get("cliente_Id"));
            if (e == null) throw new Http(400, obj("Error", "La tarjeta " + n + " no está registrada para esa empresa."));
            for (JsonObject o : s.users) if (o != r.user && n.equals(texto(o, "NumTarjeta")) && e.get("Cliente_Id").equals(o.get("cliente_Id")))
                throw new Http(400, obj("Error", "La tarjeta " + n + " ya está asignada a otra cuenta."));
            r.user.remove("_Recurrente");
            return activa(r, r.user, plan(e.get("id_TipoPlan")), e, "E", n);
        });
        s.on("POST /api/App/RenuevaMembresia", true, r -> {
            JsonObject b = r.json(), t = busca(Ofertas.lista(r.user, "Tarjetas"), "idMetodopagos", b.get("metodo_Id"));
            JsonObject[] p = plan(b.get("plan_Id"));
            if (p == null || t == null) throw new Http(400, obj("Error", p == null ? "El plan elegido no existe." : "La tarjeta elegida no está entre tus métodos de pago."));
            String m = cobra(r, p, t.get("numero").getAsString());
            suscribe(r.user, b.get("recurrente"));
            return m;
        });
        s.on("POST /api/App/FormasPagoTrans", true, r -> {
            JsonObject b = r.json();
            String n = b.get("tarjetaUltimo").getAsString();
            token(b.get("strToken"), n);
            JsonObject[] p = plan(b.get("tipoTransPlanId"));
            if (p == null) throw new Http(400, obj("Error", "El plan elegido no existe."));
            String m = cobra(r, p, n);
            principal(r.user, agrega(r.user, b.get("TipoPago"), n));
            suscribe(r.user, b.get("cargoAutomatico"));
            JsonObject o = formas(r.user, "000", m);
            o.addProperty("statusOrden", true);
            o.addProperty("statusConektaOrden", true);
            o.addProperty("idOrden", Ofertas.lista(r.user, "Pagos").size());
            o.add("amountOrde", p[1].get("Precio"));
            o.add("nameOrden", b.get("Name"));
            o.addProperty("cardEndDig", n.substring(n.length() - 4));
            o.addProperty("fechacreacion", LocalDateTime.now().withNano(0).toString());
            return o;
        });
        s.on("POST /api/App/FormasPago", true, r -> formas(r.user, "000", ""));
        s.on("POST /api/App/AgregarFormaPago", true, r -> {
            JsonObject b = r.json();
            token(b.get("strToken"), b.get("tarjetaUltimo").getAsString());
            JsonObject t = agrega(r.user, b.get("strTipoPago"), b.get("tarjetaUltimo").getAsString());
            return formas(r.user, "000", "Se agregó la tarjeta " + t.get("numero").getAsString());
        });
        s.on("POST /api/App/ActivarFormaPago", true, r -> {
            JsonObject t = tarjeta(r);
            principal(r.user, t);
            return formas(r.user, "000", "La tarjeta " + t.get("numero").getAsString() + " es ahora la principal.");
        });
        s.on("POST /api/App/EliminarFormaPago", true, r -> {
            JsonObject t = tarjeta(r);
            if (t.get("activo").getAsBoolean() && si(r.user, "_Recurrente"))
                return formas(r.user, "001", "No puedes eliminar la tarjeta de tu suscripción; elige antes otra como principal.");
            Ofertas.lista(r.user, "Tarjetas").remove(t);
            return formas(r.user, "000", "Se eliminó la tarjeta " + t.get("numero").getAsString());
        });
        s.on("POST /api/App/ReanudarPausarSuscripcion", true, r -> {
            if (!si(r.user, "_Recurrente")) throw new Http(400, obj("Error", "No tienes una suscripción."));
            boolean pausa = !si(r.user, "_Pausado");
            r.user.addProperty("_Pausado", pausa);
            return formas(r.user, "000", pausa ? "Pausaste tu suscripción: tu membresía no se renovará al vencer." : "Reanudaste tu suscripción: tu membresía se renovará al vencer.");
        });
        s.on("POST /api/App/GetUsuariosAdicionales", true, r -> {
            JsonObject t = titular(r.user) != null ? titular(r.user) : r.user;
            int max = "F".equals(texto(t, "Codigo")) ? maximo(plan(t.get("_Plan"))[0]) : 0;
            return obj("MaxUsuariosAdicionales", max, "CantUsuariosAdicionales", Ofertas.lista(t, "Familia").size(), "Adicionales", Ofertas.lista(t, "Familia"));
        });
        s.on("POST /api/App/AddUsuarioAdicional", true, r -> {
            JsonObject b = r.json(), u = r.user;
            JsonArray f = Ofertas.lista(u, "Familia");
            String email = b.get("Email").getAsString().trim();
            int max = "F".equals(texto(u, "Codigo")) && propia.test(u) ? maximo(plan(u.get("_Plan"))[0]) : 0;
            if (max == 0) throw new Http(400, obj("Error", "Solo el titular de una membresía familiar vigente puede agregar familiares."));
            if (f.size() >= max) throw new Http(400, obj("Error", "Tu plan familiar está lleno (" + max + " de " + max + ")."));
            if (email.equalsIgnoreCase(u.get("Email").getAsString()) || s.users.stream().anyMatch(t -> busca(Ofertas.lista(t, "Familia"), "Email", email) != null))
                throw new Http(400, obj("Error", "El correo " + email + " ya pertenece a un plan familiar."));
            f.add(obj("id_TarjetaUsuario", ++ids, "Nombre", b.get("Nombre"), "ApellidoPaterno", b.get("APaterno"), "ApellidoMaterno", "", "Email", email, "Telefono", b.get("Telefono")));
            return invita(u, email);
        });
        s.on("POST /api/App/DelUsuarioAdicional", true, r -> {
            JsonObject m = familiar(r, "id_TarjetaUsuario");
            Ofertas.lista(r.user, "Familia").remove(m);
            return "Se eliminó a " + m.get("Nombre").getAsString() + " de tu plan familiar.";
        });
        s.on("POST /api/App/ReenviaInvitacion", true, r -> invita(r.user, familiar(r, "Email").get("Email").getAsString()));
        s.on("POST /api/App/CambiarPlan", true, r -> {
            JsonObject[] p = plan(r.json().get("idTipoPlanCambio"));
            JsonObject t = busca(Ofertas.lista(r.user, "Tarjetas"), "activo", true);
            if (!"I".equals(texto(r.user, "Codigo")) || !propia.test(r.user)) return cambio("001", "Solo una membresía individual vigente puede cambiarse al plan familiar.");
            if (p == null || maximo(p[0]) == 0) return cambio("002", "El plan elegido no es un plan familiar.");
            if (t == null) return cambio("003", "Agrega una tarjeta principal en Métodos de pago para cambiar de plan.");
            try { return cambio("000", cobra(r, p, t.get("numero").getAsString())); }
            catch (Http e) { return cambio("003", ((JsonObject) e.body).get("Error").getAsString()); }
        });
    }

    /** Charges plan p ({type, plan}) to a card through the gate; once paid the membership starts. */
    String cobra(Req r, JsonObject[] p, String tarjeta) {
        JsonObject u = r.user, c = obj("Id_UsuarioApp", u.get("Id_UsuarioApp"), "Email", u.get("Email"), "id_Plan", p[1].get("id_Plan"),
                "Precio", p[1].get("Precio"), "Moneda", p[1].get("Moneda"), "Tarjeta", tarjeta);
        if (!cobro.test(c)) throw new Http(402, obj("Error", String.format("No se realizó el cargo de $%.2f %s a la tarjeta %s: el pago fue rechazado.",
                p[1].get("Precio").getAsFloat(), p[1].get("Moneda").getAsString().toUpperCase(), tarjeta)));
        Ofertas.lista(u, "Pagos").add(c);
        return activa(r, u, p, empresa(new JsonPrimitive(0)), maximo(p[0]) > 0 ? "F" : "I", String.format("%016d", u.get("Id_UsuarioApp").getAsInt()));
    }

    /** Membership of plan p from today, with the card design of company e (Cliente_Id 0 = paid plans). */
    String activa(Req r, JsonObject u, JsonObject[] p, JsonObject e, String codigo, String numero) {
        urls(r, e.get("TarjetaDiseno")).getAsJsonObject().entrySet().forEach(x -> u.add(x.getKey(), x.getValue()));
        String vence = LocalDate.now().plus(1, ChronoUnit.valueOf(p[1].get("Intervalo").getAsString().toUpperCase() + "S")).toString();
        for (Object[] kv : new Object[][]{{"Vence", vence}, {"Codigo", codigo}, {"TipoMembresia", p[0].get("Nombre").getAsString()}, {"NumTarjeta", numero},
                {"cliente_Id", e.get("Cliente_Id").getAsInt()}, {"NumInterno", u.get("Id_UsuarioApp").getAsString()},
                {"id_TarjetaUsuario", u.get("Id_UsuarioApp").getAsInt()}, {"_Plan", p[1].get("id_TipoPlan").getAsInt()}})
            u.add((String) kv[0], GSON.toJsonTree(kv[1]));
        return "Tu membresía " + p[0].get("Nombre").getAsString() + " de " + e.get("Nombre").getAsString() + " está activa hasta el " + vence + ".";
    }

    /** {membership type, plan} for a TiposPlan id_TipoPlan, or null. */
    JsonObject[] plan(JsonElement id) {
        for (JsonElement t : s.cat("TiposPlan")) for (JsonElement p : t.getAsJsonObject().getAsJsonArray("Planes"))
            if (id != null && p.getAsJsonObject().get("id_TipoPlan").getAsInt() == id.getAsInt()) return new JsonObject[]{t.getAsJsonObject(), p.getAsJsonObject()};
        return null;
    }

    int maximo(JsonObject tipo) {
        JsonArray a = s.where("PlanesFamiliares", "id_TipoMembresia", tipo.get("id_TipoMembresia"));
        return a.size() == 0 ? 0 : a.get(0).getAsJsonObject().get("MaxUsuariosAdicionales").getAsInt();
    }

    JsonObject empresa(JsonElement id) { return s.where("Empresas", "Cliente_Id", id.getAsInt()).get(0).getAsJsonObject(); }

    /** The holder whose family plan lists this user's e-mail, or null. */
    JsonObject titular(JsonObject u) {
        for (JsonObject t : s.users) if (u != null && t != u && "F".equals(texto(t, "Codigo")) && busca(Ofertas.lista(t, "Familia"), "Email", u.get("Email").getAsString()) != null) return t;
        return null;
    }

    static JsonObject busca(JsonArray a, String k, Object v) {
        String x = v instanceof JsonElement ? ((JsonElement) v).getAsString() : String.valueOf(v);
        for (JsonElement e : a) if (e.getAsJsonObject().has(k) && e.getAsJsonObject().get(k).getAsString().equalsIgnoreCase(x)) return e.getAsJsonObject();
        return null;
    }

    static String texto(JsonObject u, String k) { return u.has(k) ? u.get(k).getAsString() : ""; }
    static boolean si(JsonObject u, String k) { return u.has(k) && u.get(k).getAsBoolean(); }

    /** Accepts only a fresh token of the kind the Conekta stand-in hands out for this card. */
    void token(JsonElement t, String numero) {
        if (t == null || !t.getAsString().matches("tok_test_" + Pattern.quote(numero.substring(Math.max(0, numero.length() - 4))) + "_\\d+") || !tokensUsados.add(t.getAsString()))
            throw new Http(400, obj("Error", "El procesador de pagos no autorizó la tarjeta."));
    }

    JsonObject agrega(JsonObject u, JsonElement tipo, String numero) {
        JsonObject t = obj("idMetodopagos", ++ids, "tipoPago", tipo, "numero", numero, "activo", Ofertas.lista(u, "Tarjetas").size() == 0);
        Ofertas.lista(u, "Tarjetas").add(t);
        return t;
    }

    void principal(JsonObject u, JsonObject t) { Ofertas.lista(u, "Tarjetas").forEach(x -> x.getAsJsonObject().addProperty("activo", x == t)); }

    void suscribe(JsonObject u, JsonElement recurrente) { u.add("_Recurrente", recurrente); u.addProperty("_Pausado", false); }

    JsonObject tarjeta(Req r) {
        JsonObject t = busca(Ofertas.lista(r.user, "Tarjetas"), "idMetodopagos", r.json().get("idMetodopagos"));
        if (t == null) throw new Http(404, obj("Error", "No existe ese método de pago."));
        return t;
    }

    JsonObject familiar(Req r, String k) {
        JsonObject m = busca(Ofertas.lista(r.user, "Familia"), k, r.json().get(k));
        if (m == null) throw new Http(404, obj("Error", "Esa persona no está en tu plan familiar."));
        return m;
    }

    String invita(JsonObject u, String email) {
        s.correo(email, "invitación de " + u.get("Email").getAsString() + " a su membresía familiar");
        return "Enviamos la invitación a " + email;
    }

    /** FormasPagoRESPONSE from the user's cards and subscription. */
    JsonObject formas(JsonObject u, String cod, String msj) {
        JsonObject[] p = plan(u.get("_Plan"));
        return obj("metodosPagos", Ofertas.lista(u, "Tarjetas"), "UserSuscripcion", si(u, "_Recurrente"), "planId", p == null ? "" : p[1].get("id_Plan").getAsString(),
                "planDescription", p == null ? "" : p[0].get("Nombre").getAsString() + " " + p[1].get("Frecuencia").getAsString(), "userId", u.get("Id_UsuarioApp"),
                "planPausado", si(u, "_Pausado") ? "paused" : "active", "codRet", cod, "msj", msj, "omensaje", msj);
    }

    static JsonObject cambio(String cod, String msj) { return obj("codRet", cod, "msj", msj, "omensaje", msj); }
}

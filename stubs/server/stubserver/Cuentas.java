// Stand-in for the backend's account endpoints (version check, login, registration, activation,
// passwords, profile and the catalogues these screens read); part of the stub server (StubServer).
package stubserver;

import com.google.gson.*;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.*;
import static stubserver.StubServer.*;

class Cuentas {
    static final String AZ = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
    /** Request names that the Usuario JSON stores under another name. */
    static final Map<String, String> NOMBRES = new HashMap<>();
    static { NOMBRES.put("APaterno", "ApellidoPaterno"); NOMBRES.put("AMaterno", "ApellidoMaterno"); NOMBRES.put("Genero_id", "Genero_Id"); }
    final StubServer s;

    Cuentas(StubServer s) {
        this.s = s;
        s.on("GET /api/App/VersionApp", false, r -> {
            JsonArray a = s.where("VersionApp", "appId", r.q("appId"));
            if (a.size() == 0) throw new Http(404, obj("Message", "Aplicación desconocida"));
            return a.get(0);
        });
        s.on("POST /Login", false, this::login);
        s.on("POST /api/App/NuevoUsuario", false, this::nuevoUsuario);
        s.on("POST /api/App/ValidaEmail", true, r -> {
            boolean ok = r.json().has("CodigoRegistro") && r.json().get("CodigoRegistro").getAsString().trim().equals(r.user.get("_Codigo").getAsString());
            if (ok) r.user.addProperty("correoValidado", true);
            return obj("Exito", ok ? 1 : 0, "Err_Mensaje", ok ? "" : "El código de activación no es válido.");
        });
        s.on("POST /api/App/ReenviaCodigoActivacion", true, r -> { enviaCodigo(r.user); return "Te enviamos un nuevo código de activación a " + r.user.get("Email").getAsString(); });
        s.on("POST /api/App/RestablecerPass", false, r -> {
            JsonObject u = s.user(r.json().get("Email").getAsString());
            if (u == null) throw new Http(404, obj("Error", "No hay una cuenta con ese correo."));
            String p = rnd(AZ, 8);
            u.addProperty("_Password", p);
            u.addProperty("isPassTemp", true);
            s.correo(u.get("Email").getAsString(), "contraseña temporal " + p);
            return "Te enviamos una contraseña temporal a " + u.get("Email").getAsString();
        });
        s.on("POST /api/App/CambioPassword", true, r -> {
            JsonObject b = r.json();
            if (!r.user.get("_Password").getAsString().equals(b.get("passwordActual").getAsString()))
                throw new Http(400, obj("Error", "La contraseña actual no es correcta."));
            r.user.add("_Password", b.get("passwordNuevo"));
            r.user.addProperty("isPassTemp", false);
            return "Tu contraseña se cambió correctamente.";
        });
        s.on("POST /api/App/GetPerfil", true, r -> s.perfil(r.user));
        s.on("POST /api/App/EditUser", true, this::editUser);
        s.on("POST /api/App/Notificaciones", true, r -> {
            boolean p = r.json().get("push").getAsBoolean();
            r.user.addProperty("NotificacionesPush", p);
            return p ? "Notificaciones activadas" : "Notificaciones desactivadas";
        });
        s.on("POST /api/App/TiposPlan", true, r -> urls(r, s.cat("TiposPlan")));
        s.on("GET /api/App/Genero", true, r -> s.cat("Generos"));
        // Registration asks for the phone codes before anyone is logged in, so no token is needed.
        s.on("POST /api/App/GetCodigosPaises", false, r -> urls(r, s.cat("Paises")));
        s.on("GET /api/App/Paises", false, r -> urls(r, s.cat("Paises")));
        s.on("GET /api/App/Estados", false, r -> s.where("Estados", "Pais_id", r.q("Pais_id")));
        s.on("GET /api/App/Municipios", false, r -> s.where("Municipios", "Estado_Id", r.q("Estado_id")));
        s.on("GET /api/App/CodigosPostales", false, r -> {
            JsonArray a = new JsonArray();
            for (JsonElement e : s.where("CodigosPostales", "CodigoPostal", String.valueOf(r.q("CodigoPostal")).trim())) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                c.add("Pais", nombre("Paises", "id_Pais", c.get("Pais_Id"), "Pais"));
                c.add("Estado", nombre("Estados", "id_Estado", c.get("Estado_Id"), "Estado"));
                c.add("Municipio", nombre("Municipios", "id_Municipio", c.get("Municipio_Id"), "Municipio"));
                a.add(c);
            }
            return a;
        });
    }

    Object login(Req r) {
        Map<String, String> f = r.form();
        boolean pw = "password".equals(f.get("grant_type"));
        if (!pw && !"refresh_token".equals(f.get("grant_type")))
            throw new Http(400, obj("error", "unsupported_grant_type", "error_description", "Tipo de acceso no admitido."));
        JsonObject u = s.user(f.get(pw ? "username" : "client_id"));
        JsonElement esperado = u == null ? null : u.get(pw ? "_Password" : "_Refresh");
        if (esperado == null || !esperado.getAsString().equals(f.get(pw ? "password" : "refresh_token")))
            throw new Http(400, obj("error", "invalid_grant", "error_description", pw ? "El correo o la contraseña son incorrectos." : "La sesión expiró, inicia sesión de nuevo."));
        String t = rnd(AZ, 40);
        s.tokens.put(t, u);
        u.addProperty("_Refresh", rnd(AZ, 40));
        JsonObject o = s.perfil(u);
        u.addProperty("fechaUltimoAcceso", LocalDateTime.now().withNano(0).toString());
        o.addProperty("access_token", t);
        o.addProperty("token_type", "bearer");
        o.add("refresh_token", u.get("_Refresh"));
        return o;
    }

    Object nuevoUsuario(Req r) {
        JsonObject b = r.json();
        String email = b.get("Email").getAsString().trim();
        if (s.user(email) != null) throw new Http(400, obj("Error", "El correo " + email + " ya está registrado."));
        JsonObject u = obj("Id_UsuarioApp", s.users.size() + 1, "Email", email, "_Password", b.get("Password").getAsString(),
                "correoValidado", false, "isPassTemp", false, "NotificacionesPush", true, "Foto", "", "TipoUsuario", "T");
        for (String k : new String[]{"Nombre", "APaterno", "AMaterno", "Telefono", "Genero_Id", "FechaNacimiento", "CodigoPostal_Id", "Municipio_Id", "Estado_Id", "Pais_Id"})
            pon(u, k, b.has(k) ? b.get(k).getAsString() : "");
        u.addProperty("codigoReferencia", (u.get("Nombre").getAsString().replaceAll("[^A-Za-z]", "") + "XXX").substring(0, 3).toUpperCase() + (1000 + s.users.size()));
        s.users.add(u);
        enviaCodigo(u);
        return obj("Id_UsuarioApp", u.get("Id_UsuarioApp"));
    }

    /** The profile fields EditUser may change: the app's parts, nothing of the membership or password. */
    static final java.util.List<String> EDITABLES = java.util.Arrays.asList("Nombre", "APaterno", "AMaterno", "Email", "Genero_id",
            "FechaNacimiento", "Telefono", "FiscalRFC", "FiscalCalle", "FiscalNumeroExterior", "FiscalNumeroInterior", "FiscalCodigoPostal_Id",
            "FiscalMunicipio_Id", "FiscalEstado_Id", "FiscalPais_Id", "FiscalNombre", "CodigoPostal_Id", "Municipio_Id", "Estado_Id", "Pais_Id",
            "Calle", "NumeroInterior", "NumeroExterior", "Colonia");

    Object editUser(Req r) {
        Map<String, byte[]> p = r.parts();
        String email = new String(p.getOrDefault("Email", new byte[0]), StandardCharsets.UTF_8).trim();
        JsonObject otro = s.user(email);
        if (otro != null && otro != r.user) throw new Http(400, obj("Error", "El correo " + email + " ya está registrado."));
        for (Map.Entry<String, byte[]> e : p.entrySet())
            if (EDITABLES.contains(e.getKey())) pon(r.user, e.getKey(), new String(e.getValue(), StandardCharsets.UTF_8).trim());
        if (p.containsKey("Foto"))
            r.user.addProperty("Foto", s.archivo(r, "usuario" + r.user.get("Id_UsuarioApp") + "-" + s.files.size() + ".jpg", p.get("Foto")));
        return "Tus datos se guardaron correctamente.";
    }

    /** Stores a request field under its Usuario name; ids as numbers, postal-code ids with their code text. */
    void pon(JsonObject u, String k, String v) {
        k = NOMBRES.getOrDefault(k, k);
        if (k.endsWith("_Id") && !k.equals("Genero_Id")) u.addProperty(k, v.isEmpty() ? 0 : Integer.parseInt(v)); else u.addProperty(k, v);
        if (k.endsWith("CodigoPostal_Id")) {
            JsonArray cp = s.where("CodigosPostales", "Id_CodigoPostal", u.get(k).getAsInt());
            u.addProperty(k.replace("_Id", ""), cp.size() > 0 ? cp.get(0).getAsJsonObject().get("CodigoPostal").getAsString() : "");
        }
    }

    JsonElement nombre(String cat, String id, JsonElement v, String campo) { return s.where(cat, id, v.getAsString()).get(0).getAsJsonObject().get(campo); }

    void enviaCodigo(JsonObject u) {
        String c = rnd("0123456789", 6);
        u.addProperty("_Codigo", c);
        s.correo(u.get("Email").getAsString(), "codigo " + c);
    }
}

/*
 * Declares the HTTP endpoints that Retrofit turns into a client. Each method describes one request
 * (verb, path, headers, query, form or multipart fields, body) and returns a Call that the caller
 * runs, getting the reply converted into the declared model, a String or a raw ResponseBody. Most
 * methods take the Authorization value from the caller and send it as given; some, such as the
 * country, state, postal-code, registration and login calls, send none. Paths that begin with "/"
 * replace any path on the base URL, while paths like "Login" or "api/App/..." are appended under
 * it.
 */
package com.telmelio.continental.services;

import com.telmelio.continental.models.Actualizacion;
import com.telmelio.continental.models.Ahorro;
import com.telmelio.continental.models.AplicarPromocionResponse;
import com.telmelio.continental.models.BusquedaAutRESPONSE;
import com.telmelio.continental.models.BusquedasRecientesUbicaciones;
import com.telmelio.continental.models.CodigoPostal;
import com.telmelio.continental.models.CodigoPromocion;
import com.telmelio.continental.models.Empresa;
import com.telmelio.continental.models.Establecimiento;
import com.telmelio.continental.models.Estado;
import com.telmelio.continental.models.FavoritoPOST;
import com.telmelio.continental.models.Genero;
import com.telmelio.continental.models.Giro;
import com.telmelio.continental.models.Membresias;
import com.telmelio.continental.models.MonedaPais;
import com.telmelio.continental.models.Municipio;
import com.telmelio.continental.models.NivelUsuario;
import com.telmelio.continental.models.ObjetoGetFavoritos;
import com.telmelio.continental.models.ObjetoPromocion;
import com.telmelio.continental.models.Pais;
import com.telmelio.continental.models.Periodo;
import com.telmelio.continental.models.Promociones;
import com.telmelio.continental.models.TipoCobertura;
import com.telmelio.continental.models.Usuario;
import com.telmelio.continental.models.responses.CambiarPlanRESPONSE;
import com.telmelio.continental.models.responses.FormasPagoRESPONSE;
import com.telmelio.continental.models.responses.GetUsuariosAdicionalesResponse;
import com.telmelio.continental.models.responses.GetValidaTarjetaRESPONSE;
import com.telmelio.continental.models.responses.NuevoUsuarioRESPONSE;
import com.telmelio.continental.models.responses.ValidarEmailRESPONSE;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface ApiInterface {
    /**
     * Form-encodes its arguments into one POST to the relative path Login. Latitud and Longitud go
     * as the text of the doubles and appId as a decimal integer. The caller chooses grant_type;
     * refreshToken posts to the same path with a different set of fields.
     */
    @FormUrlEncoded
    @Headers({"Content-Type:application/json"})
    @POST("Login")
    Call<Usuario> getLogin(
                           @Field("grant_type") String grant,
                           @Field("username") String usuario,
                           @Field("password") String password,
                           @Field("uuid") String uuid,
                           @Field("Modelo") String modelo,
                           @Field("Plataforma") String plataforma,
                           @Field("VersionSO") String version,
                           @Field("Latitud") double latitud,
                           @Field("Longitud") double longitud,
                           @Field("ftoken") String ftoken,
                           @Field("appId") int appId
    );

    /**
     * Sends its usuario argument under the form name client_id, not username, together with
     * refresh_token, and parses the reply into the same Usuario model as getLogin.
     */
    @FormUrlEncoded
    @Headers({"Content-Type:application/json"})
    @POST("Login")
    Call<Usuario> refreshToken(
            @Field("grant_type") String grant,
            @Field("client_id") String usuario,
            @Field("refresh_token") String refresh
    );

    /**
     * Needs no Authorization header; the ids in this list feed the Pais_id query of getEstados.
     */
    @GET("/api/App/Paises")
    @Headers({"Content-Type:application/json"})
    Call<List<Pais>> getPaises();

    /**
     * Takes a country id as the Pais_id query; for example, getEstados(1) requests
     * /api/App/Estados?Pais_id=1.
     */
    @GET("/api/App/Estados")
    @Headers({"Content-Type:application/json"})
    Call<List<Estado>> getEstados(@Query("Pais_id") int id);

    /**
     * Overloaded with the POST below. This GET is chosen by its single int argument, sends the
     * state id as Estado_id and carries no Authorization header.
     */
    @GET("/api/App/Municipios")
    @Headers({"Content-Type:application/json"})
    Call<List<Municipio>> getMunicipios(@Query("Estado_id") int id);

    /**
     * Chosen by the (String, RequestBody) signature; it posts to a different path, GetMunicipios,
     * and carries the filter in the JSON body instead of a query.
     */
    @Headers({"Content-Type:application/json"})
    @POST("/api/App/GetMunicipios")
    Call<List<Municipio>> getMunicipios(@Header("Authorization") String auth, @Body RequestBody body);

    /**
     * Unlike the catalogue GETs above, this one carries the Authorization header.
     */
    @GET("/api/App/Genero")
    @Headers({"Content-Type:application/json"})
    Call<List<Genero>> getGeneros(@Header("Authorization") String auth);

    /**
     * Registers without an Authorization header; the caller builds the whole JSON body, and the
     * reply maps onto NuevoUsuarioRESPONSE.
     */
    @Headers({"Content-Type:application/json"})
    @POST("/api/App/NuevoUsuario")
    Call<NuevoUsuarioRESPONSE> nuevoUsuario(@Body RequestBody body);

    /**
     * Builds a multipart request. imagen has no part name because a MultipartBody.Part carries its
     * own name and headers, while every other part takes the name in its annotation and the
     * content type of its RequestBody. Retrofit leaves out any part whose value is null, so the
     * image or any single field can be omitted by passing null.
     */
    @POST("/api/App/EditUser")
    @Multipart
    Call<String> editarUsuario(@Header("Authorization") String auth,
                               @Part MultipartBody.Part imagen,
                               @Part("Nombre") RequestBody nombre,
                               @Part("APaterno") RequestBody apaterno,
                               @Part("AMaterno") RequestBody amaterno,
                               @Part("Email") RequestBody email,
                               @Part("Genero_id") RequestBody genero_id,
                               @Part("FechaNacimiento") RequestBody fechaNacimiento,
                               @Part("Telefono") RequestBody telefono,
                               @Part("FiscalRFC") RequestBody fiscalRFC,
                               @Part("FiscalCalle") RequestBody fiscalCalle,
                               @Part("FiscalNumeroExterior") RequestBody fiscalNumeroExterior,
                               @Part("FiscalNumeroInterior") RequestBody fiscalNumeroInterior,
                               @Part("FiscalCodigoPostal_Id") RequestBody fiscalCodigoPostal_Id,
                               @Part("FiscalMunicipio_Id") RequestBody fiscalMunicipio_Id,
                               @Part("FiscalEstado_Id") RequestBody fiscalEstado_Id,
                               @Part("FiscalPais_Id") RequestBody fiscalPais_Id,
                               @Part("FiscalNombre") RequestBody fiscalNombre,
                               @Part("CodigoPostal_Id") RequestBody CodigoPostal_Id,
                               @Part("Municipio_Id") RequestBody Municipio_Id,
                               @Part("Estado_Id") RequestBody Estado_Id,
                               @Part("Pais_Id") RequestBody Pais_Id,
                               @Part("Calle") RequestBody Calle,
                               @Part("NumeroInterior") RequestBody NumeroInterior,
                               @Part("NumeroExterior") RequestBody NumeroExterior,
                               @Part("Colonia") RequestBody Colonia
    );

    /**
     * Fetched with POST and no body parameter, so Retrofit sends an empty request body.
     */
    @Headers({"Content-Type:application/json"})
    @POST("/api/App/TiposPlan")
    Call<List<Membresias>> tiposPlan(@Header("Authorization") String auth);

    /**
     * The path has no leading slash, so it resolves under the base URL's path rather than at the
     * host root like GetFavoritos below.
     */
    @Headers({"Content-Type:application/json"})
    @POST("api/App/FavoritoAct")
    Call<FavoritoPOST> getFavoritoPost(@Header("Authorization") String auth, @Body RequestBody body);

    @Headers({"Content-Type:application/json"})
    @POST("/api/App/GetFavoritos")
    Call<List<ObjetoGetFavoritos>> getFavoritos(@Header("Authorization") String auth, @Body RequestBody body);

    /**
     * Has no static Content-Type header; the request has no body, so none is needed.
     */
    @GET("/api/App/Periodos")
    Call<List<Periodo>> periodos(@Header("Authorization") String auth);

    @Headers({"Content-Type:application/json"})
    @POST("/api/App/RenuevaMembresia")
    Call<String> renuevaMembresia(@Header("Authorization") String auth, @Body RequestBody body);

    @Headers({"Content-Type:application/json"})
    @POST("/api/App/GetCodigosPaises")
    Call<List<MonedaPais>> getCodigosPaises(@Header("Authorization") String auth);

    /**
     * Without a static header, the Content-Type sent is the one the caller's RequestBody declares.
     */
    @POST("/api/App/Notificaciones")
    Call<String> notificaciones(@Header("Authorization") String auth, @Body RequestBody body);

    /**
     * Posts with neither a body nor a content header; the only input is the Authorization header.
     */
    @POST("/api/App/SolicitaFactura")
    Call<String> solicitaFactura(@Header("Authorization") String auth);

    @Headers({"Content-Type:application/json"})
    @POST("/api/App/ReenviaCodigoActivacion")
    Call<String> ReenviaCodigoActivacion(@Header("Authorization") String auth);

    /**
     * Replies with ValidarEmailRESPONSE, whose Exito is an int rather than a boolean.
     */
    @Headers({"Content-Type:application/json"})
    @POST("/api/App/ValidaEmail")
    Call<ValidarEmailRESPONSE> activarCuenta(@Header("Authorization") String auth, @Body RequestBody body);

    /**
     * Multipart like editarUsuario: a null image part is skipped, and the text parts go under the
     * names in their annotations. The path lacks a leading slash, so it hangs off the base URL's
     * path.
     */
    @POST("api/App/AddIncidente")
    @Multipart
    Call<String> addIncidente(@Header("Authorization") String auth,
                              @Part MultipartBody.Part imagen,
                              @Part("TelefonoContacto") RequestBody TelefonoContacto,
                              @Part("Mensaje") RequestBody Mensaje,
                              @Part("Asunto") RequestBody Asunto,
                              @Part("CodigoPromocion") RequestBody CodigoPromocion,
                              @Part("PromocionSucursal_Id") RequestBody PromocionSucursal_Id,
                              @Part("Promocion_Id") RequestBody Promocion_Id
    );

    /**
     * Traer ubicaciones de Mi Perfil.
     */
    @Headers({"Content-Type:application/json"})
    @POST("/api/App/GetUbicaciones")
    Call<List<BusquedasRecientesUbicaciones>> getUbicaciones(@Header("Authorization") String auth);

    /**
     * This call, formasPago, activarFormaPago, eliminarFormaPago and reanudarPausarSuscripcion all
     * return FormasPagoRESPONSE, so each reply is read through the same card, plan and order
     * fields.
     */
    @Headers({"Content-Type:application/json"})
    @POST("/api/App/AgregarFormaPago")
    Call<FormasPagoRESPONSE> agregarFormaPago(@Header("Authorization") String auth, @Body RequestBody body);

    /**
     * Has no static header, so the body's own content type is sent; the reply is read as a String.
     */
    @POST("/api/App/AsignaTarjeta")
    Call<String> asignaTarjeta(@Header("Authorization") String auth, @Body RequestBody body);

    /**
     * Lists payment methods without a body, so the only input is the Authorization header.
     */
    @Headers({"Content-Type:application/json"})
    @POST("/api/App/FormasPago")
    Call<FormasPagoRESPONSE> formasPago(@Header("Authorization") String auth);


    @Headers({"Content-Type:application/json"})
    @POST("/api/App/ActivarFormaPago")
    Call<FormasPagoRESPONSE> activarFormaPago(@Header("Authorization") String auth, @Body RequestBody body);


    @Headers({"Content-Type:application/json"})
    @POST("/api/App/EliminarFormaPago")
    Call<FormasPagoRESPONSE> eliminarFormaPago(@Header("Authorization") String auth, @Body RequestBody body);

    @Headers({"Content-Type:application/json"})
    @POST("/api/App/CambioPassword")
    Call<String> cambiarContrasenia(@Header("Authorization") String auth, @Body RequestBody body);

    /**
     * Locations are added here, listed by getUbicaciones and removed by eliminaUbicacion, each on
     * its own path.
     */
    @Headers({"Content-Type:application/json"})
    @POST("/api/App/AddUbicacion")
    Call<String> addUbicacion(@Header("Authorization") String auth, @Body RequestBody body);

    /**
     * BusquedaUsuario is used with three verbs: POST here, DELETE in busquedaUsuarioDEL and GET in
     * getBusquedaUsuario. With the same path, the requests differ only in method and body.
     */
    @Headers({"Content-Type:application/json"})
    @POST("/api/App/BusquedaUsuario")
    Call<String> busquedaUsuario(@Header("Authorization") String auth, @Body RequestBody body);

    @HTTP(method = "DELETE", path = "/api/App/BusquedaUsuario", hasBody = true)
    @Headers({"Content-Type:application/json"})
    Call<String> busquedaUsuarioDEL(@Header("Authorization") String auth, @Body RequestBody body);


    /**
     * Returns the same BusquedaAutRESPONSE list type as busquedaAut, but takes no search term.
     */
    @GET("/api/App/BusquedaUsuario")
    @Headers({"Content-Type:application/json"})
    Call<List<BusquedaAutRESPONSE>> getBusquedaUsuario(@Header("Authorization") String auth);

    /**
     * Retrofit URL-encodes the term into the termino query, and a null term leaves the parameter
     * out.
     */
    @GET("/api/App/BusquedaAut")
    @Headers({"Content-Type:application/json"})
    Call<List<BusquedaAutRESPONSE>> busquedaAut(@Header("Authorization") String auth,
                                              @Query("termino") String palabra);

    /**
     * Takes no Authorization header and sends whatever type the caller's RequestBody declares.
     * recomendarEmpresa below is the authenticated call on a different path.
     */
    @POST("api/App/EmpresaRecomendada")
    Call<String> empresaRecomendada(@Body RequestBody body);

    /**
     * Posts without a body, so the Authorization header is the only input; the outcome comes back
     * in FormasPagoRESPONSE.
     */
    @Headers({"Content-Type:application/json"})
    @POST("/api/App/ReanudarPausarSuscripcion")
    Call<FormasPagoRESPONSE> reanudarPausarSuscripcion(@Header("Authorization") String auth);

    /**
     * Reuses the Usuario model that getLogin returns.
     */
    @Headers({"Content-Type:application/json"})
    @POST("/api/App/GetPerfil")
    Call<Usuario> getPerfil(@Header("Authorization") String authorization);

    /**
     * Replies with CambiarPlanRESPONSE, read from the keys codRet, msj and omensaje.
     */
    @Headers({"Content-Type:application/json"})
    @POST("/api/App/CambiarPlan")
    Call<CambiarPlanRESPONSE> cambiarPlan(@Header("Authorization") String auth, @Body RequestBody body);

    @Multipart
    @POST("api/App/ImagenPerfil")
    Call<String> imagenPerfil(@Header("Authorization") String auth, @Part MultipartBody.Part image);

    /**
     * A relative path again, resolved under the base URL's path.
     */
    @Headers({"Content-Type:application/json"})
    @POST("api/App/AsignarUsuarioEmpresa")
    Call<String> asignarUsuarioEmpresa(@Header("Authorization") String auth, @Body RequestBody body);

    @Headers({"Content-Type:application/json"})
    @POST("/api/App/GetEmpresas")
    Call<List<Empresa>> getEmpresas(@Header("Authorization") String auth);

    /**
     * Needs no Authorization header; the caller's JSON body is the whole input.
     */
    @Headers({"Content-Type:application/json"})
    @POST("/api/App/RestablecerPass")
    Call<String> restablecerPass(@Body RequestBody body);

    @Headers({"Content-Type:application/json"})
    @POST("/api/App/EliminaUbicacion")
    Call<String> eliminaUbicacion(@Header("Authorization") String auth, @Body RequestBody body);

    /**
     * anio and mes go as decimal query values, and the reply is a single Ahorro, not a list.
     */
    @GET("/api/App/Ahorros")
    Call<Ahorro> ahorros(@Header("Authorization") String auth, @Query("anio") int anio, @Query("mes") int mes);

    @Headers({"Content-Type:application/json"})
    @POST("/api/App/PromocionVista")
    Call<String> postPromocionVista(@Header("Authorization") String auth, @Body RequestBody promocionVista);

    /**
     * The body selects the promotion, and the reply is parsed into CodigoPromocion.
     */
    @Headers({"Content-Type:application/json"})
    @POST("/api/App/GeneraCupon")
    Call<CodigoPromocion> getCodigoPromocion(@Header("Authorization") String auth, @Body RequestBody body);

    @Headers({"Content-Type:application/json"})
    @POST("/api/App/AplicarPromocion")
    Call<AplicarPromocionResponse> aplicarPromocion(@Header("Authorization") String auth, @Body RequestBody body);

    @Headers({"Content-Type:application/json"})
    @POST("/api/App/EvaluaPromocion")
    Call<String> evaluarPromocion(@Header("Authorization") String auth, @Body RequestBody body);

    /**
     * A relative path, resolved under the base URL; the reply is a single ObjetoPromocion wrapper
     * rather than a list.
     */
    @Headers({"Content-Type:application/json"})
    @POST("api/App/GetPromociones")
    Call<ObjetoPromocion> getPromociones(@Header("Authorization") String auth, @Body RequestBody body);

    @Headers({"Content-Type:application/json"})
    @POST("/api/App/ReenviaInvitacion")
    Call<String> reenviaInvitacion(@Header("Authorization") String auth, @Body RequestBody body);

    /**
     * Returns ResponseBody, so the caller reads the raw reply without conversion and must close it
     * after reading, as OkHttp requires.
     */
    @Headers({"Content-Type:application/json"})
    @POST("/api/App/FormasPagoTrans")
    Call<ResponseBody> metodoDePagoTrans(@Header("Authorization") String auth, @Body RequestBody body);

    /**
     * Replies with a single NivelUsuario.
     */
    @Headers({"Content-Type:application/json"})
    @POST("/api/App/GetHistorial")
    Call<NivelUsuario> getHistorial(@Header("Authorization") String auth);

    /**
     * Replies with limits and the user list in GetUsuariosAdicionalesResponse. The add and delete
     * calls below take the user in the body and return only a String.
     */
    @Headers({"Content-Type:application/json"})
    @POST("/api/App/GetUsuariosAdicionales")
    Call<GetUsuariosAdicionalesResponse> getUsuariosAdicionales(@Header("Authorization") String auth);

    @Headers({"Content-Type:application/json"})
    @POST("/api/App/AddUsuarioAdicional")
    Call<String> addUsuarioAdicional(@Header("Authorization") String auth, @Body RequestBody body);

    @Headers({"Content-Type:application/json"})
    @POST("/api/App/DelUsuarioAdicional")
    Call<String> eliminarUsuarioAdicional(@Header("Authorization") String auth, @Body RequestBody body);

    /**
     * Relative path; the body picks the establishment, and the reply is one Establecimiento.
     */
    @Headers({"Content-Type:application/json"})
    @POST("api/App/GetEstablecimiento")
    Call<Establecimiento> getEstablecimiento(@Header("Authorization") String auth, @Body RequestBody body);

    @Headers({"Content-Type:application/json"})
    @POST("/api/App/RecomendarEmpresa")
    Call<String> recomendarEmpresa(@Header("Authorization") String auth, @Body RequestBody body);

    /**
     * Relative path; it posts without a body and returns the list of Giro.
     */
    @Headers({"Content-Type:application/json"})
    @POST("api/App/GirosSubgiros")
    Call<List<Giro>> getGirosYSubgiros(@Header("Authorization") String auth);


    /**
     * Has no Authorization header and no static Content-Type, since there is no body.
     */
    @GET("/api/App/TiposCobertura")
    Call<List<TipoCobertura>> tiposCobertura();

    /**
     * Sends no Authorization header. The card value is URL-encoded into the Tarjeta query, and the
     * reply is GetValidaTarjetaRESPONSE.
     */
    @GET("/api/App/GetValidaTarjeta")
    @Headers("Content-Type:application/json")
    Call<GetValidaTarjetaRESPONSE> getValidaTarjeta (@Query("Tarjeta") String Tarjeta);

    /**
     * The postal code is a String query, so leading zeros are sent as typed.
     */
    @GET("/api/App/CodigosPostales")
    @Headers({"Content-Type:application/json"})
    Call<List<CodigoPostal>> getCodigosPostales(@Query("CodigoPostal") String CodigoPostal);

    /**
     * Takes an int appId, the same type as the appId field of getLogin, and replies with one
     * Actualizacion.
     */
    @GET("/api/App/VersionApp")
    Call<Actualizacion> actualizacion(@Query("appId") int appId);

    /**
     * A GET that still needs the Authorization header; it returns the list of Promociones.
     */
    @GET("/api/App/PromocionNoAplicada")
    @Headers("Content-Type:application/json")
    Call<List<Promociones>> promocionNoAplicada(@Header("Authorization") String auth);

    /**
     * A POST with every argument in the query string and no body. Here latitud and longitud are
     * Strings, so the caller decides their text format, unlike the doubles of getLogin.
     */
    @Headers({"Content-Type:application/json"})
    @POST("/api/App/GetPromocion")
    Call<Promociones> getPromocion(@Header("Authorization") String auth,
                                   @Query("id") int id,
                                   @Query("id_PromocionesSucursal") int id_PromocionesSucursal,
                                   @Query("latitud") String latitud,
                                   @Query("longitud") String longitud);
}

/*
 * Wraps the app's REST endpoints in methods that each build one request, send it asynchronously
 * through a Retrofit ApiInterface proxy from ApiClient, and pass the result to a one-method
 * callback supplied by the caller. Request bodies are built in one of three ways: as JSON strings
 * with org.json, as OkHttp multipart forms, or as plain call arguments. Most requests carry a
 * Bearer access token, read from the "usuario" preferences at the moment of the call. Login and
 * token refresh store the returned tokens before their callback runs, so later calls use the new
 * tokens. A few methods show an error dialog or redirect to LoginActivity, which needs the stored
 * Activity to still be alive.
 */
package com.telmelio.continental.services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.model.LatLng;
import com.telmelio.continental.R;
import com.telmelio.continental.dialogs.UnaOpcion001Dialog;
import com.telmelio.continental.login.LoginActivity;
import com.telmelio.continental.models.Actualizacion;
import com.telmelio.continental.models.Ahorro;
import com.telmelio.continental.models.AplicarPromocionResponse;
import com.telmelio.continental.models.BusquedaAutRESPONSE;
import com.telmelio.continental.models.BusquedasRecientesUbicaciones;
import com.telmelio.continental.models.CodigoPostal;
import com.telmelio.continental.models.CodigoPromocion;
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
import com.telmelio.continental.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Each instance is tied to one Activity, which serves as the Context for preferences, the parent
 * of error dialogs and the screen that the login redirect finishes. Every ws method returns as
 * soon as its call is enqueued, and results arrive later through the callback it was given. No
 * method reports transport or conversion failures to its caller, because every onFailure body here
 * is empty. A caller waiting for a reply therefore never hears about a request that did not
 * complete.
 */
public class ApiMetodos {

    //Interfaces que retornan response-------------------------------------------------------------
    public interface GetDataStringCallback {//Genérico
        void getResponse(Response<String> response);
    }

    /**
     * Used by wsFormasPagoTrans, which hands over the raw ResponseBody without converting it. A
     * ResponseBody can be consumed only once, so the receiver must read it in a single place.
     */
    public interface GetDataResponseBodyCallback {//Genérico
        void getResponse(Response<ResponseBody> response);
    }

    public interface GetDataObjetoPromocionCallback{
        void getResponse(Response<ObjetoPromocion> response);
    }

    public interface GetDataEstablecimientoCallback{
        void getResponse(Response<Establecimiento> response);
    }

    public interface GetDataPromocionesCallback{
        void getResponse(Response<Promociones> response);
    }

    public interface GetDataFavoritoPostCallback{
        void getResponse(Response<FavoritoPOST> response);
    }

    public interface GetDataObjetoGetFavoritosListCallback{
        void getResponse(Response<List<ObjetoGetFavoritos>> response);
    }

    public interface GetDataCodigoPromocionCallback{
        void getResponse(Response<CodigoPromocion> response);
    }

    public interface GetDataGetUsuariosAdicionalesResponseCallback{
        void getResponse(Response<GetUsuariosAdicionalesResponse> response);
    }

    public interface GetDataNivelUsuarioCallback{
        void getResponse(Response<NivelUsuario> response);
    }

    public interface GetDataMembresiasListCallback{
        void getResponse(Response<List<Membresias>> response);
    }

    public interface GetDataCambiarPlanRESPONSECallback{
        void getResponse(Response<CambiarPlanRESPONSE> response);
    }

    public interface GetDataNuevoUsuarioRESPONSECallback{
        void getResponse(Response<NuevoUsuarioRESPONSE> response);
    }

    public interface GetDataFormasPagoRESPONSECallback {
        void getResponse(Response<FormasPagoRESPONSE> response);
    }

    public interface GetDataValidarEmailRESPONSECallback {
        void getResponse(Response<ValidarEmailRESPONSE> response);
    }

    public interface GetDataUsuarioCallback {
        void getResponse(Response<Usuario> response);
    }

    public interface GetDataGiroListCallback {
        void getResponse(Response<List<Giro>> response);
    }

    public interface GetDataPromocionListCallback {
        void getResponse(Response<List<Promociones>> response);
    }

    public interface GetDataAplicarPromocionCallback {
        void getResponse(Response<AplicarPromocionResponse> response);
    }

    /**
     * This callback and the three below take only the parsed list, not a Response. Their ws
     * methods call them only when the status is 200, so a receiver never sees an error code. On
     * any other outcome they are simply not called.
     */
    public interface GetDataEstadosCallback {
        void getEstados(List<Estado> estados);
    }

    public interface GetDataCodigosPostalesCallback {
        void getCodigosPostales(List<CodigoPostal> codigosPostales);
    }

    public interface GetDataMunicipiosCallback {
        void getMunicipios(List<Municipio> municipios);
    }

    public interface GetDataPaisesCallback {
        void getPaises(List<Pais> paises);
    }

    /**
     * Used by both wsBusquedaUsuario(callback) and wsBusquedaAut. The two calls reach different
     * ApiInterface methods but return the same element type, so one receiver type serves both.
     */
    public interface GetDataBusquedaAutRESPONSEList {
        void getResponse(Response<List<BusquedaAutRESPONSE>> response);
    }

    public interface GetDataBusquedasRecientesUbicacionesList {
        void getResponse(Response<List<BusquedasRecientesUbicaciones>> response);
    }

    public interface GetDataGeneroList {
        void getResponse(Response<List<Genero>> response);
    }

    public interface GetDataGetValidaTarjetaRESPONSECallback{
        void getResponse(Response<GetValidaTarjetaRESPONSE> response);
    }

    public interface GetDataMonedaPaisListCallback{
        void getResponse(Response<List<MonedaPais>> response);
    }

    /**
     * Used only by wsActualizacion. That method filters by status before calling back, so
     * getResponse here only ever receives 200 responses.
     */
    public interface GetDataActualizacion{
        void getResponse(Response<Actualizacion> response);
    }

    public interface GetDataObjetoTipoCobertura{
        void getResponse(Response<List<TipoCobertura>> response);
    }

    public interface GetDataAhorroCallback{
        void getResponse(Response<Ahorro> response);
    }

    public interface GetDataPeriodoCallback{
        void getResponse(Response<List<Periodo>> response);
    }

    //Atributos------------------------------------------------------------------------------------
    private SharedPreferences sharedPUsuario;
    /**
     * The Retrofit proxy built in the constructor. wsPromocionVista, wsGetEstablecimiento,
     * wsRestablecerPass, wsAddIncidente and wsAddUsuarioAdicional each replace it with a newly
     * created proxy before sending. The replacement stays in this field for every later call made
     * on the same instance.
     */
    private ApiInterface apiInterface;
    /**
     * Used as the Context for preferences, as the host of error dialogs, and as the screen that
     * goToLoginTokenExpired finishes. It is held for as long as any enqueued callback of this
     * object is pending.
     */
    private Activity activity;

    //Constructor----------------------------------------------------------------------------------
    public ApiMetodos(Activity activity) {
        this.activity = activity;
        // create() turns the ApiInterface declaration into a proxy. Each of its methods returns a
        // new Call, and every ws method below enqueues that Call exactly once.
        apiInterface = ApiClient.getApiClient().create(ApiInterface.class);
        // Some methods below reopen the "usuario" file through activity.getSharedPreferences
        // instead of using this field. Android hands out a single SharedPreferences instance per
        // file name, so both paths read the same stored token.
        sharedPUsuario = activity.getSharedPreferences("usuario", Context.MODE_PRIVATE);
    }

    //Métodos WebServices--------------------------------------------------------------------------

    public void wsImagenPerfil(File file, GetDataStringCallback getDataStringCallback){
        // body stays null if building the part throws, for example when file is null. The request
        // is still enqueued with that null part.
        MultipartBody.Part body = null;
        try {
            RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
            body = MultipartBody.Part.createFormData("imagen", file.getName(), requestFile);
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            // The token is read from preferences when the call is made, not when this object was
            // built. A token saved afterwards by wsLogin or wsLoginRefreshToken is therefore still
            // sent.
            apiInterface.imagenPerfil("Bearer " + sharedPUsuario.getString("accessToken", ""), body).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // Only a 200 reaches the caller. Any other code hands the error body text and
                    // an empty title to ApiErrorSupport.showError. For a 2xx code other than 200,
                    // Retrofit leaves errorBody() null. Calling string() on it then throws, the
                    // catch below absorbs the exception, and neither the dialog nor the callback
                    // runs.
                    if(response.code() != 200){
                        try {
                            ApiErrorSupport.showError(response.errorBody().string(),"",activity);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else{
                        getDataStringCallback.getResponse(response);
                    }
                }

                // Network errors and failures to convert the body end here without notifying the
                // caller. The same holds for every onFailure further down.
                @Override
                public void onFailure(Call<String> call, Throwable t) {
                }
            });
        }catch (Exception e){
             e.printStackTrace();
        }
    }

    public void wsActualizacion(GetDataActualizacion getDataActualizacionCallback){
        // No token is sent, so this call does not depend on any stored session. The constant
        // argument goes to ApiInterface.actualizacion unchanged. As in wsImagenPerfil, only a 200
        // response reaches getDataActualizacionCallback, and other codes show the shared error
        // dialog.
        apiInterface.actualizacion(4).enqueue(new Callback<Actualizacion>() {
            @Override
            public void onResponse(Call<Actualizacion> call, Response<Actualizacion> response) {
                if(response.code() != 200){
                    try {
                        ApiErrorSupport.showError(response.errorBody().string(),"", activity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    getDataActualizacionCallback.getResponse(response);
                }
            }

            @Override
            public void onFailure(Call<Actualizacion> call, Throwable t) {
            }
        });
    }

    public void wsRenuevaMembresia(int idPlan, int idMetodoPago, boolean activar, GetDataStringCallback getDataStringCallback){
        String objetoJsonString="";
        try{
            // The body is a three-key object built from the arguments. For example, idPlan 3,
            // idMetodoPago 7 and activar true produce
            // {"plan_Id":3,"metodo_Id":7,"recurrente":true}. Android's JSONObject keeps keys in
            // insertion order.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("plan_Id", idPlan);
            jsonObject.put("metodo_Id", idMetodoPago);
            jsonObject.put("recurrente", activar);
            objetoJsonString = jsonObject.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),objetoJsonString);
        apiInterface.renuevaMembresia("Bearer " + sharedPUsuario.getString("accessToken", ""),body).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // As in wsImagenPerfil, the caller hears only about 200 responses. Any other
                // status is shown to the user through ApiErrorSupport and never reaches
                // getDataStringCallback.
                if(response.code() != 200){
                    try {
                        ApiErrorSupport.showError(response.errorBody().string(),"",activity);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }else{
                    getDataStringCallback.getResponse(response);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }

    public void wsAsignaTarjeta(String numeroTarjeta, int idTipoPlanDestino, GetDataStringCallback getDataCallback){
        String objetoJsonString="";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("numero", numeroTarjeta);
            // idTipoPlanDestino is written under the key "cliente_Id", so that is the field name
            // the server receives for this value.
            jsonObject.put("cliente_Id", idTipoPlanDestino);
            objetoJsonString = jsonObject.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),objetoJsonString);
        apiInterface.asignaTarjeta("Bearer " + sharedPUsuario.getString("accessToken", ""), body).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Every status code, errors included, is passed straight to the caller, which must
                // check response.code() itself. From here on, most methods follow this
                // pass-through pattern and show no dialog of their own.
                getDataCallback.getResponse(response);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }

    public void wsAhorros(int idPeriodo, int idCliente, GetDataAhorroCallback getDataCallback){
        // ApiInterface.ahorros takes the client id before the period id, the reverse of this
        // method's parameter order. For example, wsAhorros(2, 15, cb) calls ahorros(token, 15, 2).
        // Keep both orders in mind when changing either signature.
        apiInterface.ahorros("Bearer " + sharedPUsuario.getString("accessToken", ""), idCliente, idPeriodo).enqueue(new Callback<Ahorro>() {
            @Override
            public void onResponse(Call<Ahorro> call, Response<Ahorro> response) {
                getDataCallback.getResponse(response);
            }

            @Override
            public void onFailure(Call<Ahorro> call, Throwable t) {
            }
        });
    }

    public void wsPeriodos(GetDataPeriodoCallback getDataCallback){
        // Authenticated GET with no body. The response is delivered unfiltered, so on an error
        // status body() is null and the error text sits in errorBody().
        apiInterface.periodos("Bearer " + sharedPUsuario.getString("accessToken", "")).enqueue(new Callback<List<Periodo>>() {
            @Override
            public void onResponse(Call<List<Periodo>> call, Response<List<Periodo>> response) {
                getDataCallback.getResponse(response);
            }

            @Override
            public void onFailure(Call<List<Periodo>> call, Throwable t) {
            }
        });
    }

    public void wsEmpresaRecomendada(String nombre, int numeroSucursales, int idTipoCobertura, String telefono, String correo, String nombreContacto, String comentario, GetDataStringCallback getDataCallback){
        String objetoJsonString="";
        try{
            JSONObject jsonObject = new JSONObject();
            // Parameter names differ from the JSON keys they fill: correo becomes "email",
            // comentario becomes "descripcion", and idTipoCobertura becomes "tipoCobertura_Id".
            jsonObject.put("nombre",nombre);
            jsonObject.put("numeroSucursales",numeroSucursales);
            jsonObject.put("tipoCobertura_Id",idTipoCobertura);
            jsonObject.put("telefono",telefono);
            jsonObject.put("email",correo);
            jsonObject.put("nombreContacto",nombreContacto);
            jsonObject.put("descripcion",comentario);
            objetoJsonString = jsonObject.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),objetoJsonString);
        // Sent without an Authorization header. wsRecomendarEmpresa further down, by contrast,
        // posts different keys to a different endpoint and does carry the token.
        apiInterface.empresaRecomendada(body).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                getDataCallback.getResponse(response);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }

    public void wsTiposCobertura(GetDataObjetoTipoCobertura getDataCallback){
        // No token is attached, so this list can be requested whether or not a session is stored.
        apiInterface.tiposCobertura().enqueue(new Callback<List<TipoCobertura>>() {
            @Override
            public void onResponse(Call<List<TipoCobertura>> call, Response<List<TipoCobertura>> response) {
                getDataCallback.getResponse(response);
            }

            @Override
            public void onFailure(Call<List<TipoCobertura>> call, Throwable t) {
            }
        });
    }

    public void wsNotificaciones(boolean estadoSwitch, GetDataStringCallback getDataCallback){
        String objetoJsonString="";
        try{
            JSONObject jsonObject = new JSONObject();
            // The switch state is sent as a JSON boolean, for example {"push":false} when
            // estadoSwitch is false.
            jsonObject.put("push", estadoSwitch);
            objetoJsonString = jsonObject.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),objetoJsonString);
        apiInterface.notificaciones("Bearer " + sharedPUsuario.getString("accessToken", ""), body).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // On a 401 the caller's callback runs first, with the 401 response. Then
                // goToLoginTokenExpired starts LoginActivity and finishes the current Activity, so
                // any screen the callback updates is being closed right after. wsGetFavoritos,
                // wsGirosSubgiros and wsGetPerfil follow the same order.
                getDataCallback.getResponse(response);
                if(response.code() == 401){
                    goToLoginTokenExpired();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }

    public void wsGetPromociones(String nombre, int paginaActual, LatLng latLng, int giroId, int subgiroId,
                                 boolean loMasNuevo, GetDataObjetoPromocionCallback getDataCallback){
        String objetoJsonString="";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Nombre", nombre);
            // PaginaActual is forwarded as given. This method keeps no paging state between calls,
            // so the caller tracks which page to ask for next.
            jsonObject.put("PaginaActual", paginaActual);
            // A null latLng makes this line throw NullPointerException. The catch below swallows
            // it, and the request still goes out, but without the JSON having been built.
            jsonObject.put("Latitud", latLng.latitude);
            jsonObject.put("Longitud", latLng.longitude);
            jsonObject.put("Giro_Id", giroId);
            // LoMasNuevo depends on giroId. For example, giroId 3 with loMasNuevo false sends
            // "LoMasNuevo":false, while giroId 1 sends true whatever loMasNuevo holds. Latitud and
            // Longitud go out as JSON numbers.
            jsonObject.put("Subgiro_Id", subgiroId);
            //Con el giro 1 siempre se piden las promociones más nuevas.
            jsonObject.put("LoMasNuevo", giroId != 1 ? loMasNuevo : true);
            objetoJsonString = jsonObject.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),objetoJsonString);
        apiInterface.getPromociones("Bearer " + sharedPUsuario.getString("accessToken", ""), body).enqueue(new Callback<ObjetoPromocion>() {
            @Override
            public void onResponse(Call<ObjetoPromocion> call, Response<ObjetoPromocion> response) {
                getDataCallback.getResponse(response);
            }

            @Override
            public void onFailure(Call<ObjetoPromocion> call, Throwable t) {
            }
        });
    }

    public void wsGetCodigosPaises(GetDataMonedaPaisListCallback getDataCallback){
        // The MonedaPais list reaches the caller for every status code. On an error, body() is
        // null and the server's text is only in errorBody().
        apiInterface.getCodigosPaises("Bearer " + sharedPUsuario.getString("accessToken", "")).enqueue(new Callback<List<MonedaPais>>() {
            @Override
            public void onResponse(Call<List<MonedaPais>> call, Response<List<MonedaPais>> response) {
                getDataCallback.getResponse(response);
            }

            @Override
            public void onFailure(Call<List<MonedaPais>> call, Throwable t) {
            }
        });
    }

    public void wsEliminaUbicacion(String ubicacion, LatLng latLng, GetDataStringCallback getDataCallback){
        String objetoJsonString="";
        try{
            JSONObject jsonObject = new JSONObject();
            // Builds exactly the same Ubicacion/Latitud/Longitud object as wsAddUbicacion, so a
            // saved location is described identically in both requests. Only the ApiInterface
            // method differs. A null latLng fails inside the try, as in wsGetPromociones.
            jsonObject.put("Ubicacion", ubicacion);
            jsonObject.put("Latitud", latLng.latitude);
            jsonObject.put("Longitud", latLng.longitude);
            objetoJsonString = jsonObject.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),objetoJsonString);
        apiInterface.eliminaUbicacion("Bearer " + sharedPUsuario.getString("accessToken", ""), body).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                getDataCallback.getResponse(response);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }

    public void wsGetValidaTarjeta(String numeroTarjeta, GetDataGetValidaTarjetaRESPONSECallback getDataCallback){
        // The card number goes to ApiInterface.getValidaTarjeta as a plain argument, with no token
        // and no JSON body.
        apiInterface.getValidaTarjeta(numeroTarjeta).enqueue(new Callback<GetValidaTarjetaRESPONSE>() {
            @Override
            public void onResponse(Call<GetValidaTarjetaRESPONSE> call, Response<GetValidaTarjetaRESPONSE> response) {
                getDataCallback.getResponse(response);
            }

            @Override
            public void onFailure(Call<GetValidaTarjetaRESPONSE> call, Throwable t) {
            }
        });
    }

    public void wsReenviaCodigoActivacion(GetDataStringCallback getDataCallback){
        // Takes no arguments. The only request-specific input is the access token stored in
        // preferences.
        apiInterface.ReenviaCodigoActivacion("Bearer " + sharedPUsuario.getString("accessToken", "")).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                getDataCallback.getResponse(response);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }

    //Ubicacion -----------------------------------------------------------------------------------

    public void wsGenero(GetDataGeneroList getDataCallback){
        // Authenticated GET for the gender list. The whole Response is handed over, so the caller
        // checks the status.
        apiInterface.getGeneros("Bearer " + sharedPUsuario.getString("accessToken", "")).enqueue(new Callback<List<Genero>>() {
            @Override
            public void onResponse(Call<List<Genero>> call, Response<List<Genero>> response) {
                getDataCallback.getResponse(response);
            }

            @Override
            public void onFailure(Call<List<Genero>> call, Throwable t) {
            }
        });
    }

    /**
     * Overloaded with wsBusquedaUsuario(String, ...) below. This version reads a list through
     * getBusquedaUsuario; the other posts a search term through busquedaUsuario and gets plain
     * text back. Which one runs depends only on the argument types.
     */
    public void wsBusquedaUsuario(GetDataBusquedaAutRESPONSEList getDataCallback){
        apiInterface.getBusquedaUsuario("Bearer " + sharedPUsuario.getString("accessToken", "")).enqueue(new Callback<List<BusquedaAutRESPONSE>>() {
            @Override
            public void onResponse(Call<List<BusquedaAutRESPONSE>> call, Response<List<BusquedaAutRESPONSE>> response) {
                getDataCallback.getResponse(response);
            }

            @Override
            public void onFailure(Call<List<BusquedaAutRESPONSE>> call, Throwable t) {
            }
        });
    }

    public void wsBusquedaUsuarioDEL(int idBusquedaUsuario, GetDataStringCallback getDataCallback){
        String objetoJsonString = "";
        try {
            JSONObject jsonObject = new JSONObject();
            // The id is the only field in the body, sent under "Id_BusquedaUsuario" with the
            // stored token.
            jsonObject.put("Id_BusquedaUsuario", idBusquedaUsuario);
            objetoJsonString = jsonObject.toString();
        }catch (Exception e){
            e.getStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),objetoJsonString);
        apiInterface.busquedaUsuarioDEL("Bearer " + sharedPUsuario.getString("accessToken", ""), body).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                getDataCallback.getResponse(response);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }

    public void wsBusquedaUsuario(String busqueda, GetDataStringCallback getDataCallback){
        String objetoJsonString = "";
        try{
            JSONObject jsonObject = new JSONObject();
            // Posts the search text as {"Busqueda": busqueda}. A null busqueda makes
            // JSONObject.put remove the key, so {} is sent instead.
            jsonObject.put("Busqueda", busqueda);
            objetoJsonString = jsonObject.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), objetoJsonString);
        apiInterface.busquedaUsuario("Bearer " + sharedPUsuario.getString("accessToken", ""), body).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                getDataCallback.getResponse(response);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }

    public void wsBusquedaAut(String parametro, GetDataBusquedaAutRESPONSEList getDataCallback){
        // parametro travels as a call argument rather than in a JSON body. The matches come back
        // as the same BusquedaAutRESPONSE list type that wsBusquedaUsuario(callback) returns.
        apiInterface.busquedaAut("Bearer " + sharedPUsuario.getString("accessToken", ""), parametro).enqueue(new Callback<List<BusquedaAutRESPONSE>>() {
            @Override
            public void onResponse(Call<List<BusquedaAutRESPONSE>> call, Response<List<BusquedaAutRESPONSE>> response) {
                getDataCallback.getResponse(response);
            }

            @Override
            public void onFailure(Call<List<BusquedaAutRESPONSE>> call, Throwable t) {
            }
        });
    }

    public void wsGetUbicaciones(GetDataBusquedasRecientesUbicacionesList getDataCallback){
        // Authenticated GET with no parameters. The list is passed on for every status, so on an
        // error body() is null.
        apiInterface.getUbicaciones("Bearer " + sharedPUsuario.getString("accessToken", "")).enqueue(new Callback<List<BusquedasRecientesUbicaciones>>() {
            @Override
            public void onResponse(Call<List<BusquedasRecientesUbicaciones>> call, Response<List<BusquedasRecientesUbicaciones>> response) {
                getDataCallback.getResponse(response);
            }

            @Override
            public void onFailure(Call<List<BusquedasRecientesUbicaciones>> call, Throwable t) {
            }
        });
    }

    public void wsAddUbicacion(String ubicacion, LatLng latLng, GetDataStringCallback getDataCallback){
        String objetoJsonString="";
        try{
            JSONObject jsonObject = new JSONObject();
            // Coordinates are written as JSON numbers. For example, latLng (10.5, -20.25) yields
            // "Latitud":10.5,"Longitud":-20.25 next to the Ubicacion text.
            jsonObject.put("Ubicacion", ubicacion);
            jsonObject.put("Latitud", latLng.latitude);
            jsonObject.put("Longitud", latLng.longitude);
            objetoJsonString = jsonObject.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),objetoJsonString);
        apiInterface.addUbicacion("Bearer " + sharedPUsuario.getString("accessToken", ""), body).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                getDataCallback.getResponse(response);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }

    public void wsLoginRefreshToken(String accessToken, String refreshToken, String versionAplicacion, GetDataUsuarioCallback getDataCallback) {
        // Both tokens go to ApiInterface.refreshToken as plain arguments rather than in a Bearer
        // header, together with the app version. This is the only authenticated-looking call here
        // that does not read the stored access token.
        apiInterface.refreshToken(accessToken, refreshToken, versionAplicacion).enqueue(new Callback<Usuario>() {
            @Override
            public void onResponse(Call<Usuario> call, Response<Usuario> response) {
                // On a 200, the new refresh token is saved in the "inicioSesion" file, and the new
                // access token and guest flag in the "usuario" file, all before the callback runs.
                // Any call the callback then makes, through this or another ApiMetodos, reads the
                // fresh access token.
                if(response.code() == 200) {
                    SharedPreferences sharedPreferences = activity.getSharedPreferences("inicioSesion", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("refreshToken", response.body().getRefreshToken());
                    editor.apply();
                    editor.commit();
                    // editor1 writes to the "usuario" file held in sharedPUsuario. This is the
                    // same file that every Bearer header in this class is built from.
                    SharedPreferences.Editor editor1 = sharedPUsuario.edit();
                    editor1.putString("accessToken", response.body().getAccessToken());
                    editor1.putBoolean("usuarioInvitado", response.body().isUsuarioInvitado());
                    editor1.apply();
                    editor1.commit();
                }
                // Every response reaches the callback, including non-200 ones, and no dialog is
                // shown here. The caller alone decides how to react to a rejected refresh.
                getDataCallback.getResponse(response);
            }

            @Override
            public void onFailure(Call<Usuario> call, Throwable t) {

            }
        });
    }

    public void wsLogin(String correo, String password, String imei, String marca, String modelo, String sistemaOperativo, String versionAplicacion, LatLng latLng, GetDataUsuarioCallback getDataCallback) {

        // latLng is dereferenced outside any try, so a null latLng throws NullPointerException in
        // the caller and nothing is sent. The device's Firebase token, read through
        // Utils.SharedPreferencesCustom, is sent with the device and app details, and the last
        // constant is passed through unchanged.
        apiInterface.getLogin(correo, password, imei, marca, modelo, sistemaOperativo, versionAplicacion,
                latLng.latitude, latLng.longitude, Utils.SharedPreferencesCustom.getFirebaseTokenDevice(activity), 0)
            .enqueue(new Callback<Usuario>() {
            @Override
            public void onResponse(Call<Usuario> call, Response<Usuario> response) {
                //Se guarda el refreshToken en el "inicioSesion".
                if(response.code() == 200){
                    // Only the two tokens are stored here. Unlike wsLoginRefreshToken, the guest
                    // flag is not written, and any other field of the returned Usuario is left to
                    // the callback.
                    SharedPreferences sharedPreferences = activity.getSharedPreferences("inicioSesion", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("refreshToken", response.body().getRefreshToken());
                    editor.apply();
                    editor.commit();
                    SharedPreferences.Editor editor1 = sharedPUsuario.edit();
                    editor1.putString("accessToken", response.body().getAccessToken());
                    editor1.apply();
                    editor1.commit();
                } else {
                    // On any non-200 code the dialog is shown and the callback below still runs
                    // with the same response. The error body has already been consumed by
                    // string(), so the callback cannot read it again. A 2xx other than 200 has no
                    // error body and shows the default text.
                    try {
                        ApiErrorSupport.showError(response.errorBody() != null ? response.errorBody().string() : "", "Advertencia", activity);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                getDataCallback.getResponse(response);
            }

            @Override
            public void onFailure(Call<Usuario> call, Throwable t) {
            }
        });
    }

    public void wsValidaEmail(String codigoActivacion, GetDataValidarEmailRESPONSECallback getDataCallback){
        String objetoJsonString = "";
        try {
            JSONObject jsonObject = new JSONObject();
            // The activation code goes under "CodigoRegistro". The request carries whatever access
            // token is currently stored in the "usuario" file.
            jsonObject.put("CodigoRegistro", codigoActivacion);
            objetoJsonString = jsonObject.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), objetoJsonString);
        apiInterface.activarCuenta("Bearer " + sharedPUsuario.getString("accessToken", ""), body).enqueue(new Callback<ValidarEmailRESPONSE>() {
            @Override
            public void onResponse(Call<ValidarEmailRESPONSE> call, Response<ValidarEmailRESPONSE> response) {
                getDataCallback.getResponse(response);
            }

            @Override
            public void onFailure(Call<ValidarEmailRESPONSE> call, Throwable t) {
            }
        });
    }

    public void wsFormasPago(GetDataFormasPagoRESPONSECallback getDataCallback){
        // GET with no body. FormasPagoRESPONSE is also the response type of the next four methods,
        // so one callback interface serves loading, pausing or resuming, adding, activating and
        // deleting payment methods.
        apiInterface.formasPago("Bearer " + sharedPUsuario.getString("accessToken", "")).enqueue(new Callback<FormasPagoRESPONSE>() {
            @Override
            public void onResponse(Call<FormasPagoRESPONSE> call, Response<FormasPagoRESPONSE> response) {
                getDataCallback.getResponse(response);
            }

            @Override
            public void onFailure(Call<FormasPagoRESPONSE> call, Throwable t) {
            }
        });
    }

    public void wsReanudarPausarSuscripcion(GetDataFormasPagoRESPONSECallback getDataCallback){
        // Sends nothing but the token, so whether the subscription ends up paused or resumed is
        // not chosen by this call. The result comes back as FormasPagoRESPONSE.
        apiInterface.reanudarPausarSuscripcion("Bearer " + sharedPUsuario.getString("accessToken", "")).enqueue(new Callback<FormasPagoRESPONSE>() {
            @Override
            public void onResponse(Call<FormasPagoRESPONSE> call, Response<FormasPagoRESPONSE> response) {
                getDataCallback.getResponse(response);
            }

            @Override
            public void onFailure(Call<FormasPagoRESPONSE> call, Throwable t) {
            }
        });
    }

    public void wsAgregarFormaPago(String strToken, String strPhone, String Name, String tarjetaUltimo, String vencimiento,
                                   String referencia, int tipoMetodoPagosId, String strTipoPago,
                                   GetDataFormasPagoRESPONSECallback getDataCallback){

        String objetoJsonString="";
        try {
            JSONObject jsonObject = new JSONObject();
            // The card fields are copied as given. tipoMetodoPagosId is written under
            // "tipoTarjeta", and the payment type under "strTipoPago". Name keeps its capitalised
            // key.
            jsonObject.put("strToken", strToken);
            jsonObject.put("strPhone", strPhone);
            jsonObject.put("Name", Name);
            jsonObject.put("tarjetaUltimo", tarjetaUltimo);
            jsonObject.put("vencimiento", vencimiento);
            jsonObject.put("referencia", referencia);
            jsonObject.put("tipoTarjeta", tipoMetodoPagosId);
            jsonObject.put("strTipoPago", strTipoPago);
            objetoJsonString = jsonObject.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),objetoJsonString);
        apiInterface.agregarFormaPago("Bearer " + sharedPUsuario.getString("accessToken", ""), body).enqueue(new Callback<FormasPagoRESPONSE>() {
            @Override
            public void onResponse(Call<FormasPagoRESPONSE> call, Response<FormasPagoRESPONSE> response) {
                getDataCallback.getResponse(response);
            }

            @Override
            public void onFailure(Call<FormasPagoRESPONSE> call, Throwable t) {
            }
        });
    }

    public void wsActivarFormaPago(int idMetodoPago, GetDataFormasPagoRESPONSECallback getDataCallback){
        String objetoJsonString="";
        try {
            JSONObject jsonObject = new JSONObject();
            // Activate and delete send the same body, {"idMetodopagos": id}, and differ only in
            // the ApiInterface method they call. Swapping those two calls would still compile and
            // send a valid-looking request for the opposite action.
            jsonObject.put("idMetodopagos", idMetodoPago);
            objetoJsonString = jsonObject.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),objetoJsonString);
        apiInterface.activarFormaPago("Bearer " + sharedPUsuario.getString("accessToken", ""), body).enqueue(new Callback<FormasPagoRESPONSE>() {
            @Override
            public void onResponse(Call<FormasPagoRESPONSE> call, Response<FormasPagoRESPONSE> response) {
                getDataCallback.getResponse(response);
            }

            @Override
            public void onFailure(Call<FormasPagoRESPONSE> call, Throwable t) {
            }
        });
    }

    public void wsEliminarFormaPago(int idMetodoPago, GetDataFormasPagoRESPONSECallback getDataCallback){
        String objetoJsonString="";
        try {
            JSONObject jsonObject = new JSONObject();
            // Same body as wsActivarFormaPago. For example, id 12 sends {"idMetodopagos":12}, here
            // to eliminarFormaPago.
            jsonObject.put("idMetodopagos", idMetodoPago);
            objetoJsonString = jsonObject.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),objetoJsonString);
        apiInterface.eliminarFormaPago("Bearer " + sharedPUsuario.getString("accessToken", ""), body).enqueue(new Callback<FormasPagoRESPONSE>() {
            @Override
            public void onResponse(Call<FormasPagoRESPONSE> call, Response<FormasPagoRESPONSE> response) {
                getDataCallback.getResponse(response);
            }

            @Override
            public void onFailure(Call<FormasPagoRESPONSE> call, Throwable t) {
            }
        });
    }

    public void wsDelUsuarioAdicional(int id_TarjetaUsuario, GetDataStringCallback getDataCallback){
        String objetoJsonString="";
        try {
            JSONObject jsonObject = new JSONObject();
            // The id is the only field sent, under "id_TarjetaUsuario", together with the stored
            // Bearer token.
            jsonObject.put("id_TarjetaUsuario", id_TarjetaUsuario);
            objetoJsonString = jsonObject.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),objetoJsonString);
        apiInterface.eliminarUsuarioAdicional("Bearer " + sharedPUsuario.getString("accessToken", ""), body).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                getDataCallback.getResponse(response);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }

    public void wsCambioPassword(String passwordActual, String passwordNuevo, GetDataStringCallback getDataCallback){
        String objetoJsonString="";
        try {
            JSONObject jsonObject = new JSONObject();
            // Both passwords go into the body as given. This method neither compares nor validates
            // them, so any such rule must be enforced before calling.
            jsonObject.put("passwordActual", passwordActual);
            jsonObject.put("passwordNuevo", passwordNuevo);
            objetoJsonString = jsonObject.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),objetoJsonString);
        apiInterface.cambiarContrasenia("Bearer " + sharedPUsuario.getString("accessToken", ""), body).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                getDataCallback.getResponse(response);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }

    public void wsFormasPagoTrans(String strToken, String strPhone, String Name, int tipoTransPlanId, String last4Card,
                                  String vencimiento, String identificador, int tipoTarjetaId,
                                  boolean cargoAutomatico, String tipoPago, GetDataResponseBodyCallback getDataCallback){
        String objetoJsonString="";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("strToken", strToken);
            jsonObject.put("strPhone", strPhone);
            jsonObject.put("Name", Name);
            jsonObject.put("tipoTransPlanId", tipoTransPlanId);
            // last4Card receives a fixed five-asterisk prefix; for example, "4242" is sent as
            // "*****4242". A null last4Card yields "*****null", because string concatenation
            // renders null as the text null.
            jsonObject.put("tarjetaUltimo", "*****" + last4Card);
            jsonObject.put("vencimiento", vencimiento);
            // identificador and tipoTarjetaId use the same keys as wsAgregarFormaPago,
            // "referencia" and "tipoTarjeta". tipoTransPlanId and "TipoPago" appear only in this
            // request.
            jsonObject.put("referencia", identificador);
            jsonObject.put("tipoTarjeta", tipoTarjetaId);
            jsonObject.put("cargoAutomatico", true);
            jsonObject.put("TipoPago", tipoPago);
            objetoJsonString = jsonObject.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),objetoJsonString);
        // The answer is handed over as a raw ResponseBody, so the caller parses it and must read
        // it only once.
        apiInterface.metodoDePagoTrans("Bearer " + sharedPUsuario.getString("accessToken", ""), body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                getDataCallback.getResponse(response);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    public void wsNuevoUsuario(String nombres, String apellidoPaterno, String apellidoMaterno, String correo, String password,
                               String telefono, int generoId, String fechaNacimiento, int codigoPostalId, int municipioId,
                               int estadoId, int paisId, String numeroBeneficio, int clienteId, GetDataNuevoUsuarioRESPONSECallback callback){
        String objetoJsonString="";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Nombre", nombres);
            jsonObject.put("APaterno", apellidoPaterno);
            jsonObject.put("AMaterno", apellidoMaterno);
            jsonObject.put("Email", correo);
            jsonObject.put("Password", password);
            jsonObject.put("Telefono", telefono);
            jsonObject.put("Genero_Id", generoId);
            jsonObject.put("FechaNacimiento", fechaNacimiento);
            jsonObject.put("CodigoPostal_Id", codigoPostalId);
            jsonObject.put("Municipio_Id", municipioId);
            jsonObject.put("Estado_Id", estadoId);
            jsonObject.put("Pais_Id", paisId);
            // Tarjeta and Cliente_Id are added only when numeroBeneficio is non-empty. An empty
            // value produces the 12 base keys; any other text adds both, for 14. A null
            // numeroBeneficio throws inside the try, and the request is still sent without the
            // JSON built.
            if(!numeroBeneficio.equals("")){
                jsonObject.put("Tarjeta", numeroBeneficio);
                jsonObject.put("Cliente_Id", clienteId);
            }
            objetoJsonString = jsonObject.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),objetoJsonString);
        // No Authorization header is attached to this request. NuevoUsuarioRESPONSE is handed over
        // for every status code.
        apiInterface.nuevoUsuario(body).enqueue(new Callback<NuevoUsuarioRESPONSE>() {
            @Override
            public void onResponse(Call<NuevoUsuarioRESPONSE> call, Response<NuevoUsuarioRESPONSE> response) {
                callback.getResponse(response);
            }

            @Override
            public void onFailure(Call<NuevoUsuarioRESPONSE> call, Throwable t) {
            }
        });
    }

    public void wsCambiarPlan(int idPlan, GetDataCambiarPlanRESPONSECallback callback){
        String objetoJsonString = "";
        try {
            JSONObject jsonObject = new JSONObject();
            // The chosen plan id is sent alone, under "idTipoPlanCambio", with the stored token.
            jsonObject.put("idTipoPlanCambio", idPlan);
            objetoJsonString = jsonObject.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),objetoJsonString);
        apiInterface.cambiarPlan("Bearer " + sharedPUsuario.getString("accessToken", ""), body).enqueue(new Callback<CambiarPlanRESPONSE>() {
            @Override
            public void onResponse(Call<CambiarPlanRESPONSE> call, Response<CambiarPlanRESPONSE> response) {
                callback.getResponse(response);
            }

            @Override
            public void onFailure(Call<CambiarPlanRESPONSE> call, Throwable t) {
            }
        });
    }

    public void wsTiposPlan(GetDataMembresiasListCallback callback){
        // Returns the plan list as Membresias entries. The Response is unfiltered, so an error
        // status arrives with a null body().
        apiInterface.tiposPlan("Bearer " + sharedPUsuario.getString("accessToken", "")).enqueue(new Callback<List<Membresias>>() {
            @Override
            public void onResponse(Call<List<Membresias>> call, Response<List<Membresias>> response) {
                callback.getResponse(response);
            }

            @Override
            public void onFailure(Call<List<Membresias>> call, Throwable t) {
            }
        });
    }

    public void wsGetHistorial(GetDataNivelUsuarioCallback getDataCallback){
        // The getHistorial endpoint answers with a single NivelUsuario object, not a list. It is
        // passed on whatever the status.
        apiInterface.getHistorial("Bearer " + sharedPUsuario.getString("accessToken", "")).enqueue(new Callback<NivelUsuario>() {
            @Override
            public void onResponse(Call<NivelUsuario> call, Response<NivelUsuario> response) {
                getDataCallback.getResponse(response);
            }

            @Override
            public void onFailure(Call<NivelUsuario> call, Throwable t) {
            }
        });
    }

    public void wsGetUsuariosAdicionales(GetDataGetUsuariosAdicionalesResponseCallback getDataCallback){
        // Authenticated GET whose wrapper response is handed over unfiltered. The caller checks
        // code() before reading body().
        apiInterface.getUsuariosAdicionales("Bearer " + sharedPUsuario.getString("accessToken", "")).enqueue(new Callback<GetUsuariosAdicionalesResponse>() {
            @Override
            public void onResponse(Call<GetUsuariosAdicionalesResponse> call, Response<GetUsuariosAdicionalesResponse> response) {
                getDataCallback.getResponse(response);
            }

            @Override
            public void onFailure(Call<GetUsuariosAdicionalesResponse> call, Throwable t) {
            }
        });
    }

    public void wsRecomendarEmpresa(String empresaRecomendada, String contacto, String telefono, String correoElectronico, GetDataStringCallback getDataCallback){
        String objetoJsonString="";
        try {
            JSONObject jsonObject = new JSONObject();
            // The keys mix capitalised and lower-case names (EmpresaRecomendada, Contacto,
            // telefono, email) and are sent exactly as spelled here.
            jsonObject.put("EmpresaRecomendada", empresaRecomendada);
            jsonObject.put("Contacto", contacto);
            jsonObject.put("telefono", telefono);
            jsonObject.put("email", correoElectronico);
            objetoJsonString = jsonObject.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),objetoJsonString);
        apiInterface.recomendarEmpresa("Bearer " + sharedPUsuario.getString("accessToken", ""), body).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                getDataCallback.getResponse(response);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }

    public void wsEvaluaPromocion(int calificacion, int promocionAplicadaId, String comentario, GetDataStringCallback getDataCallback){
        String objetoJsonString="";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Calificacion", calificacion);
            jsonObject.put("Id_PromocionAplicada", promocionAplicadaId);
            // A rating of 5 always sends an empty Comentarios and drops any text passed; any other
            // value sends comentario. For example, (4, 30, "late") gives "Comentarios":"late",
            // while (5, 30, "late") gives "Comentarios":"". With a rating other than 5, a null
            // comentario makes JSONObject.put remove the key.
            if(calificacion != 5)
                jsonObject.put("Comentarios", comentario);
            else
                jsonObject.put("Comentarios", "");
            objetoJsonString = jsonObject.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),objetoJsonString);
        apiInterface.evaluarPromocion("Bearer " + sharedPUsuario.getString("accessToken", ""), body).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                getDataCallback.getResponse(response);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }

    public void wsGeneraCupon(int promocionId, int establecimientoId, int promocionesSucursalId, GetDataCodigoPromocionCallback getDataCallback){
        String objetoJsonString="";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Promocion_Id", promocionId);
            jsonObject.put("Establecimiento_Id", establecimientoId);
            jsonObject.put("PromocionesSucursal_Id", promocionesSucursalId);
            // The coordinates come from the "latitud" and "longitud" preferences, default "0",
            // rather than from a parameter. They are sent as JSON strings, such as "Latitud":"0",
            // unlike the numeric values wsGetPromociones sends. If a key holds a non-String value,
            // getString throws ClassCastException, which the catch absorbs.
            jsonObject.put("Latitud", sharedPUsuario.getString("latitud", "0"));
            jsonObject.put("Longitud", sharedPUsuario.getString("longitud", "0"));
            objetoJsonString = jsonObject.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),objetoJsonString);
        apiInterface.getCodigoPromocion("Bearer " + sharedPUsuario.getString("accessToken", ""), body).enqueue(new Callback<CodigoPromocion>() {
            @Override
            public void onResponse(Call<CodigoPromocion> call, Response<CodigoPromocion> response) {
                getDataCallback.getResponse(response);
            }

            @Override
            public void onFailure(Call<CodigoPromocion> call, Throwable t) {
            }
        });
    }

    public void wsPromocionVista(int promocionId){
        // Takes no callback, and both response handlers are empty, so the caller never learns
        // whether the request succeeded.
        String objetoJsonString="";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Promocion_Id", promocionId);
            objetoJsonString = jsonObject.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),objetoJsonString);
        // Replaces the shared apiInterface field before sending. The new proxy stays in place for
        // later calls on this instance.
        apiInterface = ApiClient.getApiClient().create(ApiInterface.class);
        apiInterface.postPromocionVista("Bearer " + sharedPUsuario.getString("accessToken", ""),body).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }

    public void wsGetFavoritos(GetDataObjetoGetFavoritosListCallback getDataCallback){
        String objetoJsonString="";
        try {
            JSONObject jsonObject = new JSONObject();
            // Uses lower-case "latitud" and "longitud" keys with string values taken from
            // preferences (default "0"), unlike the capitalised numeric keys built from a LatLng
            // in other requests.
            jsonObject.put("latitud", sharedPUsuario.getString("latitud", "0"));
            jsonObject.put("longitud", sharedPUsuario.getString("longitud", "0"));
            objetoJsonString = jsonObject.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),objetoJsonString);
        apiInterface.getFavoritos("Bearer " + sharedPUsuario.getString("accessToken", ""),body).enqueue(new Callback<List<ObjetoGetFavoritos>>() {
            @Override
            public void onResponse(Call<List<ObjetoGetFavoritos>> call, Response<List<ObjetoGetFavoritos>> response) {
                getDataCallback.getResponse(response);
                // As in wsNotificaciones, the callback receives the 401 first, and only then does
                // the redirect to LoginActivity close this screen.
                if(response.code() == 401){
                    goToLoginTokenExpired();
                }
            }

            @Override
            public void onFailure(Call<List<ObjetoGetFavoritos>> call, Throwable t) {
            }
        });
    }

    public void wsGetPromocion(int promocionId, int establecimientoId, GetDataPromocionesCallback getDataCallback){
        // The ids and the stored coordinates go as call arguments, with no body. Coordinates
        // default to "0" when those preferences were never written.
        apiInterface.getPromocion("Bearer " + sharedPUsuario.getString("accessToken", ""), promocionId, establecimientoId,
                sharedPUsuario.getString("latitud", "0"), sharedPUsuario.getString("longitud", "0")).enqueue(new Callback<Promociones>() {
            @Override
            public void onResponse(Call<Promociones> call, Response<Promociones> response) {
                getDataCallback.getResponse(response);
            }

            @Override
            public void onFailure(Call<Promociones> call, Throwable t) {
            }
        });
    }

    public void wsFavoritoAct(int idFavorito, int establecimientoId, boolean activoBool, boolean notificacionesBool, GetDataFavoritoPostCallback getDataCallback){
        String objetoJsonString="";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id_Favorito", idFavorito);
            jsonObject.put("Establecimiento_Id", establecimientoId);
            jsonObject.put("activo", activoBool);
            // Deactivating a favourite always turns its notifications off. activoBool false sends
            // "notificaciones":false whatever notificacionesBool holds, while true passes
            // notificacionesBool through. For example, (false, true) sends activo false and
            // notificaciones false.
            if(!activoBool)
                jsonObject.put("notificaciones", false);
            else
                jsonObject.put("notificaciones", notificacionesBool);
            objetoJsonString = jsonObject.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),objetoJsonString);
        apiInterface.getFavoritoPost("Bearer " + sharedPUsuario.getString("accessToken", ""),body).enqueue(new Callback<FavoritoPOST>() {
            @Override
            public void onResponse(Call<FavoritoPOST> call, Response<FavoritoPOST> response) {
                getDataCallback.getResponse(response);
            }

            @Override
            public void onFailure(Call<FavoritoPOST> call, Throwable t) {
            }
        });
    }

    public void wsGetEstablecimiento(int establecimientoId, LatLng latLng, GetDataEstablecimientoCallback getDataCallback){
        String objetoJsonString="";
        try {
            JSONObject jsonObject = new JSONObject();
            // The establishment id goes under a lower-case "id" key, next to capitalised Latitud
            // and Longitud. A null latLng throws inside the try, and the request still goes out
            // without the JSON built.
            jsonObject.put("id", establecimientoId);
            jsonObject.put("Latitud", latLng.latitude);
            jsonObject.put("Longitud", latLng.longitude);
            objetoJsonString = jsonObject.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),objetoJsonString);
        apiInterface = ApiClient.getApiClient().create(ApiInterface.class);
        apiInterface.getEstablecimiento("Bearer " + sharedPUsuario.getString("accessToken", ""),body).enqueue(new Callback<Establecimiento>() {
            @Override
            public void onResponse(Call<Establecimiento> call, Response<Establecimiento> response) {
                getDataCallback.getResponse(response);
            }

            @Override
            public void onFailure(Call<Establecimiento> call, Throwable t) {
            }
        });
    }

    public void wsGirosSubgiros(GetDataGiroListCallback getDataCallback){
        // Reopens the "usuario" preferences instead of using the field. Both refer to the same
        // file, so the header carries the same token as everywhere else.
        SharedPreferences sharedPreferences = activity.getSharedPreferences("usuario", Context.MODE_PRIVATE);
        apiInterface.getGirosYSubgiros("Bearer " + sharedPreferences.getString("accessToken","")).enqueue(new Callback<List<Giro>>() {
            @Override
            public void onResponse(Call<List<Giro>> call, Response<List<Giro>> response) {
                getDataCallback.getResponse(response);
                // As elsewhere, the callback runs first, and only then does a 401 start
                // LoginActivity and finish this screen.
                if(response.code() == 401){
                    goToLoginTokenExpired();
                }
            }

            @Override
            public void onFailure(Call<List<Giro>> call, Throwable t) {
            }
        });
    }

    public void wsRestablecerPass(String email, GetDataStringCallback getDataCallback){
        String objetoJsonString="";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Email", email);
            objetoJsonString = jsonObject.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        apiInterface = ApiClient.getApiClient().create(ApiInterface.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),objetoJsonString);
        // No token is attached, so a reset can be requested with no stored session. The body is
        // only {"Email": email}.
        apiInterface.restablecerPass(body).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                getDataCallback.getResponse(response);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }

    public void wsAddIncidente(File ticket, String motivo, String subMotivo, String comentario,
                               String celular, String correo, String idPromocion, GetDataStringCallback getDataCallback){
        SharedPreferences sharedPreferences = activity.getSharedPreferences("usuario", Context.MODE_PRIVATE);
        MultipartBody.Part ticketImage = null;
        try {
            // If ticket is null or the part cannot be built, ticketImage stays null and the form
            // goes out with only its text parts, since Retrofit omits null @Part values.
            RequestBody requestTicket = RequestBody.create(MediaType.parse("image/*"), ticket);
            ticketImage = MultipartBody.Part.createFormData("Ticket", ticket.getName(), requestTicket);
        }catch (Exception e){
            e.printStackTrace();
        }
        // These text parts are built outside any try. A failure here, such as a null string
        // argument, propagates to the caller, and no request is sent. idPromocion travels as a
        // text part even though it holds an id.
        RequestBody motivoIncidencia = RequestBody.create(MediaType.parse("text/plain"), motivo);
        RequestBody motivoSubIncidencia = RequestBody.create(MediaType.parse("text/plain"), subMotivo);
        RequestBody comentarios = RequestBody.create(MediaType.parse("text/plain"), comentario);
        RequestBody cel = RequestBody.create(MediaType.parse("text/plain"), celular);
        RequestBody email = RequestBody.create(MediaType.parse("text/plain"), correo);
        RequestBody promocionAplicadaId = RequestBody.create(MediaType.parse("text/plain"), idPromocion);
        apiInterface = ApiClient.getApiClient().create(ApiInterface.class);
        // The eight arguments are positional, so their order must match the ApiInterface
        // declaration. Several share the RequestBody type, so a swap would still compile.
        apiInterface.addIncidente("Bearer " + sharedPreferences.getString("accessToken",""),
                ticketImage, motivoIncidencia, motivoSubIncidencia, comentarios, cel, email, promocionAplicadaId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                getDataCallback.getResponse(response);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }

    public void wsAddUsuarioAdicional(String nombre, String apellidos, String correoElectronico, String telefono, GetDataStringCallback getDataCallback){
        String objetoJsonString = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Nombre", nombre);
            // apellidos is sent as a single "APaterno" value. No AMaterno key is sent, unlike
            // wsNuevoUsuario.
            jsonObject.put("APaterno", apellidos);
            jsonObject.put("Email", correoElectronico);
            jsonObject.put("Telefono", telefono);
            objetoJsonString = jsonObject.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        SharedPreferences sharedPreferences = activity.getSharedPreferences("usuario", Context.MODE_PRIVATE);
        apiInterface = ApiClient.getApiClient().create(ApiInterface.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),objetoJsonString);
        apiInterface.addUsuarioAdicional("Bearer " + sharedPreferences.getString("accessToken",""), body).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                getDataCallback.getResponse(response);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }

    public void wsSolicitaFactura(GetDataStringCallback getDataCallback){
        SharedPreferences sharedPreferences = activity.getSharedPreferences("usuario", Context.MODE_PRIVATE);
        // Authenticated request with no body; the stored token is its only input. The Response is
        // passed on whatever its status.
        apiInterface.solicitaFactura("Bearer " + sharedPreferences.getString("accessToken","")).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                getDataCallback.getResponse(response);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }

    public void wsReenviaInvitacion(String email, GetDataStringCallback getDataCallback){
        String objetoJsonString = "";
        try {
            JSONObject jsonObject = new JSONObject();
            // Posts only {"Email": email}, the same key wsRestablecerPass uses, but this request
            // also carries the stored token.
            jsonObject.put("Email", email);
            objetoJsonString = jsonObject.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        SharedPreferences sharedPreferences = activity.getSharedPreferences("usuario", Context.MODE_PRIVATE);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),objetoJsonString);
        apiInterface.reenviaInvitacion("Bearer " + sharedPreferences.getString("accessToken",""), body).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                getDataCallback.getResponse(response);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }

    public void wsAplicarPromocion(int promocionId, String ahorro, int establecimientoId, int promocionesSucursalId,
                                   String codigoPromocion, GetDataAplicarPromocionCallback getDataCallback){
        String objetoJsonString = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Promocion_Id", promocionId);
            // The currency sign is stripped and the rest parsed as a float, which JSONObject then
            // widens to double. For example, "$123.50" becomes 123.5, and "$19.99" becomes
            // 19.989999771118164. A value such as "1,234.00" throws NumberFormatException, caught
            // below, and the request is sent without the JSON built.
            jsonObject.put("Ahorro", Float.parseFloat(ahorro.replace("$","")));
            jsonObject.put("Establecimiento_Id", establecimientoId);
            jsonObject.put("PromocionesSucursal_Id", promocionesSucursalId);
            jsonObject.put("CodigoPromocion", codigoPromocion);
            objetoJsonString = jsonObject.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        SharedPreferences sharedPreferences = activity.getSharedPreferences("usuario", Context.MODE_PRIVATE);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),objetoJsonString);
        apiInterface.aplicarPromocion("Bearer " + sharedPreferences.getString("accessToken",""), body).enqueue(new Callback<AplicarPromocionResponse>() {
            @Override
            public void onResponse(Call<AplicarPromocionResponse> call, Response<AplicarPromocionResponse> response) {
                getDataCallback.getResponse(response);
            }

            @Override
            public void onFailure(Call<AplicarPromocionResponse> call, Throwable t) {
            }
        });
    }

    public void wsPromocionNoAplicada(GetDataPromocionListCallback getDataCallback){
        // Authenticated GET for promotions that are not applied. The list Response is handed over
        // unfiltered.
        SharedPreferences sharedPreferences = activity.getSharedPreferences("usuario", Context.MODE_PRIVATE);
        apiInterface.promocionNoAplicada("Bearer " + sharedPreferences.getString("accessToken","")).enqueue(new Callback<List<Promociones>>() {
            @Override
            public void onResponse(Call<List<Promociones>> call, Response<List<Promociones>> response) {
                getDataCallback.getResponse(response);
            }

            @Override
            public void onFailure(Call<List<Promociones>> call, Throwable t) {
            }
        });
    }

    public void wsEditUser(String nombre, String apellidoPaterno, String apellidoMaterno, String correoElectronico,
                           File foto,  int generoId, String fechaNacimiento, String telefonoCelular,
                           String calle, String numeroExterior, String numeroInterior, String colonia, int codigoPostalId,
                           int municipioId, int estadoId, int paisId, String referenciasEnlaceGooglemaps, int tipoCuentaId,
                           int ocupacionId, int escolaridadId, int ingresosId, String empresaLaboraTrabaja,
                           String puesto, String giro, String observaciones,
                           GetDataStringCallback getDataCallback){
        SharedPreferences sharedPreferences = activity.getSharedPreferences("usuario", Context.MODE_PRIVATE);
        MultipartBody.Part image = null;
        try {
            // When foto is null, building the part throws, image stays null, and Retrofit leaves
            // the Foto part out while all text fields are still sent.
            RequestBody requestImage = RequestBody.create(MediaType.parse("image/*"), foto);
            image = MultipartBody.Part.createFormData("Foto", foto.getName(), requestImage);
        }catch (Exception e){
            e.printStackTrace();
        }
        RequestBody nombres = RequestBody.create(MediaType.parse("text/plain"), nombre);
        RequestBody apellidoP = RequestBody.create(MediaType.parse("text/plain"), apellidoPaterno);
        RequestBody apellidoM = RequestBody.create(MediaType.parse("text/plain"), apellidoMaterno);
        RequestBody email = RequestBody.create(MediaType.parse("text/plain"), correoElectronico);
        // Integer ids are turned into text with + "" so every field is a text/plain part; for
        // example, generoId 2 becomes "2". The string arguments are converted outside any try, so
        // a null one throws here and nothing is sent.
        RequestBody genero = RequestBody.create(MediaType.parse("text/plain"), generoId + "");
        RequestBody fechaNac = RequestBody.create(MediaType.parse("text/plain"), fechaNacimiento);
        RequestBody telefono = RequestBody.create(MediaType.parse("text/plain"), telefonoCelular);
        RequestBody calleRB = RequestBody.create(MediaType.parse("text/plain"), calle);
        RequestBody noExt = RequestBody.create(MediaType.parse("text/plain"), numeroExterior);
        RequestBody noInt = RequestBody.create(MediaType.parse("text/plain"), numeroInterior);
        RequestBody asentamiento = RequestBody.create(MediaType.parse("text/plain"), colonia);
        RequestBody cp = RequestBody.create(MediaType.parse("text/plain"), codigoPostalId + "");
        RequestBody municipio = RequestBody.create(MediaType.parse("text/plain"), municipioId + "");
        RequestBody estado = RequestBody.create(MediaType.parse("text/plain"), estadoId + "");
        RequestBody pais = RequestBody.create(MediaType.parse("text/plain"), paisId + "");
        RequestBody referencias = RequestBody.create(MediaType.parse("text/plain"), referenciasEnlaceGooglemaps);
        RequestBody tipoCuenta = RequestBody.create(MediaType.parse("text/plain"), tipoCuentaId + "");
        RequestBody ocupacion = RequestBody.create(MediaType.parse("text/plain"), ocupacionId + "");
        RequestBody  escolaridad = RequestBody.create(MediaType.parse("text/plain"), escolaridadId + "");
        RequestBody  ingreso = RequestBody.create(MediaType.parse("text/plain"), ingresosId + "");
        RequestBody  empresaLTrab = RequestBody.create(MediaType.parse("text/plain"), empresaLaboraTrabaja);
        RequestBody  puestoRB = RequestBody.create(MediaType.parse("text/plain"), puesto);
        RequestBody  giroRB = RequestBody.create(MediaType.parse("text/plain"), giro);
        RequestBody  observacionesRB = RequestBody.create(MediaType.parse("text/plain"), observaciones);
        // The ApiInterface method takes all 26 parts positionally, and most share the RequestBody
        // type. Their order here must match its declaration exactly, because a swap would not fail
        // to compile.
        apiInterface.editarUsuario("Bearer " + sharedPreferences.getString("accessToken",""),
                image, nombres, apellidoP, apellidoM, email, genero, fechaNac, telefono, calleRB, noExt,
                noInt, asentamiento, cp, municipio, estado, pais, referencias, tipoCuenta, ocupacion, escolaridad,
                ingreso, empresaLTrab, puestoRB, giroRB, observacionesRB).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The callback runs before the cached profile values are updated. Code inside it
                // that reads these preferences still sees the old values.
                getDataCallback.getResponse(response);
                if( response.code() == 200){
                    // This local sharedPUsuario shadows the field but opens the same "usuario"
                    // file. Only name, surnames, birth date, gender id and phone are cached there,
                    // and the e-mail goes to the "inicioSesion" file. The address and other
                    // profile fields are not stored locally.
                    SharedPreferences sharedPUsuario = activity.getSharedPreferences("usuario", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editorUsuario = sharedPUsuario.edit();
                    editorUsuario.putString("nombre", nombre);
                    editorUsuario.putString("apellidoPaterno", apellidoPaterno);
                    editorUsuario.putString("apellidoMaterno", apellidoMaterno);
                    editorUsuario.putString("fechaNacimiento", fechaNacimiento);
                    editorUsuario.putInt("idGenero", generoId);
                    editorUsuario.putString("telefono", telefonoCelular);
                    editorUsuario.apply();
                    editorUsuario.commit();
                    SharedPreferences sharedPreferences1 = activity.getSharedPreferences("inicioSesion", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences1.edit();
                    editor.putString("correoElectronico", correoElectronico);
                    editor.apply();
                    editor.commit();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }

    //Métodos Spinner------------------------------------------------------------------------------

    public void wsPaises(GetDataPaisesCallback getDataPaisesCallback) {
        // No token is sent. body() is delivered only for a 200; any other status, or a failure,
        // leaves the callback uncalled, so whatever waits on it keeps its previous state.
        apiInterface.getPaises().enqueue(new Callback<List<Pais>>() {
            @Override
            public void onResponse(Call<List<Pais>> call, Response<List<Pais>> response) {
                if (response.code() == 200) {
                    getDataPaisesCallback.getPaises(response.body());
                }
            }

            @Override
            public void onFailure(Call<List<Pais>> call, Throwable t) {
            }
        });
    }

    public void wsEstados(int codigoPais, GetDataEstadosCallback getDataEstadosCallback) {
        // Same 200-only delivery as wsPaises. codigoPais is the only input and goes straight to
        // getEstados.
        apiInterface.getEstados(codigoPais).enqueue(new Callback<List<Estado>>() {
            @Override
            public void onResponse(Call<List<Estado>> call, Response<List<Estado>> response) {
                if (response.code() == 200) {
                    getDataEstadosCallback.getEstados(response.body());
                }
            }

            @Override
            public void onFailure(Call<List<Estado>> call, Throwable t) {
            }
        });
    }

    public void wsMunicipios(int codigoEstado, GetDataMunicipiosCallback getDataMunicipiosCallback) {
        // Same 200-only delivery as wsPaises, with codigoEstado as the single input.
        apiInterface.getMunicipios(codigoEstado).enqueue(new Callback<List<Municipio>>() {
            @Override
            public void onResponse(Call<List<Municipio>> call, Response<List<Municipio>> response) {
                if (response.code() == 200) {
                    getDataMunicipiosCallback.getMunicipios(response.body());
                }
            }

            @Override
            public void onFailure(Call<List<Municipio>> call, Throwable t) {
            }
        });
    }

    public void wsCodigosPostales(String codigoPostal, GetDataCodigosPostalesCallback getDataCodigosPostalesCallback) {
        // The postal code is passed as a String, so leading zeros survive. For example, "01000"
        // stays "01000", where an int would have become 1000.
        apiInterface.getCodigosPostales(codigoPostal).enqueue(new Callback<List<CodigoPostal>>() {
            @Override
            public void onResponse(Call<List<CodigoPostal>> call, Response<List<CodigoPostal>> response) {
                if (response.code() == 200) {
                    getDataCodigosPostalesCallback.getCodigosPostales(response.body());
                }
            }

            @Override
            public void onFailure(Call<List<CodigoPostal>> call, Throwable t) {
            }
        });
    }

    public void wsGetPerfil(GetDataUsuarioCallback getDataCallback){
        // Callback first, then a redirect on 401, the same order as wsNotificaciones and
        // wsGetFavoritos.
        apiInterface.getPerfil("Bearer " + sharedPUsuario.getString("accessToken", "")).enqueue(new Callback<Usuario>() {
            @Override
            public void onResponse(Call<Usuario> call, Response<Usuario> response) {
                getDataCallback.getResponse(response);
                if(response.code() == 401){
                    goToLoginTokenExpired();
                }
            }

            @Override
            public void onFailure(Call<Usuario> call, Throwable t) {
            }
        });
    }

    //----------------------------------------------------------------------------------------------
    public void showErrorMessage(Response<String> response, String key) {
        String errorBody;
        try {
            // Expects the error body to be a JSON object and shows the string stored under key.
            // For example, {"message":"Bad data"} with key "message" shows "Bad data". A non-JSON
            // body, a missing key, or a null errorBody() all end in the catch, which shows the
            // fixed fallback text. Reading the body consumes it, so it cannot be read again
            // afterwards.
            errorBody = new JSONObject(response.errorBody().string()).getString(key);
        }catch (Exception e) {
            e.getStackTrace();
            errorBody = "No hay descripción del error en el servicio.";
        }
        UnaOpcion001Dialog unaOpcion001Dialog = new UnaOpcion001Dialog(activity, "Alerta",
                errorBody, activity.getResources().getDrawable(R.drawable.ic_emoji_meh),
                "Aceptar", null);
        // The cast requires the stored Activity to be a FragmentActivity. Any other Activity
        // throws ClassCastException here, before the dialog appears.
        unaOpcion001Dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "mensajeDialog");
    }

    //----------------------------------------------------------------------------------------------
    public void goToLoginTokenExpired(){
        // The two extras are set for LoginActivity to read: tokenCaducado true and iniciarSesion
        // false.
        Intent loginIntent = new Intent(activity, LoginActivity.class);
        loginIntent.putExtra("tokenCaducado", true);
        loginIntent.putExtra("iniciarSesion", false);
        activity.startActivity(loginIntent);
        // finish() closes the current screen after LoginActivity is started, so Back does not
        // return to it. The caller's callback has already run by the time this is called, so its
        // work happens on a screen that is closing.
        activity.finish();
    }

}

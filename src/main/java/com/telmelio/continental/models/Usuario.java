/*
 * Holds a user's profile, address, billing, card and membership data as a bean that Gson maps to
 * JSON. @SerializedName sets the JSON key and sometimes accepts alternate keys; unannotated fields
 * use their own names. The no-argument constructor seeds strings with "" and numbers with 0, while
 * the other two constructors set only their arguments and leave the rest null, zero or false. A
 * few getters derive values: the phone splits into a country prefix and a ten-character local
 * part, the gender id falls back to "0", and the saving is rounded to two decimals. Static helpers
 * keep the login email in the private "inicioSesion" preferences and the password in a static
 * field.
 */
package com.telmelio.continental.models;

import android.app.Activity;
import android.content.SharedPreferences;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class Usuario {
	
	private int tipoTarjeta_Id;
	private int cliente_Id;
	private boolean mostrarFotoPerfil;
	private String colorVigencia;
	private String colorTextoTarjeta;
	private String colorLeyendaMembresia;
	private String colorLeyendaVigencia;
	private String colorTextoMembresia;
	/**
	 * The personal address is free text here, while its municipality, state, country and postal
	 * code are held as the separate int ids further down.
	 */
	private String Colonia;
	private String NumeroExterior;
	private String NumeroInterior;
	private String Calle;
	private String Mes;
	/**
	 * Returned by getAhorroMensual as the raw float; only the ahorro field goes through round.
	 */
	private float AhorroMensual;
	private boolean NotificacionesPush;
//Datos Fiscales
	private String FiscalNombre;
	private String FiscalRFC;
	private String FiscalCalle;
	private String FiscalNumeroExterior;
	private String FiscalNumeroInterior;
	/**
	 * The fiscal postal code is held twice, as a numeric id and as text. The setters do not keep
	 * the two in step, so a caller changing one has to set the other too.
	 */
	private int FiscalCodigoPostal_Id;
	private String FiscalCodigoPostal;
	private int FiscalMunicipio_Id;
	private int FiscalEstado_Id;
	private int FiscalPais_Id;
	/**
	 * These ids belong to the personal address, separate from the Fiscal* ids above. When nothing
	 * sets them, the no-argument constructor leaves them at 0.
	 */
	private int Municipio_Id;
	private int Estado_Id;
	private int Pais_Id;
	private int CodigoPostal_Id;
	private String CodigoPostal;
	/**
	 * Gson reads this from whichever of "name", "PrimerNombre" or "Nombre" is present, the last
	 * one read winning if several are. It always writes it back as "name".
	 */
	@SerializedName(value = "name", alternate = { "PrimerNombre", "Nombre" })
	private String nombre;
	@SerializedName("ApellidoMaterno")
	private String apellidoMaterno;
	@SerializedName("ApellidoPaterno")
	private String apellidoPaterno;	
	@SerializedName("FechaNacimiento")
	private String fechaNacimiento;
	@SerializedName("fechaUltimoAcceso")
	private String fechaUltimoAcceso;
	/**
	 * Filled from "access_token" and "refresh_token" or by the six-argument constructor; the class
	 * only stores them and never checks or refreshes them.
	 */
	@SerializedName("access_token")
	private String accessToken;
	@SerializedName("refresh_token")
	private String refreshToken;
	/**
	 * The JSON key "Imagen" fills imagenNivel, and "Codigo" below fills codigoTipoMembresia, which
	 * is a different value from tipoMembresia ("TipoMembresia").
	 */
	@SerializedName("Imagen")
	private String imagenNivel;
	@SerializedName("DiasRestantes")
	private int diasRestantes;
	@SerializedName("UsuarioInvitado")
	private boolean usuarioInvitado;
	@SerializedName("MostrarMensaje")
	private boolean mostrarMensaje;
	@SerializedName("Mensaje")
	private String mensaje;
	@SerializedName("Codigo")
	private String codigoTipoMembresia;

	
	public int getTipoTarjeta_Id() {
		return tipoTarjeta_Id;
	}
	public void setTipoTarjeta_Id(int tipoTarjeta_Id) {
		this.tipoTarjeta_Id = tipoTarjeta_Id;
	}
	public int getCliente_Id() {
		return cliente_Id;
	}
	public void setCliente_Id(int cliente_Id) {
		this.cliente_Id = cliente_Id;
	}
	public boolean isMostrarFotoPerfil() {
		return mostrarFotoPerfil;
	}
	public void setMostrarFotoPerfil(boolean mostrarFotoPerfil) {
		this.mostrarFotoPerfil = mostrarFotoPerfil;
	}
	public String getColorVigencia() {
		return colorVigencia;
	}
	public void setColorVigencia(String colorVigencia) {
		this.colorVigencia = colorVigencia;
	}
	public String getColorTextoTarjeta() {
		return colorTextoTarjeta;
	}
	public void setColorTextoTarjeta(String colorTextoTarjeta) {
		this.colorTextoTarjeta = colorTextoTarjeta;
	}
	public String getColorLeyendaMembresia() {
		return colorLeyendaMembresia;
	}
	public void setColorLeyendaMembresia(String colorLeyendaMembresia) {
		this.colorLeyendaMembresia = colorLeyendaMembresia;
	}
	public String getColorLeyendaVigencia() {
		return colorLeyendaVigencia;
	}
	public void setColorLeyendaVigencia(String colorLeyendaVigencia) {
		this.colorLeyendaVigencia = colorLeyendaVigencia;
	}
	public String getColorTextoMembresia() {
		return colorTextoMembresia;
	}
	public void setColorTextoMembresia(String colorTextoMembresia) {
		this.colorTextoMembresia = colorTextoMembresia;
	}
	public String getColonia() {
		return Colonia;
	}
	public void setColonia(String colonia) {
		Colonia = colonia;
	}
	public String getNumeroExterior() {
		return NumeroExterior;
	}
	public void setNumeroExterior(String numeroExterior) {
		NumeroExterior = numeroExterior;
	}
	public String getNumeroInterior() {
		return NumeroInterior;
	}
	public void setNumeroInterior(String numeroInterior) {
		NumeroInterior = numeroInterior;
	}
	public String getCalle() {
		return Calle;
	}
	public void setCalle(String calle) {
		Calle = calle;
	}
	public String getMes() {
		return Mes;
	}
	public void setMes(String mes) {
		Mes = mes;
	}
	public float getAhorroMensual() {
		return AhorroMensual;
	}
	public void setAhorroMensual(float ahorroMensual) {
		AhorroMensual = ahorroMensual;
	}
	public boolean isNotificacionesPush() {
		return NotificacionesPush;
	}
	public void setNotificacionesPush(boolean notificacionesPush) {
		NotificacionesPush = notificacionesPush;
	}
	public String getFiscalNombre() {
		return FiscalNombre;
	}
	public void setFiscalNombre(String fiscalNombre) {
		FiscalNombre = fiscalNombre;
	}
	public String getFiscalRFC() {
		return FiscalRFC;
	}
	public void setFiscalRFC(String fiscalRFC) {
		FiscalRFC = fiscalRFC;
	}
	public String getFiscalCalle() {
		return FiscalCalle;
	}
	public void setFiscalCalle(String fiscalCalle) {
		FiscalCalle = fiscalCalle;
	}
	public String getFiscalNumeroExterior() {
		return FiscalNumeroExterior;
	}
	public void setFiscalNumeroExterior(String fiscalNumeroExterior) {
		FiscalNumeroExterior = fiscalNumeroExterior;
	}
	public String getFiscalNumeroInterior() {
		return FiscalNumeroInterior;
	}
	public void setFiscalNumeroInterior(String fiscalNumeroInterior) {
		FiscalNumeroInterior = fiscalNumeroInterior;
	}
	public int getFiscalCodigoPostal_Id() {
		return FiscalCodigoPostal_Id;
	}
	public void setFiscalCodigoPostal_Id(int fiscalCodigoPostal_Id) {
		FiscalCodigoPostal_Id = fiscalCodigoPostal_Id;
	}
	public String getFiscalCodigoPostal() {
		return FiscalCodigoPostal;
	}
	public void setFiscalCodigoPostal(String fiscalCodigoPostal) {
		FiscalCodigoPostal = fiscalCodigoPostal;
	}
	public int getFiscalMunicipio_Id() {
		return FiscalMunicipio_Id;
	}
	public void setFiscalMunicipio_Id(int fiscalMunicipio_Id) {
		FiscalMunicipio_Id = fiscalMunicipio_Id;
	}

	public int getFiscalEstado_Id() {
		return FiscalEstado_Id;
	}
	public void setFiscalEstado_Id(int fiscalEstado_Id) {
		FiscalEstado_Id = fiscalEstado_Id;
	}
	public int getFiscalPais_Id() {
		return FiscalPais_Id;
	}
	public void setFiscalPais_Id(int fiscalPais_Id) {
		FiscalPais_Id = fiscalPais_Id;
	}
	// Only this constructor fills in the default values
	public Usuario(){
		// When Gson builds a Usuario it uses this constructor, so any key missing from the
		// response keeps these "" and 0 values instead of null. Fields not listed here, such as
		// nivelUsuario, logo, numTarjeta, ahorro, idUsuario and tarjetaVencida, still start as
		// null, 0 or false.
		tipoTarjeta_Id = 0;
		cliente_Id = 0;
		mostrarFotoPerfil = false;
		colorVigencia = "";
		colorTextoTarjeta = "";
		colorLeyendaMembresia = "";
		colorLeyendaVigencia = "";
		colorTextoMembresia = "";
		Colonia = "";
		NumeroExterior = "";
		NumeroInterior = "";
		Calle = "";
		Mes = "";
		AhorroMensual = 0;
		NotificacionesPush = false;
		FiscalNombre = "";
		FiscalRFC = "";
		FiscalCalle = "";
		FiscalNumeroExterior = "";
		FiscalNumeroInterior = "";
		FiscalCodigoPostal_Id = 0;
		FiscalCodigoPostal = "";
		FiscalMunicipio_Id = 0;
		FiscalEstado_Id = 0;
		FiscalPais_Id = 0;
		Municipio_Id = 0;
		Estado_Id = 0;
		Pais_Id = 0;
		CodigoPostal_Id = 0;
		CodigoPostal = "";
		nombre = "";
		apellidoMaterno = "";
		apellidoPaterno = "";
		fechaNacimiento = "";
		fechaUltimoAcceso = "";
		accessToken = "";
		refreshToken = "";
		imagenNivel = "";
		diasRestantes = 0;
		usuarioInvitado = false;
		mostrarMensaje = false;
		mensaje = "";
		codigoTipoMembresia = "";
		// correoElectronico through telefono are declared further down the class; Java lets the
		// constructor assign them whatever the declaration order.
		correoElectronico = "";
		foto = "";
		codigoDeReferencia = "";
		numeroInterno = "";
		// idGenero starts as the text "0", the same value getIdGenero returns when no gender is
		// set.
		idGenero = "0";
		tipoUsuario = "";
		activo = false;
		passwordTemporal = false;
		telefono = "";
	}
	
	public String getCodigoPostal() {
		return CodigoPostal;
	}
	public void setCodigoPostal(String codigoPostal) {
		CodigoPostal = codigoPostal;
	}
	/**
	 * Sets only these three fields; every other field keeps the Java default. telefono and
	 * idGenero are therefore null, which getCodigoDePaisTelefono and getIdGenero tolerate, while
	 * the plain getters return null as is.
	 */
	public Usuario(String nombre, String apellidoPaterno, String correoElectronico) {

		this.nombre = nombre;
		this.apellidoPaterno = apellidoPaterno;
		this.correoElectronico = correoElectronico;
		
	}
	public int getCodigoPostal_Id() {
		return CodigoPostal_Id;
	}
	public void setCodigoPostal_Id(int codigoPostal_Id) {
		CodigoPostal_Id = codigoPostal_Id;
	}
	public int getPais_Id() {
		return Pais_Id;
	}
	public void setPais_Id(int pais_Id) {
		Pais_Id = pais_Id;
	}
	public int getEstado_Id() {
		return Estado_Id;
	}
	public void setEstado_Id(int estado_Id) {
		Estado_Id = estado_Id;
	}
	public int getMunicipio_Id() {
		return Municipio_Id;
	}
	public void setMunicipio_Id(int municipio_Id) {
		Municipio_Id = municipio_Id;
	}

	/**
	 * Like the constructor above, but for six fields; correoElectronico, telefono and the rest
	 * stay null, 0 or false.
	 */
	public Usuario(String nombre, String apellidoPaterno, String apellidoMaterno, String fechaUltimoAcceso, String accessToken, String refreshToken) {
		this.nombre = nombre;
		this.apellidoPaterno = apellidoPaterno;
		this.apellidoMaterno = apellidoMaterno;
		this.fechaUltimoAcceso = fechaUltimoAcceso;
		this.accessToken = accessToken;
		this.refreshToken = refreshToken;
	}

	/**
	 * This and the annotated fields after it map to JSON like those above. None is given a default
	 * in the no-argument constructor.
	 */
	@SerializedName("NivelUsuario")
	private String nivelUsuario;
	
	@SerializedName("LimiteNivel")
	private int limiteNivel;
	
	@SerializedName("Logo")
	private String logo;
	
	@SerializedName("Anverso")
	private String anverso;
	
	@SerializedName("Reverso")
	private String reverso;

	/**
	 * Taken as sent under "NombreCompleto"; it is never built from nombre and the surnames, so it
	 * can differ from them.
	 */
	@SerializedName("NombreCompleto")
	private String nombreCompleto;
	
	public String getTelefono() {
		return telefono;
	}
	
	/**
	 * Treats the last ten characters as the local number and anything before them as the country
	 * prefix. "521234567890" has length 12, so substring(0, 2) gives "52". A null value, or one of
	 * ten characters or fewer, gives "" because there is no prefix to cut.
	 */
	public String getCodigoDePaisTelefono(){
		
		int longitudTelefono = telefono == null ? 0 : telefono.length();
		
		if (longitudTelefono > 10)
			return telefono.substring(0, longitudTelefono - 10);
		else
			return "";
		
	}
	
	/**
	 * Complements getCodigoDePaisTelefono: for "521234567890" it takes substring(2, 12),
	 * "1234567890", so prefix plus result equals the stored value. At ten characters or fewer the
	 * value comes back unchanged, and null stays null.
	 */
	public String getTelefonoSinCodigoDePais(){

		int longitudTelefono = telefono == null ? 0 : telefono.length();
		
		if (longitudTelefono > 10){
			return telefono.substring((longitudTelefono-10), longitudTelefono);
		}
		else
			return telefono;
		
	}

	public void setTelefono(String telefono) {
		this.telefono = telefono;
	}

	public String getFechaNacimiento() {
		return fechaNacimiento;
	}

	public void setFechaNacimiento(String fechaNacimiento) {
		this.fechaNacimiento = fechaNacimiento;
	}

	/**
	 * Null, "" and "0" all come out as "0", so callers need to test for only one "no gender"
	 * value. A null from the three-argument constructor yields "0", while "2" is returned
	 * unchanged.
	 */
	public String getIdGenero() {
		if (idGenero != null && !idGenero.equals("0") && !idGenero.equals(""))
			return idGenero;
		return "0";
	}
	
	public boolean isPasswordTemporal() {
		return passwordTemporal;
	}

	public void setPasswordTemporal(boolean passwordTemporal) {
		this.passwordTemporal = passwordTemporal;
	}

	public void setIdGenero(String idGenero) {
		this.idGenero = idGenero;
	}

	public String getTipoUsuario() {
		return tipoUsuario;
	}

	public void setTipoUsuario(String tipoUsuario) {
		this.tipoUsuario = tipoUsuario;
	}

	public boolean isActivo() {
		return activo;
	}

	public void setActivo(boolean activo) {
		this.activo = activo;
	}

	/**
	 * activo is filled from the "correoValidado" key and passwordTemporal from "isPassTemp", so
	 * their JSON names differ from the field names.
	 */
	@SerializedName("correoValidado")
	private boolean activo;

	@SerializedName("isPassTemp")
	private boolean passwordTemporal;
	
	/**
	 * Filled from "Id_UsuarioApp". Like idTarjeta ("id_TarjetaUsuario") below, it stays 0 when the
	 * key is absent because no constructor sets it.
	 */
	@SerializedName("Id_UsuarioApp")
	private int idUsuario;

	public int getIdUsuario() {
		return idUsuario;
	}
	
	@SerializedName("id_TarjetaUsuario")
	private int idTarjeta;
	
	public int getIdTarjeta() {
		return idTarjeta;
	}
		
	public void setIdTarjeta(int idTarjeta) {
		this.idTarjeta = idTarjeta;
	}

	public void setIdUsuario(int idUsuario) {
		this.idUsuario = idUsuario;
	}

	@SerializedName("Telefono")
	private String telefono;
	/**
	 * Read from either "codigoReferencia" or "CodigoReferencia"; written back as
	 * "codigoReferencia".
	 */
	@SerializedName(value = "codigoReferencia", alternate = "CodigoReferencia")
	private String codigoDeReferencia;
	@SerializedName("NumInterno")
	private String numeroInterno;


	public String getCodigoDeReferencia() {
		return codigoDeReferencia;
	}

	public String getNumeroInterno() {
		return numeroInterno;
	}

	public void setNumeroInterno(String numeroInterno) {
		this.numeroInterno = numeroInterno;
	}

	public void setCodigoDeReferencia(String codigoDeReferencia) {
		this.codigoDeReferencia = codigoDeReferencia;
	}
	@SerializedName("Email")
	private String correoElectronico;
	
	@SerializedName("Foto")
	private String foto;

	public String getFoto() {
		return foto;
	}

	public void setFoto(String foto) {
		this.foto = foto;
	}

	public String getCorreoElectronico() {
		return correoElectronico;
	}

	public void setCorreoElectronico(String correoElectronico) {
		this.correoElectronico = correoElectronico;
	}
	
	/**
	 * The gender id is kept as a string; read it through getIdGenero to get the "0" fallback
	 * rather than a possible null or "".
	 */
	@SerializedName("Genero_Id")
	private String idGenero;
	
	@SerializedName("TipoUsuario")
	private String tipoUsuario;
	
	@SerializedName("TarjetaVencida")
	private boolean tarjetaVencida;

	public boolean isTarjetaVencida() {
		return tarjetaVencida;
	}

	public void setTarjetaVencida(boolean tarjetaVencida) {
		this.tarjetaVencida = tarjetaVencida;
	}

	public String getMensaje() {
		return mensaje;
	}

	public void setMensaje(String mensaje) {
		this.mensaje = mensaje;
	}

	public boolean isMostrarMensaje() {
		return mostrarMensaje;
	}

	public void setMostrarMensaje(boolean mostrarMensaje) {
		this.mostrarMensaje = mostrarMensaje;
	}

	public String getCodigoTipoMembresia() {
		return codigoTipoMembresia;
	}

	public void setCodigoTipoMembresia(String codigoTipoMembresia) {
		this.codigoTipoMembresia = codigoTipoMembresia;
	}

	public boolean isUsuarioInvitado() {
		return usuarioInvitado;
	}

	public void setUsuarioInvitado(boolean usuarioInvitado) {
		this.usuarioInvitado = usuarioInvitado;
	}

	public int getDiasRestantes() {
		return diasRestantes;
	}

	public void setDiasRestantes(int diasRestantes) {
		this.diasRestantes = diasRestantes;
	}

	public String getImagenNivel() {
		return imagenNivel;
	}

	public void setImagenNivel(String imagenNivel) {
		this.imagenNivel = imagenNivel;
	}
	
	@SerializedName("NumTarjeta")
	private String numTarjeta; 
	
	@SerializedName("TipoMembresia")
	private String tipoMembresia;
	
	/**
	 * "Vence" is stored as the raw string; nothing in this class parses it as a date or compares
	 * it with tarjetaVencida or diasRestantes.
	 */
	@SerializedName("Vence")
	private String vencimiento;

	@SerializedName("Puntaje")
	private int puntaje;
	
	/**
	 * Stored as received from "Ahorro". getAhorro turns it into a two-decimal BigDecimal, and
	 * getAhorroFloat returns it unrounded.
	 */
	@SerializedName("Ahorro")
	private float ahorro;
	
	@SerializedName("CuponesUsados")
	private int cuponesUsados;
	
	public String getNumTarjeta() {
		return numTarjeta;
	}

	public void setNumTarjeta(String numTarjeta) {
		this.numTarjeta = numTarjeta;
	}

	public String getTipoMembresia() {
		return tipoMembresia;
	}

	public void setTipoMembresia(String tipoMembresia) {
		this.tipoMembresia = tipoMembresia;
	}

	public String getVencimiento() {
		return vencimiento;
	}

	public void setVencimiento(String vencimiento) {
		this.vencimiento = vencimiento;
	}

	public int getPuntaje() {
		return puntaje;
	}

	public void setPuntaje(int puntaje) {
		this.puntaje = puntaje;
	}

	/**
	 * Rounds half-up to two decimals, so 12.345f becomes 12.35 and 3f becomes 3.00. With no Ahorro
	 * in the JSON the field is 0 and the result is 0.00.
	 */
	public BigDecimal getAhorro() {
		return round(this.ahorro, 2);
	}
	
	public float getAhorroFloat() {
		return this.ahorro;
	}

	/**
	 * Goes through Float.toString so rounding works on the shortest decimal text for the float,
	 * such as "12.345", and not on its exact binary value. Exponent forms like "1.0E10" still
	 * parse. NaN or infinity make the BigDecimal constructor throw NumberFormatException. decimal
	 * becomes the scale, and HALF_UP sends a trailing 5 away from zero.
	 */
	public static BigDecimal round(float d, int decimal) {
	    return new BigDecimal(Float.toString(d)).setScale(decimal, BigDecimal.ROUND_HALF_UP);
	}

	public void setAhorro(float ahorro) {
		this.ahorro = ahorro;
	}

	public int getCuponesUsados() {
		return cuponesUsados;
	}

	public void setCuponesUsados(int cuponesUsados) {
		this.cuponesUsados = cuponesUsados;
	}

	public String getNivelUsuario() {
		return nivelUsuario;
	}

	public void setNivelUsuario(String nivelUsuario) {
		this.nivelUsuario = nivelUsuario;
	}

	public int getLimiteNivel() {
		return limiteNivel;
	}

	public void setLimiteNivel(int limiteNivel) {
		this.limiteNivel = limiteNivel;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getAnverso() {
		return anverso;
	}

	public void setAnverso(String anverso) {
		this.anverso = anverso;
	}

	public String getReverso() {
		return reverso;
	}

	public void setReverso(String reverso) {
		this.reverso = reverso;
	}

	public String getNombreCompleto() {
		return nombreCompleto;
	}

	public void setNombreCompleto(String nombreCompleto) {
		this.nombreCompleto = nombreCompleto;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getApellidoPaterno() {
		return apellidoPaterno;
	}

	public void setApellidoPaterno(String apellidoPaterno) {
		this.apellidoPaterno = apellidoPaterno;
	}

	public String getApellidoMaterno() {
		return apellidoMaterno;
	}

	public void setApellidoMaterno(String apellidoMaterno) {
		this.apellidoMaterno = apellidoMaterno;
	}

	public String getFechaUltimoAcceso() {
		return fechaUltimoAcceso;
	}

	public void setFechaUltimoAcceso(String fechaUltimoAcceso) {
		this.fechaUltimoAcceso = fechaUltimoAcceso;
	}
	
	/**
	 * Reads the email saved by setCorreoElectronicoSharedP from the private "inicioSesion" file,
	 * or "" if none was saved. The getter and the setter must use the same file name and key for
	 * this to find it.
	 */
	public static String getCorreoElectronicoSharedP(Activity activity){
		SharedPreferences sp = activity.getSharedPreferences("inicioSesion",Activity.MODE_PRIVATE);
	    return sp.getString("correoElectronico","");
	}

	// The password is kept in memory only, for the re-login after an expired token; it is not
	// written to the preferences, and an entry stored there before is removed on the next login.
	private static String contrasenia = "";

	/**
	 * Returns the static field, which is "" until setContraseniaSharedP runs in the current
	 * process. The one value is shared by every Usuario object.
	 */
	public static String getContraseniaSharedP(Activity activity){
	    return contrasenia;
	}

	/**
	 * Overwrites any earlier email under "correoElectronico". A null correo removes the entry, so
	 * the getter then returns "".
	 */
	public static void setCorreoElectronicoSharedP(String correo, Activity activity) {
		SharedPreferences sp = activity.getSharedPreferences("inicioSesion", Activity.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("correoElectronico", correo);
		ed.apply();
		ed.commit();
	}
	
	/**
	 * The static field is set before the preferences are touched, so getContraseniaSharedP sees
	 * the new value at once. Removing "contrasenia" does nothing when no such entry exists.
	 */
	public static void setContraseniaSharedP(String contrasenia, Activity activity) {
		Usuario.contrasenia = contrasenia;
		SharedPreferences sp = activity.getSharedPreferences("inicioSesion", Activity.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.remove("contrasenia");
		ed.apply();
		ed.commit();
	}
	
}

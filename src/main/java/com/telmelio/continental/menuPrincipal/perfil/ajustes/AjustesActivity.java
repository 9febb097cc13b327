/*
 * Settings screen that sends each row to its own sub-screen and chooses which rows to show from
 * the stored "usuario" preferences. onCreate binds the views and gives each row a click listener.
 * It then picks guest setup or membership-based setup, and finally inserts the header. Leaving by
 * back or by the header opens MainActivity and finishes this screen. Logging out wipes four
 * preference files and opens LoginActivity instead. The loading view is made visible before each
 * return to MainActivity.
 */
package com.telmelio.continental.menuPrincipal.perfil.ajustes;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.telmelio.continental.MainActivity;
import com.telmelio.continental.R;
import com.telmelio.continental.customViews.EncabezadoView;
import com.telmelio.continental.dialogs.DosOpciones002Dialog;
import com.telmelio.continental.login.LoginActivity;
import com.telmelio.continental.login.activarMembresia.recomiendanosTuEmpresa.AfiliarEmpresaActivity;
import com.telmelio.continental.menuPrincipal.perfil.ajustes.membresia.MembresiaActivity;
import com.telmelio.continental.menuPrincipal.perfil.ajustes.metodosDePago.MetodosDePagoActivity;
import com.telmelio.continental.menuPrincipal.perfil.ajustes.miInformacion.MiInformacionActivity;
import com.telmelio.continental.menuPrincipal.perfil.ajustes.notificaciones.NotificacionesActivity;

public class AjustesActivity extends AppCompatActivity {

	/**
	 * Overlay made visible right before navigating back to MainActivity.
	 */
	private View viewLoading;
	private RelativeLayout relLayEncabezado;
	private EncabezadoView encabezadoView;
	private LinearLayout linLayMiInformacion,linLayNotificaciones,linLayMetodosPago,linLayMembresia,linLayCerrarSesion;
	private TextView tVMsjMiInfo,tVMsjCerrarSesion,tVMsjNotificaciones,tVMsjMetodosPago,tVMsjMembresia,tVMsjAjustes;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ajustes);

		relLayEncabezado=findViewById(R.id.relLayEncabezado);
		linLayNotificaciones=findViewById(R.id.linLayNotificaciones);
		linLayMetodosPago=findViewById(R.id.linLayMetodosPago);
		linLayMiInformacion=findViewById(R.id.linLayMiInfo);
		viewLoading=findViewById(R.id.viewLoading);
		linLayCerrarSesion=findViewById(R.id.linLayCerrarSesion);
		linLayMembresia=findViewById(R.id.linLayMembresia);

		tVMsjMiInfo=findViewById(R.id.tVMsjMiInfo);
		tVMsjMembresia=findViewById(R.id.tVMsjMembresia);
		tVMsjMetodosPago=findViewById(R.id.tVMsjMetodosPago);
		tVMsjCerrarSesion=findViewById(R.id.tVMsjCerrarSesion);
		tVMsjNotificaciones=findViewById(R.id.tVMsjNotificaciones);
		tVMsjAjustes=findViewById(R.id.tVMsjAjustes);


		//----------------listener-------------------
		linLayNotificaciones.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToNotificaciones();
			}
		});
		linLayCerrarSesion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				actCerrarSesion();
			}
		});
		linLayMiInformacion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToMiInformacion();
			}
		});
		linLayMetodosPago.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToMetodosDePago();
			}
		});
		linLayMembresia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToMembresia();
			}
		});

		// The guest flag defaults to true, so a "usuario" file without that key is treated as a
		// guest and loses the payment and membership rows.
		SharedPreferences spUsuario = getSharedPreferences("usuario", Context.MODE_PRIVATE);
		if(spUsuario.getBoolean("usuarioInvitado",true)){
			setupUsuarioInvitado();
		}else{
			setupMetodosDePago();
		}

		setupEncabezadoView();
	}

	/**
	 * Starts MainActivity and finishes this activity so it is removed from the back stack; used by
	 * both the back button and the header listener.
	 */
	public void goToMainActivity(){
		Intent intent=new Intent(this,MainActivity.class);
		startActivity(intent);
		finish();
	}
	public void goToMembresia(){
		Intent intent=new Intent(this,MembresiaActivity.class);
		startActivity(intent);
	}
	public void goToNotificaciones(){
		Intent intent=new Intent(this,NotificacionesActivity.class);
		startActivity(intent);
	}
	public void goToMetodosDePago(){
		Intent intent=new Intent(this,MetodosDePagoActivity.class);
		startActivity(intent);
	}
	public void goToMiInformacion(){
		Intent intent=new Intent(this,MiInformacionActivity.class);
		startActivity(intent);
	}
	public void goToRecomiendaEmpresa(){
		Intent intent=new Intent(this,AfiliarEmpresaActivity.class);
		startActivity(intent);
	}
	/**
	 * Asks for confirmation first. Only the accept listener does anything here, and null is passed
	 * for the cancel action.
	 */
	public void actCerrarSesion(){
		new DosOpciones002Dialog(
				this,
				"¿Estás seguro?",
				"Se cerrará la sesión",
				getResources().getDrawable(R.drawable.ic_emoji_meh),
				"Aceptar",
				"Cancelar",
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Preferences are wiped before LoginActivity starts, so the login screen
						// finds no leftover session or user data.
						formatearSharedPreferences();
						Intent intent=new Intent(AjustesActivity.this, LoginActivity.class);
						startActivity(intent);
						finish();
					}
				},null)
				.show(getSupportFragmentManager(), "salir");
	}


	/**
	 * Clears the "inicioSesion", "usuario", "filtro" and "tabMainActivity" files. commit writes
	 * synchronously, so the data is gone by the time the method returns.
	 */
	public void formatearSharedPreferences(){
		SharedPreferences spInicioSesion = getSharedPreferences("inicioSesion", Context.MODE_PRIVATE);
		SharedPreferences.Editor editorIS= spInicioSesion.edit();
		editorIS.clear();
		editorIS.commit();

		SharedPreferences sp = getSharedPreferences("usuario", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor= sp.edit();
		editor.clear();
		editor.commit();

		SharedPreferences spFiltro = getSharedPreferences("filtro", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor2= spFiltro.edit();
		editor2.clear();
		editor2.commit();

		SharedPreferences spTab = getSharedPreferences("tabMainActivity", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor3= spTab.edit();
		editor3.clear();
		editor3.commit();
	}


	/**
	 * Hides the payment-methods row by membership code, compared ignoring case. "F" hides it
	 * unless tipoUsuario is "T", and "E" always hides it. Any other code, including a missing one
	 * read as "", leaves it visible. Example: codigoTipoMembresia "f" with tipoUsuario "t" keeps
	 * the row.
	 */
	public void setupMetodosDePago(){
		SharedPreferences spUsuario = getSharedPreferences("usuario", Context.MODE_PRIVATE);
		if(spUsuario.getString("codigoTipoMembresia","").equalsIgnoreCase("F")){
			if(!spUsuario.getString("tipoUsuario","").equalsIgnoreCase("T")){
				linLayMetodosPago.setVisibility(View.GONE);
			}
		}else if(spUsuario.getString("codigoTipoMembresia","").equalsIgnoreCase("E")){
			linLayMetodosPago.setVisibility(View.GONE);
		}
	}
	/**
	 * Guests get neither the payment-methods row nor the membership row; the other rows keep the
	 * visibility set in the layout.
	 */
	public void setupUsuarioInvitado(){
		linLayMetodosPago.setVisibility(View.GONE);
		linLayMembresia.setVisibility(View.GONE);
	}



	@Override
	public void onBackPressed() {
		viewLoading.setVisibility(View.VISIBLE);
		goToMainActivity();
	}

	/**
	 * Builds the header titled "Ajustes". Its click listener does the same as the back button, and
	 * its view is then added to the header container.
	 */
	public void setupEncabezadoView(){
		encabezadoView=new EncabezadoView(this, "Ajustes", true, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewLoading.setVisibility(View.VISIBLE);
				goToMainActivity();
			}
		});
		relLayEncabezado.addView(encabezadoView.getView());
	}


}

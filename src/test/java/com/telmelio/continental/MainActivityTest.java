/*
 * A user is created and validated without buying a plan, then logs in through LoginActivity and
 * lands on MainActivity. The expired-membership dialog comes up first, and its primary button
 * opens the reactivation screen. The test then clicks each bottom button and checks, by tag, that
 * the matching fragment is the visible one. Last, it uses MainActivity's static search field and
 * location label to open their screens.
 */
package com.telmelio.continental;

import androidx.fragment.app.Fragment;

import com.telmelio.continental.googleMaps.GoogleMapsPinFragment;
import com.telmelio.continental.login.LoginActivity;
import com.telmelio.continental.menuPrincipal.favoritos.FavoritosFragment;
import com.telmelio.continental.menuPrincipal.ofertas.BuscadorPromocionesActivity;
import com.telmelio.continental.menuPrincipal.ofertas.HomeFragment;
import com.telmelio.continental.menuPrincipal.ofertas.elegirUbicacion.ElegirUbicacionActivity;
import com.telmelio.continental.menuPrincipal.perfil.MiCuentaFragment;
import com.telmelio.continental.menuPrincipal.perfil.reactivarMembresia.MenuReactivarMembresiaActivity;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/** The tab host after a guest's login, its search field and location label. */
public class MainActivityTest extends AppTest {

    private static boolean visible(MainActivity m, String tag, Class<?> clase) {
        Fragment f = m.getSupportFragmentManager().findFragmentByTag(tag);
        // isInstance is false for null, so a missing tag gives false instead of throwing.
        // isVisible also needs the fragment to be added and shown.
        return clase.isInstance(f) && f.isVisible();
    }

    @Test
    public void invitadoVeLaRenovacionLasPestaniasYLosAccesos() throws Exception {
        crearUsuario("gil@correo.mx", "Secreta#1", true);
        LoginActivity login = abrir(LoginActivity.class, null);
        escribir(login, R.id.eTCorreoLoginFra, "gil@correo.mx");
        escribir(login, R.id.eTContraLoginFra, "Secreta#1");
        clic(login, R.id.btnIngresarLoginFra);
        MainActivity m = siguiente(login, MainActivity.class);
        // This user bought no plan, so the "membresia_vencida" dialog is expected right after
        // login.
        assertTrue(textos(dialogo(m, "membresia_vencida").getView()).contains("Renueva tu membresía"));
        dialogo(m, "membresia_vencida").getView().findViewById(R.id.btnPrimario).performClick();
        // The reactivation screen that opens is discarded; the test keeps driving m.
        siguiente(m, MenuReactivarMembresiaActivity.class);

        assertTrue(visible(m, "HomeFragment", HomeFragment.class));
        clic(m, R.id.btnMapa);
        // The map tab's fragment sits under the tag "MapaFragment" but is a GoogleMapsPinFragment.
        assertTrue(visible(m, "MapaFragment", GoogleMapsPinFragment.class));
        clic(m, R.id.btnFavoritos);
        assertTrue(visible(m, "FavoritosFragment", FavoritosFragment.class));
        clic(m, R.id.btnMiCuenta);
        assertTrue(visible(m, "MiCuentaFragment", MiCuentaFragment.class));
        clic(m, R.id.btnInicio);
        assertTrue(visible(m, "HomeFragment", HomeFragment.class));

        // eTBusqueda and tVUbicacion are reached as static fields of MainActivity, not through m.
        MainActivity.eTBusqueda.performClick();
        siguiente(m, BuscadorPromocionesActivity.class);
        MainActivity.tVUbicacion.performClick();
        siguiente(m, ElegirUbicacionActivity.class);
    }
}

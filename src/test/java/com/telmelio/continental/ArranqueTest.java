package com.telmelio.continental;

import com.telmelio.continental.login.MenuNuevoUsuarioRegistroActivity;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class ArranqueTest extends AppTest {

    @Test
    public void primeraVezAbreElMenuDeNuevoUsuario() {
        SplashActivity splash = abrir(SplashActivity.class, null);
        MenuNuevoUsuarioRegistroActivity menu = siguiente(splash, MenuNuevoUsuarioRegistroActivity.class);
        assertTrue(splash.isFinishing());
        System.out.println(textos(menu.getWindow().getDecorView()));
    }
}

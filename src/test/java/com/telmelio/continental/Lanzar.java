/*
 * Follows the app from the splash through each activity it opens on its own and prints the class
 * and visible texts of the last screen reached; it asserts nothing.
 */
package com.telmelio.continental;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/** Not a test: starts the app from its launcher against the stub server and prints each screen it reaches. */
public class Lanzar extends AppTest {

    @Test
    public void lanzar() throws Exception {
        Activity a = abrir(SplashActivity.class, null);
        while (true) {
            Intent i = null;
            // Polls every 50 ms for up to 3000 ms, idling the main looper so posted work and
            // network answers can start the next screen.
            for (long fin = System.currentTimeMillis() + 3000; i == null && System.currentTimeMillis() < fin; Thread.sleep(50)) {
                org.robolectric.shadows.ShadowLooper.idleMainLooper();
                i = shadowOf(a).getNextStartedActivity();
            }
            // Stops when nothing was started in time, or when the intent names no component, as an
            // ACTION_VIEW does.
            if (i == null || i.getComponent() == null) break;
            // Builds the next screen from the class named in the intent and runs its full
            // lifecycle, passing the intent's extras along.
            a = Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
        }
        System.out.println("Pantalla: " + a.getClass().getSimpleName() + "\n" + textos(a.getWindow().getDecorView()));
    }
}

/*
 * Static helpers shared by screens: the red gradient shader and bitmap tint, fonts loaded from
 * assets, intent starters, money and date formatting, and small readers and writers of
 * SharedPreferences files. SharedPreferencesCustom groups preference access by file name
 * ("usuario", "firebase", "tabMainActivity"). round and ImagesCustom only forward to Usuario and
 * MapaFragment.
 */
package com.telmelio.continental.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.telmelio.continental.menuPrincipal.pin.MapaFragment;
import com.telmelio.continental.models.Usuario;

import java.math.BigDecimal;
import java.util.Locale;

/**
 * Holds no state; every member is static.
 */
public class Utils {

    /** Vertical gradient from colorPrimary to colorPrimaryDark over the given height (text size). */
    public static Shader getGradientRedPrimary(float textSize) {
        // CLAMP keeps the end colour past y = textSize, so a shape taller than textSize is flat
        // below that height.
        return new LinearGradient(0, 0, 0, textSize, 0xFFD0021B, 0xFF9A0007, Shader.TileMode.CLAMP);
    }

    /** A copy of the bitmap whose opaque pixels are painted with the red gradient. */
    public static Bitmap addRedGradientToBitmap(Bitmap bitmap) {
        // Because the copy is mutable ARGB_8888, a Canvas can draw on it and the caller's bitmap
        // is not changed.
        Bitmap resultado = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        // The gradient height equals the bitmap height, so the full colour range spans the image
        // from top to bottom.
        paint.setShader(getGradientRedPrimary(resultado.getHeight()));
        // SRC_IN keeps the destination's alpha and takes the colour from the shader. Transparent
        // pixels therefore stay transparent and only the shape is recoloured.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        new Canvas(resultado).drawRect(0, 0, resultado.getWidth(), resultado.getHeight(), paint);
        return resultado;
    }

    public static Typeface getFontMontserratRegular(Context context) {
        // Each call creates a new Typeface from the asset file; nothing here caches it.
        return Typeface.createFromAsset(context.getAssets(), "fonts/montserrat_regular.ttf");
    }

    public static Typeface getFontMontserratBold(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/montserrat_bold.ttf");
    }

    public static Typeface getFontNunitoBlack(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/nunito_black.ttf");
    }

    public static Typeface getFontNunitoSansBlack(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/nunito_sans_black.ttf");
    }

    public static void goToUrl(Activity activity, String url) {
        // The URL is not checked. If no app can handle the intent, startActivity throws
        // ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void goToActivity(Activity activity, Class<?> clase, boolean finalizar) {
        activity.startActivity(new Intent(activity, clase));
        // With finalizar true, the current screen is finished after the new one is requested, so
        // back does not return to it.
        if (finalizar) {
            activity.finish();
        }
    }

    /** Opens the dialer with the number; the user places the call. */
    public static void call(String telefono, Activity activity) {
        // The number is appended after "tel:" as given. ACTION_DIAL needs no CALL_PHONE
        // permission, unlike ACTION_CALL.
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telefono)));
    }

    /** E.g. 1234.5 gives "$1,234.50". */
    public static String getCurrencyFormat(float cantidad) {
        // Locale.US fixes comma grouping and a dot for decimals whatever the device locale; for
        // example, -5 comes out as "$-5.00".
        return String.format(Locale.US, "$%,.2f", cantidad);
    }

    public static BigDecimal round(float d, int decimal) {
        // This only forwards; the rounding rule is Usuario.round's.
        return Usuario.round(d, decimal);
    }

    public static float dpToPx(int dp, Context context) {
        // density is the scale relative to 160 dpi, so 16 dp at density 2.0 gives 32.0 px. The
        // result is not rounded.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /** Server date "yyyy-MM-ddTHH:mm:ss..." as "dd-MM-yyyy". */
    public static String getDateParseable(String fecha) {
        // Input shorter than ten characters throws StringIndexOutOfBoundsException, and fewer than
        // two dashes in the first ten characters makes f[2] throw. Everything after the date part
        // is dropped.
        String[] f = fecha.substring(0, 10).split("-");
        return f[2] + "-" + f[1] + "-" + f[0];
    }

    /**
     * Each method opens its preference file by name on every call; the files are app-private.
     */
    public static class SharedPreferencesCustom {

        /** The card colours stored by LoginActivity.guardarDatosDelUsuario. */
        public static Usuario getUsuario(Context context) {
            SharedPreferences sp = context.getSharedPreferences("usuario", Context.MODE_PRIVATE);
            // Only the five colour fields are filled; every other Usuario field keeps what the
            // no-argument constructor gives it.
            Usuario usuario = new Usuario();
            // A missing key gives null, so callers get a null colour until the values have been
            // stored.
            usuario.setColorTextoTarjeta(sp.getString("colorTextoTarjeta", null));
            usuario.setColorVigencia(sp.getString("colorVigencia", null));
            usuario.setColorTextoMembresia(sp.getString("colorTextoMembresia", null));
            usuario.setColorLeyendaMembresia(sp.getString("colorLeyendaMembresia", null));
            usuario.setColorLeyendaVigencia(sp.getString("colorLeyendaVigencia", null));
            return usuario;
        }

        /** The last user position stored under "usuario"; latitude 0 when unknown. */
        public static LatLng getDeviceLocation(Context context) {
            SharedPreferences sp = context.getSharedPreferences("usuario", Context.MODE_PRIVATE);
            // Coordinates are stored as strings and parsed here. Missing keys give (0.0, 0.0), and
            // a stored value that is not a number throws NumberFormatException.
            return new LatLng(Double.parseDouble(sp.getString("latitud", "0")), Double.parseDouble(sp.getString("longitud", "0")));
        }

        /** The push token kept in "firebase"/"tokenDevice" by the messaging service; null if none. */
        public static String getFirebaseTokenDevice(Context context) {
            return context.getSharedPreferences("firebase", Context.MODE_PRIVATE).getString("tokenDevice", null);
        }

        /** Remembers MainActivity's tab; logout clears "tabMainActivity". */
        public static void setMainTabSelect(int tab, Context context) {
            // apply updates memory at once and writes to disk in the background; the value sits
            // under the key "tab".
            context.getSharedPreferences("tabMainActivity", Context.MODE_PRIVATE).edit().putInt("tab", tab).apply();
        }
    }

    public static class ImagesCustom {

        /**
         * Forwards to MapaFragment.createBitmapFromView, where the drawing is done.
         */
        public static Bitmap createBitmapFromView(Context context, View view) {
            return MapaFragment.createBitmapFromView(context, view);
        }
    }
}

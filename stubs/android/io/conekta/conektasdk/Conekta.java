// Stands in for the Conekta Android SDK (card billing; not served here). Holds the settings; no
// device fingerprint is collected because no charge can be made.
package io.conekta.conektasdk;

import android.app.Activity;

public final class Conekta {
    static String publicKey, apiVersion;

    public static void setPublicKey(String key) {
        publicKey = key;
    }

    public static void setApiVersion(String version) {
        apiVersion = version;
    }

    public static void collectDevice(Activity activity) {}
}

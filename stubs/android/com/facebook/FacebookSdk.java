// Stands in for the Facebook SDK (a sign-in service; facebook-login drags in pre-AndroidX support
// libraries). The app registers no login callback, so there is nothing to set up.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    public static void sdkInitialize(Context applicationContext) {}
}

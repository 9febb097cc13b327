// Stands in for the Facebook SDK's CallbackManager (a sign-in service; facebook-login drags in
// pre-AndroidX support libraries). No callback is ever registered, so no result is handled.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    final class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}

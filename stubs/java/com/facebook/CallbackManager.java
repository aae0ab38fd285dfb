// Stand-in for the Facebook Android SDK 4.x interface com.facebook.CallbackManager (not the SDK's code).
// The SDK answers logins and dialogs through Activity.onActivityResult -> CallbackManager.onActivityResult.
// The stand-ins start no activity: they post their answers to the main looper themselves, so nothing is ever
// pending here and onActivityResult reports that it handled nothing.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {

        private Factory() {
        }

        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Always false, unlike the SDK's, which answers true for request codes it
                    // handled.
                    return false;
                }
            };
        }
    }
}

// Stand-in for the Facebook SDK's CallbackManager: no sign-in activity is ever started, so no
// activity result belongs to it.
package com.facebook;

import android.content.Intent;

public class CallbackManager {

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /** Returns whether the result was the SDK's: never. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}

// Stand-in for Google Play services' PlusShare: builds the share intent for the Google+ app.
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class PlusShare {

    public static class Builder {
        private final Intent intent = new Intent(Intent.ACTION_SEND);

        public Builder(Activity activity) {
            intent.setPackage("com.google.android.apps.plus");
        }

        public Builder setType(String type) {
            intent.setType(type);
            return this;
        }

        public Builder setStream(Uri stream) {
            if (stream != null) {
                intent.putExtra(Intent.EXTRA_STREAM, stream);
            }
            return this;
        }

        public Builder setText(CharSequence text) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
            return this;
        }

        public Intent getIntent() {
            return intent;
        }
    }
}

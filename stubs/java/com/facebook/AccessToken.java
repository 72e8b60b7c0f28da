// Stand-in for the Facebook SDK's AccessToken: nobody is signed in, so there is no current token.
package com.facebook;

public final class AccessToken {

    private AccessToken() {
    }

    public static AccessToken getCurrentAccessToken() {
        return null;
    }
}

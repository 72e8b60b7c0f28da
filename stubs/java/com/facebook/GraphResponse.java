// Stand-in for the Facebook SDK's GraphResponse: here always a failed one, as no account is
// signed in.
package com.facebook;

import java.net.HttpURLConnection;

public class GraphResponse {
    private final FacebookException error;

    GraphResponse(FacebookException error) {
        this.error = error;
    }

    public FacebookException getError() {
        return error;
    }

    /** No body: nothing was sent. */
    public String getRawResponse() {
        return null;
    }

    /** No connection: nothing was sent. */
    public HttpURLConnection getConnection() {
        return null;
    }

    @Override
    public String toString() {
        return "{GraphResponse error: " + error.getMessage() + "}";
    }
}

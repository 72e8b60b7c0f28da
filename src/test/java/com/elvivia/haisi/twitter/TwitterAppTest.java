/*
 * Checks that a token stored through TwitterSession is seen, with its user name, by new TwitterApp
 * instances, and that resetAccessToken clears it for later ones. It then checks that authorize
 * without consumer keys reports an error to the listener. Listener callbacks are logged in order
 * to events, so the expected list also fixes the order they arrive in.
 */
package com.elvivia.haisi.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import twitter4j.auth.AccessToken;

@RunWith(RobolectricTestRunner.class)
public class TwitterAppTest {

    @Test
    public void keepsTokenAcrossInstancesAndReportsSignInError() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final List<String> events = new ArrayList<>();
        TwitterApp.TwDialogListener listener = new TwitterApp.TwDialogListener() {
            public void onComplete(String value, boolean isDenied) { events.add("complete"); }
            public void onError(String value) { events.add("error"); }
            public void onLoginOut() { events.add("loginOut"); }
            public void onLoginError(String value) { events.add("loginError"); }
        };
        assertFalse(new TwitterApp(context, "key", "secret").hasAccessToken());

        new TwitterSession(context).storeAccessToken(new AccessToken("token", "tokenSecret"), "pilot");
        TwitterApp app = new TwitterApp(context, "key", "secret");
        assertTrue(app.hasAccessToken());
        assertEquals("pilot", app.getUsername());
        assertEquals("tokenSecret", new TwitterSession(context).getAccessToken().getTokenSecret());
        app.setListener(listener);
        // The reset is what fires onLoginOut, the first logged event.
        app.resetAccessToken();
        assertFalse(new TwitterApp(context, "key", "secret").hasAccessToken());

        // Without consumer keys no request token can be had: the error reaches the listener.
        TwitterApp noKeys = TwitterApp.getInstance(context);
        noKeys.setListener(listener);
        noKeys.authorize();
        // Polls for up to 500 rounds of 10 ms, 5 s in all, idling the main looper each time so
        // that posted callbacks run.
        for (int i = 0; i < 500 && events.size() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The failure comes through onError, not onLoginError.
        assertEquals("[loginOut, error]", events.toString());
    }
}

/*
 * Hosts a JavaScript-enabled WebView for a sign-in page and inspects each navigation for a
 * redirect to localhost:8080 carrying a token in the URL fragment. On a token it stores it in
 * YoutubeShareUtil and starts taking from the MP4 queue. The WebView is held in a static field and
 * is hidden on every intercepted navigation.
 */
package com.tornerio.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tornerio.quequ.Mp4Queue;
import com.tornerio.utils.YoutubeShareUtil;
import com.elvivia.haisi.R;
import com.elvivia.haisi.app.H264Activity;
import com.elvivia.haisi.util.Log;

public class WebViewFragment extends DialogFragment {

    private View root;
    public static WebView wv_net;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.web_view_fragment, container, false);
        wv_net = (WebView) root.findViewById(R.id.wv_net);
        wv_net.getSettings().setJavaScriptEnabled(true);
        wv_net.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String token = extractRedirectToken(url);
                if (token != null) {
                    YoutubeShareUtil.authToken = token;
                    Log.i("testaaaa", "获取到token");
                    Mp4Queue.takeFromMp4Queue();
                }
                // Hidden on every intercepted navigation, whether or not a token was found.
                H264Activity.h264Activity.setViewVisible(wv_net, false);
                // The base implementation returns false, so the WebView still loads the URL
                // itself.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        return root;
    }

    private static String extractRedirectToken(String url) {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        // The host match ignores case, and the port must be written as 8080; getPort gives -1 when
        // none is present.
        if (!"localhost".equalsIgnoreCase(uri.getHost()) || uri.getPort() != 8080) {
            return null;
        }
        String fragment = uri.getEncodedFragment();
        if (fragment == null || fragment.isEmpty()) {
            return null;
        }
        // Only the first fragment parameter is read, whatever its name; its value is the text
        // between the first and second "=", so "a=b=c" gives "b".
        String first = fragment.split("&")[0];
        String[] pair = first.split("=");
        // A parameter with no "=" or with an empty value gives no token.
        if (pair.length < 2 || pair[1].isEmpty()) {
            return null;
        }
        return pair[1];
    }

}

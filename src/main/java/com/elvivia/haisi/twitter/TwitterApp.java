package com.elvivia.haisi.twitter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Signs in to Twitter over twitter4j's OAuth: a request token, the sign-in page in a WebView
 * dialog, then the access token, which TwitterSession keeps. The network steps run on their own
 * thread; the listener is always called on the main thread.
 */
public class TwitterApp {
	private static final String TAG = "TwitterApp";
	/**
	 * The sign-in page sends the browser here when done; the dialog catches it instead of loading
	 * it.
	 */
	private static final String CALLBACK_URL = "twitterapp://connect";

	private static TwitterApp instance;

	private Context context;
	private Twitter mTwitter;
	private TwitterSession mSession;
	private RequestToken mRequestToken;
	private TwDialogListener mListener;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public interface TwDialogListener {
		/** Signed in; value is the account's name. */
		void onComplete(String value, boolean isDenied);

		/** Sign-in could not start or was not finished (no network, no keys, denied, cancelled). */
		void onError(String value);

		void onLoginOut();

		/** The sign-in page's answer was not accepted. */
		void onLoginError(String value);
	}

	/**
	 * One per app. It has no consumer keys, so it cannot sign in (authorize reports the error);
	 * it sees the token kept by a sign-in made elsewhere.
	 */
	public static synchronized TwitterApp getInstance(Context context) {
		if (instance == null) {
			instance = new TwitterApp(context, null, null);
		}
		return instance;
	}

	public TwitterApp(Context context, String consumerKey, String secretKey) {
		this.context = context;
		mSession = new TwitterSession(context);
		ConfigurationBuilder builder = new ConfigurationBuilder();
		builder.setOAuthConsumerKey(consumerKey);
		builder.setOAuthConsumerSecret(secretKey);
		mTwitter = new TwitterFactory(builder.build()).getInstance();
	}

	public void setListener(TwDialogListener listener) {
		mListener = listener;
	}

	public boolean hasAccessToken() {
		return mSession.getAccessToken() != null;
	}

	public void resetAccessToken() {
		mSession.resetAccessToken();
		mListener.onLoginOut();
	}

	public String getUsername() {
		return mSession.getUsername();
	}

	/**
	 * Fetches a request token, then shows the sign-in page; the result reaches the listener.
	 */
	public void authorize() {
		new Thread() {
			@Override
			public void run() {
				try {
					mRequestToken = mTwitter.getOAuthRequestToken(CALLBACK_URL);
					final String authUrl = mRequestToken.getAuthorizationURL();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							showLoginDialog(authUrl);
						}
					});
				} catch (Exception e) {
					// TwitterException without a network or with wrong keys;
					// IllegalStateException without keys.
					Log.e(TAG, "request token: " + e);
					postError(e.getMessage());
				}
			}
		}.start();
	}

	private void showLoginDialog(String authUrl) {
		final Dialog dialog = new Dialog(context);
		WebView webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!url.startsWith(CALLBACK_URL)) {
					return false;
				}
				dialog.dismiss();
				// A denied sign-in comes back without a verifier.
				String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
				if (verifier == null) {
					mListener.onError("denied");
				} else {
					getAccessToken(verifier);
				}
				return true;
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				mListener.onError("cancelled");
			}
		});
		dialog.setContentView(webView);
		webView.loadUrl(authUrl);
		dialog.show();
	}

	private void getAccessToken(final String verifier) {
		new Thread() {
			@Override
			public void run() {
				try {
					AccessToken accessToken = mTwitter.getOAuthAccessToken(mRequestToken, verifier);
					final String username = accessToken.getScreenName();
					mSession.storeAccessToken(accessToken, username);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mListener.onComplete(username, false);
						}
					});
				} catch (final Exception e) {
					Log.e(TAG, "access token: " + e);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mListener.onLoginError(e.getMessage());
						}
					});
				}
			}
		}.start();
	}

	private void postError(final String value) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mListener.onError(value);
			}
		});
	}
}

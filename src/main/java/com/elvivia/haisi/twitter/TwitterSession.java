package com.elvivia.haisi.twitter;

import android.content.Context;
import android.content.SharedPreferences;

import twitter4j.auth.AccessToken;

/**
 * Keeps the signed-in account's access token and name in the private preferences file
 * "twitter_session", so every instance made from any context sees the same sign-in.
 */
public class TwitterSession {
	private static final String SHARED = "twitter_session";
	private static final String TWEET_AUTH_KEY = "auth_key";
	private static final String TWEET_AUTH_SECRET_KEY = "auth_secret_key";
	private static final String TWEET_USER_NAME = "user_name";

	private SharedPreferences sharedPref;

	public TwitterSession(Context context) {
		sharedPref = context.getSharedPreferences(SHARED, Context.MODE_PRIVATE);
	}

	public void storeAccessToken(AccessToken accessToken, String username) {
		sharedPref.edit().putString(TWEET_AUTH_KEY, accessToken.getToken())
				.putString(TWEET_AUTH_SECRET_KEY, accessToken.getTokenSecret())
				.putString(TWEET_USER_NAME, username).commit();
	}

	public void resetAccessToken() {
		sharedPref.edit().remove(TWEET_AUTH_KEY).remove(TWEET_AUTH_SECRET_KEY)
				.remove(TWEET_USER_NAME).commit();
	}

	/**
	 * "" when nobody has signed in.
	 */
	public String getUsername() {
		return sharedPref.getString(TWEET_USER_NAME, "");
	}

	/**
	 * null when nobody has signed in.
	 */
	public AccessToken getAccessToken() {
		String token = sharedPref.getString(TWEET_AUTH_KEY, null);
		String tokenSecret = sharedPref.getString(TWEET_AUTH_SECRET_KEY, null);
		if (token != null && tokenSecret != null) {
			return new AccessToken(token, tokenSecret);
		}
		return null;
	}
}

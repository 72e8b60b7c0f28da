/*
 * Connects the app to Twitter and posts a single status update, with an optional media file,
 * behind a progress dialog. Share builds a TwitterApp, registers the listener and starts
 * authorization only when no token is stored; it posts nothing itself. doShare runs
 * updateTwitterStatus, which builds a twitter4j client from the consumer keys and the token saved
 * by TwitterSession. Login outcomes are shown only as toasts.
 */
package com.elvivia.haisi.twitter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.elvivia.haisi.app.H264Activity;
import com.elvivia.haisi.util.Log;

import java.io.File;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterShareUtil {
	private static final String TAG = "TwitterShareActivity";
	private static final String twitter_consumer_key = "YOUR_TWITTER_CONSUMER_KEY";
	private static final String twitter_secret_key = "YOUR_TWITTER_CONSUMER_SECRET";

	private static TwitterApp mTwitter;

	public TwitterShareUtil() {

	}

	public static void Share() {

		mTwitter = new TwitterApp(H264Activity.h264Activity, twitter_consumer_key,
				twitter_secret_key);
		mTwitter.setListener(mTwLoginDialogListener);
		// With a stored token, Share returns without any visible action.
		if (!mTwitter.hasAccessToken()) {
			doLogin();
		}

	}

	/************************** login *************************/
	private static void doLogin() {
		// Offers to delete an existing connection through a non-cancelable dialog; Yes clears the
		// token and No just closes the dialog. Without a token, authorize starts login, and its
		// result arrives in mTwLoginDialogListener.
		if (mTwitter.hasAccessToken()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(H264Activity.h264Activity);
			builder.setMessage("Delete current Twitter connection?")
					.setCancelable(false)
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									mTwitter.resetAccessToken();
								}
							})
					.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
		} else {
			mTwitter.authorize();
		}
	}

	private void doLoginOut() {
		mTwitter.resetAccessToken();
	}

	private static final TwitterApp.TwDialogListener mTwLoginDialogListener = new TwitterApp.TwDialogListener() {
		// Shows the connected user name, using "No Name" for an empty name, together with the
		// token read from the session.
		public void onComplete(String value, boolean isDenied) {
			String username = mTwitter.getUsername();
			username = (username.equals("")) ? "No Name" : username;
			TwitterSession mSession = new TwitterSession(H264Activity.h264Activity);
			AccessToken mAccessToken = mSession.getAccessToken();
			Toast.makeText(
					H264Activity.h264Activity,
					"Connected to Twitter as: " + username
							+ "\n mAccessToken: " + mAccessToken.getToken(),
					Toast.LENGTH_LONG).show();
		}

		public void onError(String value) {
			Toast.makeText(H264Activity.h264Activity, "Twitter connection failed:" + value,
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onLoginOut() {
			Toast.makeText(H264Activity.h264Activity, "Twitter loginOut",
					Toast.LENGTH_LONG).show();

		}

		@Override
		public void onLoginError(String value) {
			Toast.makeText(H264Activity.h264Activity,
					"Twitter login:username or password is wrong" + value,
					Toast.LENGTH_LONG).show();

		}

	};

	/************************** share twitter *************************/
	public static void doShare(TwitterInfo[] info) {
		new updateTwitterStatus().execute(info);
	}

	/**
	 * Shared by all tasks: each onPreExecute replaces it, and onPostExecute dismisses whichever
	 * dialog it refers to at that moment.
	 */
	private static ProgressDialog pDialog;

	static class updateTwitterStatus extends
			AsyncTask<TwitterInfo, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// onPreExecute runs on the UI thread before doInBackground, so the dialog is showing
			// for the whole upload.
			pDialog = new ProgressDialog(H264Activity.h264Activity);
			pDialog.setMessage("Updating to twitter...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(TwitterInfo... infos) {

			Log.d(TAG, "> " + infos[0]);
			// Only the first TwitterInfo is posted; any further entries in the array are ignored.
			TwitterInfo info = infos[0];

			twitter4j.Status response = null;

			try {
				ConfigurationBuilder builder = new ConfigurationBuilder();
				builder.setOAuthConsumerKey(twitter_consumer_key);
				builder.setOAuthConsumerSecret(twitter_secret_key);

				// Access Token
				TwitterSession mSession = new TwitterSession(H264Activity.h264Activity);
				AccessToken mAccessToken = mSession.getAccessToken();
				// Access Token
				String access_token = mAccessToken.getToken();
				// Access Token Secret
				String access_token_secret = mAccessToken.getTokenSecret();

				AccessToken accessToken = new AccessToken(access_token,
						access_token_secret);
				Twitter twitter = new TwitterFactory(builder.build())
						.getInstance(accessToken);

				StatusUpdate mstatus = new StatusUpdate(info.getStatus());

				if (info.getFilePath() != null) {
					mstatus.setMedia(new File(info.getFilePath()));

				}
				// On TwitterException the message is logged and shareStatu stays null; the failure
				// is not reported anywhere else.
				response = twitter.updateStatus(mstatus);
				shareStatu = "suc";
				Log.d(TAG, "> " + response.getText());
			} catch (TwitterException e) {
				Log.d(TAG, e.getMessage());
			}

			return shareStatu;
		}

		private String shareStatu = null;

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		@Override
		protected void onPostExecute(String file_url) {

			// The dialog is dismissed on success and failure alike; the returned status is not
			// checked.
			pDialog.dismiss();

		}

	}

}

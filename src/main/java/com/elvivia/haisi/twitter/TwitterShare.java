/*
 * Posts the activity's queued pictures, or a single item, to Twitter with twitter4j and reports
 * the outcome to a ShareUitlHandle. Share stores the handle and builds a TwitterApp. Without a
 * stored token it starts authorization, and the login listener then runs TwitterLoginShare;
 * otherwise TwitterLoginShare runs at once. TwitterLoginShare starts one updateTwitterStatus task
 * per picture, and those tasks share the static index, isSuccess and sharestate fields to decide
 * when a whole batch has finished.
 */
package com.elvivia.haisi.twitter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.tornerio.quequ.PictureQueue;
import com.elvivia.haisi.R;
import com.elvivia.haisi.app.H264Activity;
import com.elvivia.haisi.control.ShareUitlHandle;
import com.elvivia.haisi.util.Log;
import com.elvivia.haisi.util.SharedPreferencesUtil;

import java.io.File;
import java.util.List;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterShare {
	private static final String TAG = "TwitterShare";
	private static final String twitter_consumer_key = "YOUR_TWITTER_CONSUMER_KEY";
	private static final String twitter_secret_key = "YOUR_TWITTER_CONSUMER_SECRET";
	private static ShareUitlHandle ShareUit;
	private static TwitterApp mTwitter;
	/**
	 * Counts successful picture uploads in the current batch; onPostExecute compares it with
	 * PictureQueue.size() and resets it to 0 once they match.
	 */
	static int index = 0;
	public static boolean isSuccess = false;
	/**
	 * Set to true after a failure has been reported to the handle, so later failing tasks stay
	 * silent; only the failure branch writes it.
	 */
	public static boolean sharestate = false;

	public TwitterShare() {

	}

	public static void Share(ShareUitlHandle shareUitlHandle) {

		ShareUit = shareUitlHandle;
		mTwitter = new TwitterApp(H264Activity.h264Activity, twitter_consumer_key,
				twitter_secret_key);
		// The listener must be set before doLogin so that the result of authorize reaches
		// mTwLoginDialogListener, which continues with TwitterLoginShare.
		mTwitter.setListener(mTwLoginDialogListener);
		if (!mTwitter.hasAccessToken()) {
			doLogin();
		} else {
			TwitterLoginShare();
		}

	}

	/*******************************
	 * twitter login share
	 ******************************/
	private static void TwitterLoginShare() {
		Log.e("TwitterLoginShare", "TwitterLoginShare");
		H264Activity.ShareProgressbarDialog();

		String msg = SharedPreferencesUtil.getTextTitle(H264Activity.h264Activity);
		// The message title from preferences goes on every tweet, and each picture path becomes
		// its own one-element TwitterInfo array, so its own tweet and task. The loop bound is read
		// from PictureQueue.size(), not from the returned list.
		List<String> picturePath = PictureQueue.takeFromPicQueue();
		for (int i = 0; i < PictureQueue.size(); i++) {
			String currentPath = null;
			currentPath = picturePath.get(i);
			Log.e("TwitterLoginShare", "get:" + currentPath);
			TwitterInfo[] info = { new TwitterInfo(msg, currentPath) };
			doShare(info);
		}

	}

	/************************** share twitter *************************/
	public static void doShare(TwitterInfo[] info) {
		new updateTwitterStatus().execute(info);
	}

	/************************** login *************************/
	private static void doLogin() {
		Log.e("twitter", "doLogin");
		// If a token already exists, the user is asked whether to drop it; otherwise authorize
		// starts the login flow.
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
									Log.e("twitter", "cancel");
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
		} else {
			mTwitter.authorize();
		}
	}

	private static final TwitterApp.TwDialogListener mTwLoginDialogListener = new TwitterApp.TwDialogListener() {
		// Runs once authorization succeeds and starts the picture upload; the isDenied flag is not
		// consulted.
		public void onComplete(String value, boolean isDenied) {
			String username = mTwitter.getUsername();
			username = (username.equals("")) ? "No Name" : username;
			TwitterSession mSession = new TwitterSession(H264Activity.h264Activity);
			AccessToken mAccessToken = mSession.getAccessToken();
			TwitterLoginShare();
		}

		public void onError(String value) {
			Log.e("twitter", "onError");
			Toast.makeText(H264Activity.h264Activity, R.string.Connect_failed,
					Toast.LENGTH_LONG).show();
			// A login failure is reported with code 0 to the activity itself, not to the stored
			// handle.
			H264Activity.h264Activity.shareResult(0, false);
		}

		@Override
		public void onLoginOut() {
			Toast.makeText(H264Activity.h264Activity, "Twitter loginOut",
					Toast.LENGTH_LONG).show();

		}

		@Override
		public void onLoginError(String value) {
			Log.e("twitter", "onLoginError");
			Toast.makeText(H264Activity.h264Activity,
					"Twitter login:username or password is wrong" + value,
					Toast.LENGTH_LONG).show();

		}

	};

	public static class updateTwitterStatus extends
			AsyncTask<TwitterInfo, String, String> {

		@Override
		protected String doInBackground(TwitterInfo... infos) {

			// Only the first TwitterInfo is read; the doShare callers here pass one-element
			// arrays.
			Log.d("TwitterShare", "> " + infos[0]);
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
					Log.e("twitterInfo绝对路径里面", info.getFilePath());
				}
				// updateStatus blocks on the network; on TwitterException shareStatu stays null,
				// which onPostExecute treats as failure.
				response = twitter.updateStatus(mstatus);
				shareStatu = "suc";
				Log.e("twitterInfo", response.getText() + "");
			} catch (TwitterException e) {
				Log.d("TwitterShare", e.getMessage());
			}

			return shareStatu;
		}

		private String shareStatu = null;

		@Override
		protected void onPostExecute(String file_url) {
			Log.e("twitterInfo", "Execute");

			// Example: with 3 queued pictures and picture sharing, successes move index to 1, 2,
			// 3; at 3 it resets to 0, isEnterShare is cleared and shareResult(1, true) is sent.
			// When sharing video, one success just clears both activity flags and makes no handle
			// call.
			if (shareStatu != null) {
				if (!H264Activity.isShareVideo) {

					index++;
					Log.e("TwitterLoginShare", "index:" + index);
					if (index == PictureQueue.size()) {

						H264Activity.isEnterShare = false;

						index = 0;
						isSuccess = true;
						if (ShareUit != null)
							ShareUit.shareResult(1, isSuccess);
					}
				} else {
					H264Activity.isEnterShare = false;
					H264Activity.isShareVideo = false;
				}
			} else {
				// A failure reports shareResult(1, false) at most once, while sharestate is still
				// false.
				isSuccess = false;
				if (ShareUit != null && !sharestate) {
					ShareUit.shareResult(1, isSuccess);
					sharestate = true;
				}

			}

		}

	}

}

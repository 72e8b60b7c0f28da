/*
 * Holds the TwitterApp instance obtained for the given context.
 */
package com.elvivia.haisi.twitter;

import android.content.Context;

public class TwitterUtil {
	private TwitterApp mTwitter;
	
	public TwitterUtil(Context context){
		mTwitter = TwitterApp.getInstance(context);
	}
	
	
}

/*
 * Stand-in for the Facebook sign-in service (not part of this build). authorize logs in at once
 * with a token made for that login; nothing leaves the machine.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class Facebook {
	private static final long TOKEN_LIFETIME_MILLIS = 60 * 60 * 1000L;
	private static int logins;
	private String mAppId;
	private String mAccessToken;
	private long mAccessExpires;

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	public Facebook(String appId) {
		mAppId = appId;
	}

	public boolean isSessionValid() {
		return mAccessToken != null
				&& (mAccessExpires == 0 || System.currentTimeMillis() < mAccessExpires);
	}

	public void authorize(Activity activity, String[] permissions, int requestCode,
			DialogListener listener) {
		synchronized (Facebook.class) {
			mAccessToken = mAppId + "-token-" + (++logins);
		}
		mAccessExpires = System.currentTimeMillis() + TOKEN_LIFETIME_MILLIS;
		Bundle values = new Bundle();
		values.putString("access_token", mAccessToken);
		values.putLong("expires_in", mAccessExpires);
		listener.onComplete(values);
	}

	/**
	 * The login above needs no other screen, so no result ever comes back here.
	 */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public void setAccessToken(String token) {
		mAccessToken = token;
	}

	public long getAccessExpires() {
		return mAccessExpires;
	}

	public void setAccessExpires(long time) {
		mAccessExpires = time;
	}
}

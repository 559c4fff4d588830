/*
 * Routes the runner's two-argument error callback to a one-argument method, whose default logs the
 * message under the tag "Facebook". The request's state object is dropped.
 */
package com.fenlaro.facebook;

import android.util.Log;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.FacebookError;

/**
 * A request listener that only has to handle the answer: a failed request is logged unless the
 * subclass handles onFacebookError(FacebookError) itself.
 */
public abstract class BaseRequestListener implements AsyncFacebookRunner.RequestListener {

	@Override
	public void onFacebookError(FacebookError e, Object state) {
		onFacebookError(e);
	}

	/**
	 * Override this form to act on errors; overriding the two-argument form instead bypasses it.
	 */
	public void onFacebookError(FacebookError e) {
		Log.e("Facebook", e.getMessage());
	}
}

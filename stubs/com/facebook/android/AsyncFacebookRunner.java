/*
 * Stand-in for the Facebook Graph request runner (a sign-in service, not part of this build). A
 * POST to "me/photos" keeps the "photo" bytes and "caption" in UPLOADS, on a background thread,
 * and answers with an id made for that upload; any other request fails.
 */
package com.facebook.android;

import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AsyncFacebookRunner {
	/** What arrived, oldest first, so a run can read it back. */
	public static final List<Bundle> UPLOADS = new CopyOnWriteArrayList<Bundle>();
	private Facebook mFacebook;

	public interface RequestListener {
		void onComplete(String response, Object state);

		void onFacebookError(FacebookError e, Object state);
	}

	public AsyncFacebookRunner(Facebook facebook) {
		mFacebook = facebook;
	}

	public void request(final String graphPath, final Bundle parameters, final String method,
			final RequestListener listener, final Object state) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (!mFacebook.isSessionValid()) {
					listener.onFacebookError(new FacebookError("Not logged in"), state);
				} else if ("POST".equals(method) && "me/photos".equals(graphPath)
						&& parameters.getByteArray("photo") != null) {
					Bundle upload = new Bundle(parameters);
					UPLOADS.add(upload);
					listener.onComplete("{\"id\":\"photo_" + UPLOADS.size() + "\"}", state);
				} else {
					listener.onFacebookError(new FacebookError("Unsupported request: " + method
							+ " " + graphPath), state);
				}
			}
		}).start();
	}
}

/*
 * Wraps the Facebook SDK session for an activity so a bitmap can be posted with a caption, logging
 * in first when needed. onCreate must run before the other methods: it builds the shared Facebook
 * and AsyncFacebookRunner in Utility, restores a stored session and registers a SessionListener
 * for auth and logout events. uploadPicture uploads at once when the session is valid, otherwise
 * it starts authorization with a LoginDialogListener that uploads after login.
 */
package com.fenlaro.facebook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.fenlaro.facebook.listener.LoginDialogListener;
import com.fenlaro.facebook.listener.SessionListener;

public class FacebookUtil {
	private static String APP_ID = "YOUR_FACEBOOK_APP_ID";
	/**
	 * Request code passed to authorize; onActivityResult only forwards results that carry this
	 * same code to the SDK.
	 */
	private static final int AUTHORIZE_ACTIVITY_RESULT_CODE = 0;
	private Facebook mFb;
	private SessionListener mSessionListener;
	private Handler mHandlerUploadComplete;
	private String[] mPermissions = { "publish_stream" };
	private Activity mActivity;
	
	public FacebookUtil(Activity activity) {
		mActivity = activity;
	}

	public void onCreate() {
		mHandlerUploadComplete = new Handler();
		Utility.mFacebook = new Facebook(APP_ID);
		mFb = Utility.mFacebook;
		mSessionListener = new SessionListener(mFb, mActivity);
		Utility.mAsyncRunner = new AsyncFacebookRunner(Utility.mFacebook);
		SessionStore.restore(Utility.mFacebook, mActivity);
		SessionEvents.addAuthListener(mSessionListener);
		SessionEvents.addLogoutListener(mSessionListener);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
      switch(requestCode) {
          case AUTHORIZE_ACTIVITY_RESULT_CODE: {
              Utility.mFacebook.authorizeCallback(requestCode, resultCode, data);
              break;
          }
      }
	}
	
	
	public void uploadPicture(Bitmap bm, String caption) {
		if(mFb.isSessionValid()) {
			Utility.uploadImage(bm, caption, mActivity, null, mHandlerUploadComplete);
		} else {
			mFb.authorize(mActivity, mPermissions, AUTHORIZE_ACTIVITY_RESULT_CODE, new LoginDialogListener(mActivity, bm, caption,
					null, mHandlerUploadComplete));
			
		}
	}
}

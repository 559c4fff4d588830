/*
 * Keeps the stored Facebook session in step with SessionEvents: a successful login saves the
 * session through SessionStore, a finished logout clears it, and a failed login shows a toast with
 * the error.
 */
package com.fenlaro.facebook.listener;

import android.app.Activity;
import android.widget.Toast;

import com.facebook.android.Facebook;
import com.fenlaro.facebook.SessionEvents;
import com.fenlaro.facebook.SessionStore;

public class SessionListener implements SessionEvents.AuthListener, SessionEvents.LogoutListener {
	private Activity mActivity;
    private Facebook mFb;

    public SessionListener(Facebook fb, Activity activity) {
    	mFb = fb;
		mActivity = activity;
	}

	@Override
    public void onAuthSucceed() {
        SessionStore.save(mFb, mActivity);
    }

    @Override
    public void onAuthFail(String error) {
    	Toast.makeText(mActivity, "Login Failed: " + error, Toast.LENGTH_LONG).show();
    }

    /**
     * Nothing needs to be done before logout completes.
     */
    @Override
    public void onLogoutBegin() {
    }

    @Override
    public void onLogoutFinish() {
        SessionStore.clear(mActivity);
    }

}

/*
 * Keeps static lists of auth and logout listeners. It calls every auth listener, in the order they
 * were added, when a login succeeds or fails.
 */
package com.fenlaro.facebook;

import java.util.LinkedList;

/**
 * Tells the registered listeners how a Facebook login went.
 */
public class SessionEvents {
	/**
	 * The lists are static and nothing here removes entries. A listener added twice is called
	 * twice, and every listener stays for the life of the process.
	 */
	private static LinkedList<AuthListener> mAuthListeners = new LinkedList<AuthListener>();
	private static LinkedList<LogoutListener> mLogoutListeners = new LinkedList<LogoutListener>();

	public interface AuthListener {
		void onAuthSucceed();

		void onAuthFail(String error);
	}

	public interface LogoutListener {
		void onLogoutBegin();

		void onLogoutFinish();
	}

	public static void addAuthListener(AuthListener listener) {
		mAuthListeners.add(listener);
	}

	public static void addLogoutListener(LogoutListener listener) {
		mLogoutListeners.add(listener);
	}

	public static void onLoginSuccess() {
		for (AuthListener listener : mAuthListeners) {
			listener.onAuthSucceed();
		}
	}

	public static void onLoginError(String error) {
		for (AuthListener listener : mAuthListeners) {
			listener.onAuthFail(error);
		}
	}
}

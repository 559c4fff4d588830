/*
 * Stand-in for the Facebook SDK's error of a failed login dialog (a sign-in service, not part of
 * this build).
 */
package com.facebook.android;

public class DialogError extends Throwable {
	public DialogError(String message) {
		super(message);
	}
}

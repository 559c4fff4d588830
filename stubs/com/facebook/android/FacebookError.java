/*
 * Stand-in for the Facebook SDK's error of a failed request (a sign-in service, not part of this
 * build).
 */
package com.facebook.android;

public class FacebookError extends RuntimeException {
	public FacebookError(String message) {
		super(message);
	}
}

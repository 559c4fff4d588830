/*
 * Stand-in for the Crittercism crash-report service (not part of this build): it takes the user
 * name it is given and sends nothing.
 */
package com.crittercism.app;

import android.content.Context;

public class Crittercism {
	public static void initialize(Context context, String appId) {
	}

	public static void setUsername(String name) {
	}
}

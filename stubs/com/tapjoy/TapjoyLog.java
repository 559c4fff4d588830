/*
 * Stand-in for the Tapjoy offers-and-points service's log switch (a billing service, not part of
 * this build).
 */
package com.tapjoy;

public class TapjoyLog {
	public static void enableLogging(boolean enable) {
	}
}

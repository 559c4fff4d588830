/*
 * Stand-in for the Tapjoy callback that reports a point balance (a billing service, not part of
 * this build).
 */
package com.tapjoy;

public interface TapjoyNotifier {
	void getUpdatePoints(String currencyName, int pointTotal);

	void getUpdatePointsFailed(String error);
}

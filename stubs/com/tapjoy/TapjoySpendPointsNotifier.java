/*
 * Stand-in for the Tapjoy callback that reports spending points (a billing service, not part of
 * this build).
 */
package com.tapjoy;

public interface TapjoySpendPointsNotifier {
	void getSpendPointsResponse(String currencyName, int pointTotal);

	void getSpendPointsResponseFailed(String error);
}

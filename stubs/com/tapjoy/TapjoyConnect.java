/*
 * Stand-in for the Tapjoy offers-and-points service (a billing service, not part of this build).
 * The user is unpaid: the balance is 0 and only a test's own setBalanceForTest call changes it.
 * Spending deducts from it; the offer wall and actions do nothing.
 */
package com.tapjoy;

import android.content.Context;

public class TapjoyConnect {
	private static final String CURRENCY = "ruby";
	private static TapjoyConnect instance;
	private int balance;

	public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
		if (instance == null) {
			instance = new TapjoyConnect();
		}
	}

	/**
	 * Null until requestTapjoyConnect has run.
	 */
	public static TapjoyConnect getTapjoyConnectInstance() {
		return instance;
	}

	/**
	 * For tests only: the balance the next calls see.
	 */
	public synchronized void setBalanceForTest(int points) {
		balance = points;
	}

	public synchronized void getTapPoints(TapjoyNotifier notifier) {
		notifier.getUpdatePoints(CURRENCY, balance);
	}

	public synchronized void spendTapPoints(int amount, TapjoySpendPointsNotifier notifier) {
		if (amount > balance) {
			notifier.getSpendPointsResponseFailed("Balance too low");
		} else {
			balance -= amount;
			notifier.getSpendPointsResponse(CURRENCY, balance);
		}
	}

	public void showOffers() {
	}

	public void actionComplete(String actionId) {
	}
}

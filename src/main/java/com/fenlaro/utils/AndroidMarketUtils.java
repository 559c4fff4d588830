package com.fenlaro.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Helpers that open store or browser pages via ACTION_VIEW. startActivity throws
 * ActivityNotFoundException when no installed app handles the URI.
 */
public class AndroidMarketUtils {
	/**
	 * open android market and submit a search query
	 * 
	 * @param mContext
	 *            the activity or context from which you want to launch
	 * @param developerPublisherId
	 *            the text to search for
	 */
	public static void openAndSubmitSearchQueryToMarket(Context mContext,
			String developerPublisherId) {

		// The query is appended without encoding, so callers must pass URI-safe text. A space or
		// '&' would change the resulting URI.
		Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri
				.parse("market://search?q=" + developerPublisherId));
		// FLAG_ACTIVITY_NEW_TASK is not added, so a non-Activity context needs that flag to start
		// this.
		mContext.startActivity(marketIntent);
	}

	/**
	 * open android market and browse apps submitted by a developer
	 * 
	 * @param mContext
	 *            the activity or context from which you want to launch
	 * @param developerPublisherId
	 *            publisher id for which you want to open all apps
	 */
	public static void openAndSubmitSearchPublisherToMarket(Context mContext,
			String developerPublisherId) {

		// The "pub:" prefix restricts the search to the given publisher name.
		Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri
				.parse("market://search?q=pub:" + developerPublisherId));
		mContext.startActivity(marketIntent);
	}

	/**
	 * open android market directly to the appropriate app page
	 * 
	 * @param mContext
	 *            the activity or context from which you want to launch
	 * @param pPackageName
	 *            The application package
	 */
	public static void openAppInAndroidMarket(Context mContext,
			String pPackageName) {

		Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri
				.parse("market://details?id=" + pPackageName));
		mContext.startActivity(marketIntent);
	}

	/**
	 * open custom web page in browser
	 * 
	 * @param mContext
	 *            the activity or context from which you want to launch
	 * @param url
	 *            url of web page to open
	 */
	public static void openCustomWebPageInBrowser(Context mContext, String url) {

		Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

		mContext.startActivity(marketIntent);
	}

	/**
	 * open application in browser via Amazon App store
	 * 
	 * @param mContext
	 * @param mPackagename
	 *            The application package
	 */
	public static void openAmazonAppstoreInBrowser(Context mContext,
			String mPackagename) {

		String mUrl = "http://www.amazon.com/gp/mas/dl/android?p="
				+ mPackagename;
		Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
		mContext.startActivity(mIntent);
	}

	/**
	 * open an application in the Amazon App Store
	 * 
	 * @param mContext
	 * @param mPackagename
	 */
	public static void openAppInAmazonAppStore(Context mContext,
			String mPackagename) {

		// Needs an app that handles the amzn scheme; otherwise no activity can be found.
		String mUrl = "amzn://apps/android?p=" + mPackagename;
		Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
		mContext.startActivity(mIntent);
	}

	/**
	 * Uses this app's own package name plus showAll=1 rather than a caller-supplied package.
	 */
	public static void showAllAppOnAmazonInBrowser(Context mContext) {
		String mUrl = "http://www.amazon.com/gp/mas/dl/android?p="
				+ mContext.getPackageName() + "&showAll=1";
		Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
		mContext.startActivity(mIntent);
	}

	public static void showAllAppInAmazonAppStore(Context mContext) {
		String mUrl = "amzn://apps/android?p=" + mContext.getPackageName()
				+ "&showAll=1";
		Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
		mContext.startActivity(mIntent);

	}

}

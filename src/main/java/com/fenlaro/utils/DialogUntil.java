/*
 * Builds and shows a platform AlertDialog in one call each. The int overloads turn string resource
 * ids into text and delegate to the String versions. A null listener lets a button simply close
 * the dialog.
 */
package com.fenlaro.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Alert dialogs used across the app. A question runs its listener on Yes and just closes on No.
 */
public class DialogUntil {

	public static void showQuest(Context context, String title, String message, String yes,
			String no, DialogInterface.OnClickListener yesListener) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(yes, yesListener).setNegativeButton(no, null).show();
	}

	/**
	 * Every id must name a string resource, or getString throws before any dialog is shown.
	 */
	public static void showQuest(Context context, int title, int message, int yes, int no,
			DialogInterface.OnClickListener yesListener) {
		showQuest(context, context.getString(title), context.getString(message),
				context.getString(yes), context.getString(no), yesListener);
	}

	public static void showDialog(Context context, String title, String message) {
		// A null OK listener gives a plain message box whose only button closes it.
		showDialog(context, title, message, null);
	}

	public static void showDialog(Context context, String title, String message,
			DialogInterface.OnClickListener okListener) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, okListener).show();
	}

	/**
	 * Like showQuest, but the dialog can't be dismissed without choosing.
	 */
	public static void showQuitConfirm(Context context, String title, String message, String yes,
			String no, DialogInterface.OnClickListener yesListener) {
		// setCancelable(false) blocks the Back key and touches outside the dialog, so only the two
		// buttons can close it.
		new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(false)
				.setPositiveButton(yes, yesListener).setNegativeButton(no, null).show();
	}
}

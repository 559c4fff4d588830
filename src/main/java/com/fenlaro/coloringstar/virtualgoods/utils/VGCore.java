/*
 * Keeps one lazily made instance that holds the user id set by init. It builds the server paths
 * from a system property on every call. IsInit and getUserID depend on init having run; the paths
 * do not.
 */
package com.fenlaro.coloringstar.virtualgoods.utils;

import android.content.Context;

import com.fenlaro.utils.HardwareUtil;

/**
 * The virtual-goods session: who the user is and where the server is. The server address is the
 * system property "coloringstar.vg.server" (default http://localhost:18642/); it is read without
 * init, since VGConnection builds its URL when its class loads.
 */
public class VGCore {
	public static final String SERVER_PROPERTY = "coloringstar.vg.server";
	private static final String DEFAULT_SERVER = "http://localhost:18642/";
	private static VGCore mInstance;
	public boolean IsInit = false;
	private String mUserID;

	/**
	 * Synchronized, so two threads asking at once still get the same instance.
	 */
	public static synchronized VGCore getInstance() {
		if (mInstance == null) {
			mInstance = new VGCore();
		}
		return mInstance;
	}

	/**
	 * Takes the device serial as the user id.
	 */
	public synchronized void init(Context context) {
		mUserID = new HardwareUtil().getSerial(context);
		IsInit = true;
	}

	/**
	 * Null until init has run.
	 */
	public String getUserID() {
		return mUserID;
	}

	/**
	 * The server's base address, ending with "/".
	 */
	public String getServicePath() {
		// The property is read on every call, so a changed value applies to the next path built. A
		// value without a trailing slash gets one added, so getDataPath always joins its parts
		// with exactly one slash.
		String server = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
		return server.endsWith("/") ? server : server + "/";
	}

	/**
	 * Where thumbnails and pack zips are served from, ending with "/".
	 */
	public String getDataPath() {
		return getServicePath() + "virtual_good/data/";
	}
}

package com.fenlaro.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class HardwareUtil {
	/**
	 * <p>Gets the serial number of this device.</p> 
	 * 
	 * <p class="note">Before Android 2.3 the device id is returned instead.</p>
	 * 
	 * @return The serial, or an empty string on error.
	 */
	public @SuppressLint("NewApi")
	String getSerial(Context mContext) {
		// Above API 8 this returns Build.SERIAL. Older devices return the telephony device id,
		// which can be null. Any exception, including a missing phone-state permission, yields an
		// empty string.
		try {
			// get Serial Device Number
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
				return Build.SERIAL;
			} else {
				// 2.2 and older use the device id
				final TelephonyManager tm = (TelephonyManager) mContext
						.getSystemService(Context.TELEPHONY_SERVICE);
				return tm.getDeviceId();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		
	}
}

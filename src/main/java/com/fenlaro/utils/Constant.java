/*
 * Shared constants: a white-frame id of 1 and a key string.
 */
package com.fenlaro.utils;

public class Constant {

	public static final int WHITE_FRAME_ID = 1;

	public static final String LAST_TIME_RETRIEVE_ITEM_LIST = "LAST_TIME_RETRIEVE_ITEM_LIST";
}

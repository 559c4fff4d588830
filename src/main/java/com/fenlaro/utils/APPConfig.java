/*
 * Holds app-wide settings: a version string, Tapjoy ID and secret, and two non-final flags for
 * showing more games.
 */
package com.fenlaro.utils;

public class APPConfig {
	public final static String version = "1.1";
	
	public final static String TAPJOY_ID = "YOUR_TAPJOY_APP_ID";
	
	public final static String TAPJOY_SECRET_KEY = "YOUR_TAPJOY_SECRET_KEY";
	
    public static boolean IS_SHOW_MORE_GAME_IN_INTRO = false;
    public static boolean IS_SHOW_MORE_GAME_IN_MENU = false; 
    
}

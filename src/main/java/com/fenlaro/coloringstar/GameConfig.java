/*
 * Holds the default values of the game's settings, the string keys that name each setting, and
 * credential strings used for sharing.
 */
package com.fenlaro.coloringstar;

public interface GameConfig {
	
	boolean DEFAULT_SETTING_GRAPHIC = true;
	boolean DEFAULT_SETTING_SOUND = true;
	boolean DEFAULT_SETTING_MUSIC = true;
	boolean DEFAULT_SETTING_KIDMODE = false;
	int DEFAULT_SIZE_ERASER = 20;
	int DEFAULT_SIZE_PAINT = 20;
	/**
	 * 255 is the largest 8-bit alpha value, so the default opacity is fully opaque.
	 */
	int DEFAULT_ALPHA = 255;

	String KEY_SETTING_GRAPHIC = "graphic";
	String KEY_SETTING_SOUND = "sound";
	String KEY_SETTING_MUSIC = "music";
	String KEY_SETTING_BRUSH_SIZE = "size brush";
	String KEY_SETTING_ERESER_SIZE = "size ereser";
	String KEY_SETTING_ALPHA = "alpha";
	String KEY_SETTING_KID_MODE = "kidmode";
	String KEY_SETTING_MUSIC_NAME = "music_name";

	String CONSUMER_KEY = "YOUR_CONSUMER_KEY";
	String CONSUMER_SECRET = "YOUR_CONSUMER_SECRET";
	String TWITPIC_KEY = "YOUR_TWITPIC_KEY";
}

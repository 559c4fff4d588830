/*
 * Gathers the request and result codes that activities exchange through startActivityForResult,
 * along with strings naming screens and user actions.
 */
package com.fenlaro.coloringstar;

public interface IActivityConstants{
	
	/**
	 * Request codes use the 10000 range and result codes the 11000 and 12000 ranges, so no value
	 * is shared between the two groups.
	 */
	int REQUEST_DEL 				= 10001;
	int REQUEST_COLOR_ST_FIRST		= 10002;
	
	/**
	 * Custom result codes are positive, so they never clash with the platform's RESULT_OK (-1) or
	 * RESULT_CANCELED (0); ConfirmDelActivity sets RESULT_DEL_PICTURE when yes is tapped.
	 */
	int RESULT_DEL_PICTURE = 11000;
	int RESULT_WARNING_OK = 11001;
	
	int RESULT_MOVE2 = 12001;
	int RESULT_BUCKET2 = 12002;
	int RESULT_BRUSH2 = 12003;
	int RESULT_DECO2 = 12004;
	int RESULT_ERASER2 = 12005;
	int RESULT_SELECT_PIC2 = 12006;
	int RESULT_OPACITY2 = 12007;
	int RESULT_SAVE2 = 12008;
	int RESULT_SHARE2 = 12009;

	String TAPJOYID = "YOUR_TAPJOY_APP_ID";
	String ACTIVITY = "activity";
	String PAINT_ACTIVITY = "paint";
	String EVENT_SELECT_PIC = "select pic";
	String EVENT_ZOOM_IN = "zoom in";
	String EVENT_ZOOM_OUT = "zoom out";
	String EVENT_MOVE = "move";
	String EVENT_BUCKKET = "bucket";
	String EVENT_BRUSH = "brush";
	String EVENT_PENCIL = "pencil";
	String EVENT_DECO = "deco";
	String EVENT_ERASER = "eraser";
	String EVENT_OPACITY = "opacity";
	String EVENT_SAVE = "save";
	String EVENT_SHARE = "share";
	String MAIN_MENU_ACTIVITY = "main menu";
	String EVENT_SELECT_COLOR = "select color";
	String EVENT_POST_FACEBOOK = "facebook";
	String EVENT_POST_TWITTER = "twitter";
	String EVENT_POST_TWITTER_SUCCESS = "twitter success";
	String KEY_COLOR_IT_AGAIN = "key_color_it_again";
	String ACTIVITY_MENU_INTRO = "intro";
	
	String DEFAULT1= "Default1";
	String DEFAULT2= "Default2";
}

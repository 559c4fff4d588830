/*
 * Keeps one MediaPlayer in a static field: initMusic replaces it, startMusic and pauseMusic toggle
 * it, and releaseMusic frees it. Screens call onResume and onPause from their own lifecycle.
 * isAllowBgmPlay lets one pause pass without stopping the music.
 */
package com.fenlaro.sound;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.fenlaro.coloringstar.GameConfig;
import com.fenlaro.utils.Utils;

/**
 * The looping background track, one for the whole app. Screens set isAllowBgmPlay before they
 * open or close another screen of the app, so the pause that follows keeps the music going;
 * any other pause (the app leaving the foreground) stops it until the next resume.
 */
public class BackgroundMusic implements GameConfig {
	/**
	 * A one-shot flag, cleared by the next onPause or onResume.
	 */
	public static boolean isAllowBgmPlay = false;
	private static MediaPlayer mPlayer;

	/**
	 * Loads an asset such as "mfx/georgie_porgie.mp3" as the track, replacing the one before,
	 * without starting it.
	 */
	public static synchronized void initMusic(Context context, String asset) {
		// The old player is released first, so on any failure below the field stays null and later
		// calls do nothing.
		releaseMusic();
		try {
			AssetFileDescriptor afd = context.getAssets().openFd(asset);
			MediaPlayer player = new MediaPlayer();
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			player.setLooping(true);
			// prepare is synchronous, so the player is ready by the time it is stored and
			// startMusic can start it at once.
			player.prepare();
			mPlayer = player;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Plays the track when the music setting is on.
	 */
	public static synchronized void startMusic(Context context) {
		// The setting is read on every start. Turning music off blocks later starts but does not
		// pause a track already playing.
		if (mPlayer != null && !mPlayer.isPlaying()
				&& Utils.getBooleanSetting(context, KEY_SETTING_MUSIC, DEFAULT_SETTING_MUSIC)) {
			mPlayer.start();
		}
	}

	public static synchronized void pauseMusic() {
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.pause();
		}
	}

	public static synchronized void releaseMusic() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	/**
	 * Switches to the file of assets/mfx named name and plays it.
	 */
	public static void changeMusicSong(Context context, String name) {
		initMusic(context, "mfx/" + name);
		startMusic(context);
	}

	public static void onPause() {
		if (isAllowBgmPlay) {
			// Screen A raises the flag and opens B, and A's onPause clears it while the music
			// keeps playing. Pressing Home in B finds the flag false and pauses.
			isAllowBgmPlay = false;
		} else {
			pauseMusic();
		}
	}

	public static void onResume(Context context) {
		// Cleared here as well, so a flag raised without a following pause cannot let a later
		// pause through.
		isAllowBgmPlay = false;
		startMusic(context);
	}

	/**
	 * A screen of the app has returned its result: the music goes on.
	 */
	public static void onActivityResult(Context context) {
		startMusic(context);
	}
}

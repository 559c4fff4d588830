/*
 * Plays short sound effects through one shared, static SoundPool and steps the music stream volume
 * up or down. loadSounds must run first: it fills a map from each raw resource id to the sample id
 * SoundPool returns, and hasSound, playSound and stopSound look ids up in that map, so callers
 * pass R.raw ids. Playback volume follows the current music stream level. The two-argument
 * playSound also checks a stored sound setting. cleanup releases the pool and nulls both fields,
 * and nothing reassigns them, so afterwards the sound methods return without effect.
 */
package com.fenlaro.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.fenlaro.coloringstar.GameConfig;
import com.fenlaro.coloringstar.R;
import com.fenlaro.utils.Utils;

import java.util.HashMap;

public class SoundManager implements GameConfig {
    /**
     * At most four streams can play at once on the music stream, and further play calls compete by
     * priority.
     */
    private static SoundPool mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
    /**
     * Keys are R.raw resource ids and values are the sample ids SoundPool hands back, which play
     * and stop need.
     */
    private static HashMap<Integer, Integer> mSoundPoolMap = new HashMap<>();

    public static void increaseVolume(Context mContext) {
        AudioManager audio = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // Moves the music stream one step and shows the system volume panel; decreaseVolume below
        // does the same downward.
        audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
    }

    public static void decreaseVolume(Context mContext) {
        AudioManager audio = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
    }

    public static void loadSounds(Context mContext) {
        if (mSoundPoolMap == null || mSoundPool == null) {
            return;
        }
        // load returns at once and decodes in the background, so a play issued straight after may
        // be silent. Calling loadSounds again loads each sample anew, and put replaces the earlier
        // sample id.
        mSoundPoolMap.put(R.raw.anyaction, mSoundPool.load(mContext, R.raw.anyaction, 1));
        mSoundPoolMap.put(R.raw.buyintapjoy, mSoundPool.load(mContext, R.raw.buyintapjoy, 1));
        mSoundPoolMap.put(R.raw.coloritagain, mSoundPool.load(mContext, R.raw.coloritagain, 1));
        mSoundPoolMap.put(R.raw.everybackbuttonevent, mSoundPool.load(mContext, R.raw.everybackbuttonevent, 1));
        mSoundPoolMap.put(R.raw.fill, mSoundPool.load(mContext, R.raw.fill, 1));
        mSoundPoolMap.put(R.raw.move_zoomin_zoomout, mSoundPool.load(mContext, R.raw.move_zoomin_zoomout, 1));
        mSoundPoolMap.put(R.raw.opencolortable, mSoundPool.load(mContext, R.raw.opencolortable, 1));
        mSoundPoolMap.put(R.raw.openpopup_openmenu, mSoundPool.load(mContext, R.raw.openpopup_openmenu, 1));
        mSoundPoolMap.put(R.raw.opentapjoy, mSoundPool.load(mContext, R.raw.opentapjoy, 1));
        mSoundPoolMap.put(R.raw.save, mSoundPool.load(mContext, R.raw.save, 1));
        mSoundPoolMap.put(R.raw.selectcolor_decoadded, mSoundPool.load(mContext, R.raw.selectcolor_decoadded, 1));
        mSoundPoolMap.put(R.raw.share_save, mSoundPool.load(mContext, R.raw.share_save, 1));
    }

    public static boolean hasSound(int soundId) {
        return mSoundPool != null && mSoundPoolMap != null && mSoundPoolMap.containsKey(soundId);
    }

    public static void playSound(Context mContext, int mSoundId, float speed) {
        if (mSoundPool != null && mSoundPoolMap != null) {
            AudioManager mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            // The ratio becomes the play volume, e.g. level 7 of max 15 gives about 0.47 on both
            // channels.
            float streamVolumeCurrent = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            float streamVolumeMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            streamVolumeCurrent /= streamVolumeMax;
            if (hasSound(mSoundId)) {
                // Priority 1 and loop 0 play the sample once, and speed is the playback rate,
                // where 1.0 is normal.
                mSoundPool.play(mSoundPoolMap.get(mSoundId), streamVolumeCurrent, streamVolumeCurrent, 1, 0, speed);
            }

        }
    }

    public static void playSound(Context mContext, int mSoundId) {
        // Unlike the three-argument overload, this one honours the user's sound setting, read with
        // DEFAULT_SETTING_SOUND as its default, and it plays at normal rate.
        boolean settingSound = Utils.getBooleanSetting(mContext, KEY_SETTING_SOUND, DEFAULT_SETTING_SOUND);
        if (settingSound) {
            playSound(mContext, mSoundId, 1.0f);
        }

    }

    public static void stopSound(int soundId) {
        if (mSoundPool != null && mSoundPoolMap != null && hasSound(soundId)) {
            mSoundPool.stop(mSoundPoolMap.get(soundId));
        }
    }

    /**
     * A second call finds both fields null and does nothing.
     */
    public static void cleanup() {
        if (mSoundPool != null) {
            mSoundPool.release();
            mSoundPool = null;
        }

        if (mSoundPoolMap != null) {
            mSoundPoolMap.clear();
            mSoundPoolMap = null;
        }
    }
}

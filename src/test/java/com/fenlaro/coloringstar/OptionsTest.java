/*
 * Drives the app's option screens in Robolectric and checks that what they set is stored and
 * obeyed: the sound and music check boxes, the brush, eraser and opacity bars of the size dialog,
 * the chosen background track, and the volume keys. Tests read the static player of
 * BackgroundMusic and the pool of SoundManager by reflection to see what is really playing.
 * Touches reach views as hand-built MotionEvents. The main looper is idled after a dialog opens,
 * so its bars are laid out and have a width before they are dragged.
 */
package com.fenlaro.coloringstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.fenlaro.sound.BackgroundMusic;
import com.fenlaro.sound.SoundManager;
import com.fenlaro.utils.Utils;
import com.fenlaro.view.SeekBarSliderView;
import com.fenlaro.view.SeekBarEraserView;
import com.fenlaro.view.SeekBarOpacityView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;

public class OptionsTest extends AppTestBase {

	/**
	 * Reads a private static field by name. get(null) works only because the field is static. If
	 * the field is renamed, the test fails with NoSuchFieldException.
	 */
	static Object staticField(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(null);
	}

	static MediaPlayer music() throws Exception {
		return (MediaPlayer) staticField(BackgroundMusic.class, "mPlayer");
	}

	/**
	 * Before any music starts, the player field may be null, and that counts as not playing.
	 */
	static boolean musicPlaying() throws Exception {
		return music() != null && music().isPlaying();
	}

	@Test
	public void optionsAreKeptAndTheSizeDialogReachesThePaintScreen() throws Exception {
		MainMenuActivity menu = startApp();
		assertTrue(musicPlaying());
		menu.findViewById(R.id.btn_mm_option).performClick();
		OptionActivity options = open(OptionActivity.class, shadowOf(menu).getNextStartedActivity()).get();
		// Each click toggles a stored setting. Turning music off stops the player at once, which
		// the next assert checks.
		options.findViewById(R.id.cb_sound).performClick();
		options.findViewById(R.id.cb_bgm).performClick();
		assertFalse(musicPlaying());

		options.findViewById(R.id.size_option_button).performClick();
		Dialog sizes = ShadowDialog.getLatestDialog();
		// Runs posted work so the dialog's bars are measured. Without it, getWidth could be 0 and
		// the drag would go nowhere.
		shadowOf(Looper.getMainLooper()).idle();
		View brush = sizes.findViewById(R.id.seekBarViewSizeOptionPaint);
		drag(brush, brush.getWidth() / 2, brush.getWidth());
		sizes.dismiss();

		options.findViewById(R.id.back_option_button).performClick();
		assertEquals(MainMenuActivity.class.getName(),
				shadowOf(options).getNextStartedActivity().getComponent().getClassName());
		// A fresh OptionActivity with an empty intent can only show what was stored, so unchecked
		// boxes here prove the clicks were saved.
		OptionActivity again = open(OptionActivity.class, new Intent()).get();
		assertFalse(((CheckBox) again.findViewById(R.id.cb_sound)).isChecked());
		assertFalse(((CheckBox) again.findViewById(R.id.cb_bgm)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.cb_kid_mode)).isEnabled());

		PaintActivity paint = open(PaintActivity.class, new Intent().putExtra("dirSrc", "Default1")
				.putExtra("resId", "image1_01").putExtra("imgSrc", "image1_01")).get();
		paint.findViewById(R.id.btn_brush).performClick();
		// The paint screen's own slider reads back the value dragged in the options dialog: 40
		// after a drag from the middle to the right end.
		assertEquals(40, ((SeekBarSliderView) paint.findViewById(R.id.seekBarSlider)).getPersent());
	}

	/**
	 * Presses at fromX, moves halfway, moves to toX, then lifts, all at y 5 and 50 ms apart. For
	 * example, drag(bar, 150, 300) passes through 150, 225 and 300.
	 */
	static void drag(View bar, int fromX, int toX) {
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 5, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 5, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, toX, 5, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, toX, 5, 0));
	}

	@Test
	public void sizeBarsKeepTheDraggedValuesWhenLaidOutAgain() throws Exception {
		startApp();
		OptionActivity options = open(OptionActivity.class, new Intent()).get();
		options.findViewById(R.id.size_option_button).performClick();
		Dialog sizes = ShadowDialog.getLatestDialog();
		shadowOf(Looper.getMainLooper()).idle();
		View brush = sizes.findViewById(R.id.seekBarViewSizeOptionPaint);
		SeekBarOpacityView opacity = (SeekBarOpacityView) sizes.findViewById(R.id.seekBarOpacityOptionPaint);
		View eraser = sizes.findViewById(R.id.seekBarEraserOptionPaint);
		int w = brush.getWidth(), h = brush.getHeight();
		drag(brush, w / 2, w);
		drag(eraser, w / 2, w);
		// The opacity bar is dragged leftwards, from half a bar height short of its right end to
		// its middle, so its value drops below 200.
		drag(opacity, w - h / 2, w / 2);
		int alpha = opacity.getPersent();
		assertTrue(alpha < 200);
		// each bar, laid out at a new width, reports the change and the screen stores it again
		for (View bar : new View[] { brush, eraser, opacity }) {
			// Shrinking each bar by 4 pixels makes it lay out again. The checks below show the
			// stored values are still the dragged ones, not reset.
			bar.layout(0, 0, w - 4, h);
		}
		assertEquals(40, Utils.getIntSetting(options, "size brush", 0));
		assertEquals(40, Utils.getIntSetting(options, "size ereser", 0));
		assertEquals(alpha, Utils.getIntSetting(options, "alpha", 0));
	}

	@Test
	public void barsSlideWithoutAListenerAndShowTheValueTheyAreGiven() throws Exception {
		// Bars built straight from the application context have no listener. Laying them out by
		// hand gives them the 300-pixel width the drag needs.
		SeekBarEraserView eraser = new SeekBarEraserView(org.robolectric.RuntimeEnvironment.getApplication());
		eraser.layout(0, 0, 300, 40);
		drag(eraser, 150, 300);
		assertEquals(40, eraser.getPersent());
		SeekBarOpacityView opacity = new SeekBarOpacityView(org.robolectric.RuntimeEnvironment.getApplication());
		opacity.layout(0, 0, 300, 40);
		// serPersent sets the value directly, and 255 is read back unchanged.
		opacity.serPersent(255);
		assertEquals(255, opacity.getPersent());
	}

	@Test
	public void choosingATrackSavesItAndPlaysIt() throws Exception {
		startApp();
		final SelectBackgroundMusicActivity music = open(SelectBackgroundMusicActivity.class, new Intent()).get();
		final ListView tracks = (ListView) music.findViewById(R.id.lv_music_album);
		// The track list gets its adapter later, so the test polls until it is set before counting
		// rows.
		waitUntil(() -> tracks.getAdapter() != null);
		assertEquals(2, tracks.getAdapter().getCount());
		assertEquals("twinkle_little_star.mp3", tracks.getAdapter().getItem(1));
		// Clicking row 1 stores its file name under "music_name" and loads the player from the
		// matching asset under mfx/. The test compares them by descriptor, offset and length.
		shadowOf(tracks).performItemClick(1);
		assertEquals("twinkle_little_star.mp3", Utils.getStringSetting(music, "music_name", null));
		AssetFileDescriptor track = music.getAssets().openFd("mfx/twinkle_little_star.mp3");
		assertEquals(DataSource.toDataSource(track.getFileDescriptor(), track.getStartOffset(), track.getLength()),
				shadowOf(music()).getDataSource());
		assertTrue(musicPlaying());
	}

	@Test
	public void musicGoesOnAcrossScreensAndPausesWhenTheAppLeaves() throws Exception {
		MainMenuActivity menu = startApp();
		// an in-app screen change keeps it playing
		menu.findViewById(R.id.btn_mm_option).performClick();
		ActivityController<OptionActivity> options = open(OptionActivity.class,
				shadowOf(menu).getNextStartedActivity());
		assertTrue(musicPlaying());
		// leaving the app pauses it, coming back resumes it
		options.pause();
		assertFalse(musicPlaying());
		options.resume();
		assertTrue(musicPlaying());
		// with the setting off it stays silent
		Utils.saveBooleanSetting(menu, "music", false);
		options.pause().resume();
		assertFalse(musicPlaying());
	}

	@Test
	public void soundEffectsFollowTheSettingAndVolumeKeysAreTaken() throws Exception {
		MainMenuActivity menu = startApp();
		SoundPool pool = (SoundPool) staticField(SoundManager.class, "mSoundPool");
		// The pool remembers every sound played so far, so it is cleared before each check to see
		// only the next call.
		shadowOf(pool).clearPlayed();
		SoundManager.playSound(menu, R.raw.fill);
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.fill));
		shadowOf(pool).clearPlayed();
		Utils.saveBooleanSetting(menu, "sound", false);
		SoundManager.playSound(menu, R.raw.fill);
		assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.fill));
		// the volume keys are taken by the app, for its music stream
		assertTrue(menu.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
	}
}

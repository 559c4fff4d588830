/*
 * Base class that every screen test extends. Before each test it resets the SD card, the database
 * handles and media behaviour. Its static helpers run the main looper until background work shows
 * a result. startApp goes from the splash screen to the main menu through open(). The nextStarted
 * helpers consume the activity's queue of started intents, so each start can be read only once.
 */
package com.fenlaro.coloringstar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.fenlaro.coloringstar.virtualgoods.db.VGDatabaseManipulation;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * The host the app runs in: a 320x480 screen with an SD card, media players that accept the
 * app's asset clips, and helpers that let the app's background tasks finish.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp-mdpi")
public abstract class AppTestBase {

	@Before
	public void setUpHost() throws Exception {
		// Set first, so that app code checking hasSDcard sees a mounted card.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// every test starts with an empty SD card, as a fresh install would, and the app's
		// shared database handle is dropped, as a fresh process would
		wipe(Environment.getExternalStorageDirectory());
		// These names must match static fields of VGDatabaseManipulation, or getDeclaredField
		// throws and every test fails during setup. Calling set(null, null) clears a static field.
		for (String handle : new String[] { "vgDatabase", "dbHelper" }) {
			java.lang.reflect.Field field = VGDatabaseManipulation.class.getDeclaredField(handle);
			field.setAccessible(true);
			field.set(null, null);
		}
		// an asset's clips are told apart by where they start in the app's package
		DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
		// Every source reports a 1000 ms duration and no preparation delay, so players prepare at
		// once.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(1000, 0);
			}
		});
	}

	/**
	 * Deletes depth first, removing contents before the folder that held them; the folder passed
	 * in is kept. listFiles returns null for a plain file, which ends the recursion.
	 */
	static void wipe(File folder) {
		File[] files = folder.listFiles();
		if (files != null) {
			for (File file : files) {
				wipe(file);
				file.delete();
			}
		}
	}

	/** Runs the main looper and waits for background tasks until the condition holds. */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		// The limit is 20 seconds. The condition is checked after each idle, so a condition
		// already true returns after a single pass.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// The short sleep gives background threads time to run between looper passes.
			Thread.sleep(10);
		}
	}

	/** Waits for the activity to start its next screen and returns the intent. */
	public static Intent nextStarted(final Activity activity) throws Exception {
		final Intent[] next = new Intent[1];
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Reading removes the intent from the queue, so any earlier start, even an
				// unrelated one, is consumed here and returned.
				next[0] = shadowOf(activity).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	/** Waits for the activity to start the given screen for a result, passing over other starts. */
	public static Intent nextStartedForResult(final Activity activity, final Class<?> screen) throws Exception {
		final Intent[] next = new Intent[1];
		waitUntil(() -> {
			// Starts for other screens are read and thrown away during the search, so they cannot
			// be read later.
			for (ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
					started != null; started = shadowOf(activity).getNextStartedActivityForResult()) {
				if (started.intent.getComponent() != null
						&& started.intent.getComponent().getClassName().equals(screen.getName())) {
					next[0] = started.intent;
					return true;
				}
			}
			return false;
		});
		return next[0];
	}

	/** Starts the app from its launcher screen and follows it into the main menu. */
	public static MainMenuActivity startApp() throws Exception {
		// setup() runs the whole sequence from create to visible for the splash screen in one
		// call.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = nextStarted(splash);
		MainMenuActivity menu = open(MainMenuActivity.class, next).get();
		// the screens started so far (the permission request among them) are done with
		while (shadowOf(menu).getNextStartedActivityForResult() != null) {
		}
		while (shadowOf(menu).getNextStartedActivity() != null) {
		}
		// With both queues drained, later reads see only starts made after this method returns.
		return menu;
	}

	public static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
		// the window gets focus as the screen is first shown, so screens that size themselves
		// on focus are laid out once, at their final size
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).create().start()
				.postCreate(null).resume();
		controller.get().onWindowFocusChanged(true);
		return controller.visible();
	}
}

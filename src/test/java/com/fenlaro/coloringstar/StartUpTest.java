package com.fenlaro.coloringstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;

import com.devsmart.android.ui.HorizontalListView;
import com.fenlaro.object.VGItemDisplay;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

public class StartUpTest extends AppTestBase {

	@Test
	public void startCopiesDefaultPaintingsAndOpensMainMenu() throws Exception {
		MainMenuActivity menu = startApp();
		assertNotNull(menu);
		// the app runs under its own manifest
		assertEquals(23, menu.getApplicationInfo().targetSdkVersion);
		File saved = new File(Environment.getExternalStorageDirectory(), "fenlaro/Coloring/save_image");
		assertEquals(6, saved.list().length);
		assertTrue(new File(saved, "20130724192112.dat").exists());
	}

	@Test
	public void firstStartMovesOldPackDataAndUnlocksThePack() throws Exception {
		File sd = Environment.getExternalStorageDirectory();
		File old = new File(sd, "cacheColoringStar/Animal Pack/480x480/thumb_01.png");
		assertTrue(old.getParentFile().mkdirs());
		assertTrue(old.createNewFile());
		MainMenuActivity menu = startApp();
		assertFalse(new File(sd, "cacheColoringStar").exists());
		assertTrue(new File(sd, "fenlaro/Coloring/VG/Animal Pack/480x480/thumb_01.png").exists());
		HorizontalListView albums = (HorizontalListView) menu.findViewById(R.id.lv_icon);
		VGItemDisplay animals = (VGItemDisplay) albums.getAdapter().getItem(8);
		assertEquals("Animal Pack", animals.Name);
		assertTrue(animals.IsActive);
	}

	@Test
	public void screensOpenedBeforeStartUpSendTheUserToTheSplash() throws Exception {
		// a restarted process has lost what the splash loads
		SplashActivity.mResourceLoader = null;
		PaintActivity paint = open(PaintActivity.class, new Intent()).get();
		assertEquals(SplashActivity.class.getName(),
				shadowOf(paint).getNextStartedActivity().getComponent().getClassName());
		assertTrue(paint.isFinishing());
		WarningColorFirstActivity warning = Robolectric.buildActivity(WarningColorFirstActivity.class).setup().get();
		assertTrue(warning.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(11001, shadowOf(warning).getResultCode());
	}
}

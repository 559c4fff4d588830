/*
 * Checks the main menu on top of the copied default paintings. It covers the frame with the newest
 * painting, the album strip with locked and unlocked packs, and the quit prompt. It also covers
 * copying on first run only, choosing the newest file, and unlocking a pack from its folder while
 * reporting it to the shop server.
 */
package com.fenlaro.coloringstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.devsmart.android.ui.HorizontalListView;
import com.fenlaro.coloringstar.virtualgoods.ActivityVGMain;
import com.fenlaro.loader.LoadNewestBitmapSaved;
import com.fenlaro.object.VGItemDisplay;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class MainMenuTest extends AppTestBase {

	private static File saveFolder() {
		return new File(Environment.getExternalStorageDirectory(), "fenlaro/Coloring/save_image");
	}

	@Test
	public void mainMenuShowsAlbumsAndNewestPaintingAndAsksBeforeQuitting() throws Exception {
		final MainMenuActivity menu = startApp();
		final ImageView frame = (ImageView) menu.findViewById(R.id.image_frame_main_menu);
		// The frame is filled after the menu appears, so it is polled until it holds a bitmap.
		waitUntil(() -> frame.getDrawable() instanceof BitmapDrawable);
		Bitmap shown = ((BitmapDrawable) frame.getDrawable()).getBitmap();
		// the newest default painting is the blue star: its centre is filled
		assertEquals(0xFF1E90FF, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));

		HorizontalListView albums = (HorizontalListView) menu.findViewById(R.id.lv_icon);
		// There are eleven album entries. Entry 3 is locked, so tapping it starts the shop with
		// that pack's item_id instead of the picture choice.
		assertEquals(11, albums.getAdapter().getCount());
		VGItemDisplay girls = (VGItemDisplay) albums.getAdapter().getItem(3);
		assertEquals("Pretty girls", girls.Name);
		assertFalse(girls.IsActive);

		// a locked pack opens the shop on that pack
		albums.performItemClick(null, 3, 1);
		Intent shop = shadowOf(menu).getNextStartedActivity();
		assertEquals(ActivityVGMain.class.getName(), shop.getComponent().getClassName());
		assertEquals(1, shop.getIntExtra("item_id", -1));

		// Default1 opens its picture choice
		albums.performItemClick(null, 1, -1);
		Intent choose = shadowOf(menu).getNextStartedActivity();
		assertEquals(SelectWhiteFramePictureActivity.class.getName(), choose.getComponent().getClassName());
		assertEquals("Default1", choose.getStringExtra("item_name"));

		// Back on the main menu does not leave at once; it shows the quit question checked below.
		menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog quit = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(quit.isShowing());
		assertEquals(menu.getString(R.string.sure_want_quit), shadowOf(quit).getMessage().toString());
	}

	@Test
	public void defaultPaintingsAreCopiedOnlyOnFirstRun() throws Exception {
		startApp();
		File dat = new File(saveFolder(), "20130723112453.dat");
		// The second startApp runs within the same test. The first-run state kept from the first
		// start stops the defaults from being copied again, so the deleted file stays gone.
		assertTrue(dat.delete());
		startApp();
		assertFalse(dat.exists());
	}

	@Test
	public void newestSavedPaintingIsTheLatestName() throws Exception {
		startApp();
		// An empty file is enough because the choice goes by name, and this name sorts after the
		// copied defaults.
		assertTrue(new File(saveFolder(), "20140101000000.png").createNewFile());
		LoadNewestBitmapSaved loader = new LoadNewestBitmapSaved(RuntimeEnvironment.getApplication());
		assertEquals("20140101000000.png", loader.getNewestName());
	}

	@Test
	public void packUnlocksOnceItsDataIsOnDiskAndIsReported() throws Exception {
		// The server's purchase list is emptied, so the pack can only count as active because its
		// folder exists.
		ShopTest.server().purchases.clear();
		startApp();
		File pack = new File(Environment.getExternalStorageDirectory(), "fenlaro/Coloring/VG/Christmas");
		assertTrue(pack.mkdirs());
		MainMenuActivity menu = startApp();
		HorizontalListView albums = (HorizontalListView) menu.findViewById(R.id.lv_icon);
		VGItemDisplay christmas = (VGItemDisplay) albums.getAdapter().getItem(4);
		assertEquals("Christmas", christmas.Name);
		assertTrue(christmas.IsActive);
		// The "2_AC" flag appears in the background, so it is polled. After that, the server lists
		// item 2 as owned by ShopTest.guid().
		waitUntil(() -> PreferenceManager.getDefaultSharedPreferences(menu).getBoolean("2_AC", false));
		assertTrue(ShopTest.server.owned(ShopTest.guid()).contains(2));
	}
}

/*
 * Drives the popup menus opened by the Menu key or by on-screen buttons. Each popup is built on
 * its own, one button is tapped, and the intent it started or its result code is checked. Result
 * codes are then fed back to the screen that asked, to confirm that screen finishes or moves on.
 * One case also saves a quick drawing and reads its JSON data file back.
 */
package com.fenlaro.coloringstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.devsmart.android.ui.HorizontalListView;
import com.fenlaro.menu.MenuGalery;
import com.fenlaro.menu.MenuMainMenu;
import com.fenlaro.menu.MenuSelectWhiteFrame;
import com.fenlaro.view.PaintViewV3;

import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class MenusTest extends AppTestBase {

	/** Opens the popup, taps a button and lets the popup slide out. */
	static <T extends Activity> T tapIn(Class<T> menuType, int button) {
		// A fresh popup is built on every call, so nothing carries over from an earlier tap.
		T menu = Robolectric.buildActivity(menuType).setup().get();
		menu.findViewById(button).performClick();
		// Advancing the looper clock by one second lets delayed work posted by the tap, such as
		// finishing, run.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		return menu;
	}

	static String startedClass(Activity activity) {
		// This consumes the next start, so a second call reads a later start.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void mainMenuPopupOpensEachPlaceAndExitClosesTheMainMenu() throws Exception {
		MainMenuActivity main = startApp();
		main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertEquals(MenuMainMenu.class.getName(),
				shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
		// the on-screen Menu button opens the same popup, whose Exit closes the main menu
		main.findViewById(R.id.btn_mm_menu).performClick();
		// The Menu key's intent was consumed above. This intent from the button is kept as asked
		// so that receiveResult can match it.
		Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(MenuMainMenu.class.getName(), asked.getComponent().getClassName());

		MenuMainMenu popup = tapIn(MenuMainMenu.class, R.id.bt_menu_rate_and_review);
		assertEquals("market://details?id=com.fenlaro.coloringstar",
				shadowOf(popup).getNextStartedActivity().getDataString());
		assertTrue(popup.isFinishing());
		popup = tapIn(MenuMainMenu.class, R.id.bt_menu_publisherhome);
		assertEquals("market://search?q=examplestudio", shadowOf(popup).getNextStartedActivity().getDataString());
		tapIn(MenuMainMenu.class, R.id.bt_menu_moregame);
		assertEquals(main.getString(R.string.coming_soon), ShadowToast.getTextOfLatestToast());
		popup = tapIn(MenuMainMenu.class, R.id.bt_menu_enter_galery);
		assertEquals(GaleryActivity.class.getName(), startedClass(popup));
		popup = tapIn(MenuMainMenu.class, R.id.bt_menu_option);
		assertEquals(OptionActivity.class.getName(), startedClass(popup));
		popup = tapIn(MenuMainMenu.class, R.id.bt_menu_ingame_select_background_music);
		assertEquals(SelectBackgroundMusicActivity.class.getName(), startedClass(popup));
		popup = tapIn(MenuMainMenu.class, R.id.bt_menu_quick_draw);
		Intent quick = shadowOf(popup).getNextStartedActivity();
		assertEquals(PaintActivity.class.getName(), quick.getComponent().getClassName());
		assertEquals("Default1", quick.getStringExtra("dirSrc"));
		// The picture is picked within Default1, so only the image1_ prefix is fixed.
		assertTrue(quick.getStringExtra("resId").startsWith("image1_"));

		popup = tapIn(MenuMainMenu.class, R.id.bt_menu_exit);
		assertEquals(1001, shadowOf(popup).getResultCode());
		assertTrue(popup.isFinishing());
		// Passing the Exit result back to the screen that asked is what finishes the main menu.
		shadowOf(main).receiveResult(asked, 1001, null);
		assertTrue(main.isFinishing());
	}

	@Test
	public void aQuickDrawingIsSavedWithItsOutlineForColouringAgain() throws Exception {
		startApp();
		Intent quick = shadowOf(tapIn(MenuMainMenu.class, R.id.bt_menu_quick_draw)).getNextStartedActivity();
		PaintActivity paint = open(PaintActivity.class, quick).get();
		final PaintViewV3 view = (PaintViewV3) paint.findViewById(R.id.paint_view);
		waitUntil(() -> view.isInitialized() && view.getVisibility() == View.VISIBLE);
		// One tap at the centre fills a region, so there is something to save.
		PaintTest.tap(view, view.getWidth() / 2, view.getHeight() / 2);
		paint.findViewById(R.id.btn_save).performClick();
		final File folder = GalleryTest.saved("");
		// The three default paintings give six files, and the new PNG and its .dat bring the count
		// to eight.
		waitUntil(() -> folder.list().length == 8);
		String[] dats = folder.list((dir, name) -> name.endsWith(".dat"));
		// Sorted order puts the new data file fourth, after the three defaults, and that is the
		// file read here.
		java.util.Arrays.sort(dats);
		String data = new String(Files.readAllBytes(new File(folder, dats[3]).toPath()), "UTF-8");
		assertEquals(quick.getStringExtra("resId"), new JSONObject(data).getString("name"));
	}

	@Test
	public void pictureAndGalleryPopupsGoBackToTheMainMenu() throws Exception {
		MainMenuActivity main = startApp();
		((HorizontalListView) main.findViewById(R.id.lv_icon)).performItemClick(null, 0, -1);
		// The click on album 0 queued a start of the picture choice, which is opened here.
		SelectWhiteFramePictureActivity pictures = open(SelectWhiteFramePictureActivity.class,
				shadowOf(main).getNextStartedActivity()).get();
		pictures.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		Intent asked = shadowOf(pictures).getNextStartedActivityForResult().intent;
		MenuSelectWhiteFrame popup = tapIn(MenuSelectWhiteFrame.class, R.id.bt_menu_selectpic_back);
		// Each popup's back button returns 1001. The picture screen finishes on it, while the
		// gallery also starts the main menu.
		assertEquals(1001, shadowOf(popup).getResultCode());
		shadowOf(pictures).receiveResult(asked, 1001, null);
		assertTrue(pictures.isFinishing());

		// The gallery is opened with an empty intent and lists the default paintings copied at
		// start.
		GaleryActivity gallery = open(GaleryActivity.class, new Intent()).get();
		gallery.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		asked = shadowOf(gallery).getNextStartedActivityForResult().intent;
		MenuGalery galleryPopup = tapIn(MenuGalery.class, R.id.bt_menu_selectpic_back);
		assertEquals(1001, shadowOf(galleryPopup).getResultCode());
		shadowOf(gallery).receiveResult(asked, 1001, null);
		assertEquals(MainMenuActivity.class.getName(), startedClass(gallery));
		assertTrue(gallery.isFinishing());
	}
}

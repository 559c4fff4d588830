/*
 * Exercises the saved-paintings screen against the three paintings the app copies to the SD card
 * on its first run. It covers browsing, wallpaper, sharing, the popup menu, deletion through a
 * confirmation screen, and reopening a painting from its JSON data file to colour it again. Child
 * screens are built separately and their result codes are fed back with receiveResult. This way
 * each flow runs in the order a user would see it.
 */
package com.fenlaro.coloringstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import com.fenlaro.menu.MenuGalery;
import com.fenlaro.view.ListSavedImage;
import com.fenlaro.view.PaintViewV3;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * WallpaperShadow replaces the platform's wallpaper handling, and its static wallpaper field is
 * read in the first test.
 */
@Config(shadows = WallpaperShadow.class)
public class GalleryTest extends AppTestBase {

	static File saved(String name) {
		return new File(Environment.getExternalStorageDirectory(), "fenlaro/Coloring/save_image/" + name);
	}

	static GaleryActivity openGallery() throws Exception {
		MainMenuActivity menu = startApp();
		menu.findViewById(R.id.btn_mm_my_galery).performClick();
		// The click only queues the intent, so opening it by hand is what makes the gallery run.
		final GaleryActivity gallery = open(GaleryActivity.class, shadowOf(menu).getNextStartedActivity()).get();
		waitUntil(() -> !isLoading(gallery));
		return gallery;
	}

	static boolean isLoading(Activity activity) {
		// Any dialog still showing counts as loading, whichever screen owns it.
		return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
	}

	static ImageView thumbnail(GaleryActivity gallery, int position) {
		ListSavedImage list = (ListSavedImage) gallery.findViewById(R.id.lv_imageitem_save);
		// The list's first child is a single row holding all thumbnails, so position indexes into
		// that row.
		LinearLayout row = (LinearLayout) list.getChildAt(0);
		return (ImageView) row.getChildAt(position).findViewById(R.id.image_icon);
	}

	/** Taps Delete, answers Yes in the confirmation and hands its result back. */
	static void delete(GaleryActivity gallery) {
		gallery.findViewById(R.id.btn_galery_del).performClick();
		// The confirmation is built from the very intent Delete started, so the result fed back
		// later matches that request.
		Intent asked = shadowOf(gallery).getNextStartedActivityForResult().intent;
		ConfirmDelActivity confirm = Robolectric.buildActivity(ConfirmDelActivity.class, asked).setup().get();
		confirm.findViewById(R.id.bt_confirm_yes).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The first idle lets Yes set its result and finish. The second idle lets the gallery act
		// on the returned code.
		shadowOf(gallery).receiveResult(asked, shadowOf(confirm).getResultCode(), null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void galleryBrowsesDeletesSetsWallpaperAndColoursAgain() throws Exception {
		GaleryActivity gallery = openGallery();
		ListSavedImage list = (ListSavedImage) gallery.findViewById(R.id.lv_imageitem_save);
		assertEquals(3, ((LinearLayout) list.getChildAt(0)).getChildCount());

		ViewSwitcher switcher = (ViewSwitcher) gallery.findViewById(R.id.switcher);
		int shown = switcher.getDisplayedChild();
		thumbnail(gallery, 1).performClick();
		// A ViewSwitcher has two children, so a switch moves from child shown to child 1 - shown.
		assertEquals(1 - shown, switcher.getDisplayedChild());
		assertNotNull(((ImageView) switcher.getCurrentView()).getDrawable());

		gallery.findViewById(R.id.btn_galery_set_wallpaper).performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Your new wallpaper has been changed.", ShadowToast.getTextOfLatestToast());
		assertNotNull(WallpaperShadow.wallpaper);

		gallery.findViewById(R.id.btn_galery_share).performClick();
		Intent share = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("image/png", share.getType());
		assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

		gallery.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		Intent menu = shadowOf(gallery).getNextStartedActivityForResult().intent;
		assertEquals(MenuGalery.class.getName(), menu.getComponent().getClassName());

		// the selected painting is the middle one, 20130723135811
		delete(gallery);
		// Both the PNG and its .dat data file are removed, while the other paintings stay.
		assertFalse(saved("20130723135811.png").exists());
		assertFalse(saved("20130723135811.dat").exists());
		assertTrue(saved("20130724192112.png").exists());

		gallery.findViewById(R.id.btn_galery_color_it_again).performClick();
		Intent again = shadowOf(gallery).getNextStartedActivity();
		assertEquals(PaintActivity.class.getName(), again.getComponent().getClassName());
		// After the delete, the selection moves to the newest remaining painting, and Colour It
		// Again passes that name on.
		assertEquals("20130724192112", again.getStringExtra(IActivityConstants.KEY_COLOR_IT_AGAIN));
	}

	@Test
	public void deletingKeepsTheListAlignedAndTheLastDeleteReturnsToTheMenu() throws Exception {
		GaleryActivity gallery = openGallery();
		// newest first: position 0 is the newest painting
		delete(gallery);
		// Each delete takes the current first entry, so the three paintings go from newest to
		// oldest.
		assertFalse(saved("20130724192112.png").exists());
		assertFalse(saved("20130724192112.dat").exists());
		delete(gallery);
		assertFalse(saved("20130723135811.png").exists());
		assertTrue(saved("20130723112453.png").exists());
		delete(gallery);
		assertFalse(saved("20130723112453.dat").exists());
		// Emptying the list starts the main menu for a result and finishes the gallery.
		assertEquals(MainMenuActivity.class.getName(),
				shadowOf(gallery).getNextStartedActivityForResult().intent.getComponent().getClassName());
		assertTrue(gallery.isFinishing());
	}

	@Test
	public void emptyGalleryWarnsAndOkReturnsToTheMenu() throws Exception {
		startApp();
		// startApp copied the default paintings, so they are deleted here to leave the folder
		// empty. A failed delete fails the test.
		for (File f : saved("").listFiles()) {
			assertTrue(f.delete());
		}
		GaleryActivity gallery = open(GaleryActivity.class, new Intent()).get();
		// The warning starts while the gallery loads. peek polls for it and leaves the intent in
		// the queue for the read below.
		waitUntil(() -> shadowOf(gallery).peekNextStartedActivityForResult() != null);
		Intent asked = shadowOf(gallery).getNextStartedActivityForResult().intent;
		assertEquals(WarningColorFirstActivity.class.getName(), asked.getComponent().getClassName());
		WarningColorFirstActivity warning = Robolectric.buildActivity(WarningColorFirstActivity.class, asked)
				.setup().get();
		warning.findViewById(R.id.bt_confirm_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Feeding back the OK result code is what makes the gallery start the main menu.
		shadowOf(gallery).receiveResult(asked, shadowOf(warning).getResultCode(), null);
		assertEquals(MainMenuActivity.class.getName(),
				shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void colourAgainRedrawsTheSavedFills() throws Exception {
		startApp();
		// the fill point as a painting saves it, in floats
		java.nio.file.Files.write(saved("20130724192112.dat").toPath(), ("{\"name\":\"image1_03\",\"album\":\"Default1\","
				+ "\"objectdraw\":[{\"name\":\"BucketPoint\",\"id\":1,\"x\":360.5,\"y\":380.5,\"color\":-14774017}]}").getBytes());
		Intent intent = new Intent().putExtra(IActivityConstants.KEY_COLOR_IT_AGAIN, "20130724192112")
				.putExtra("dirSrc", "Default").putExtra(PaintActivity.IS_GO_TO_MENU, true);
		PaintActivity paint = open(PaintActivity.class, intent).get();
		final PaintViewV3 view = (PaintViewV3) paint.findViewById(R.id.paint_view);
		// isSelfLoad is also waited on, so the redraw from the saved data has finished before any
		// pixels are read.
		waitUntil(() -> view.isInitialized() && view.isSelfLoad
				&& view.getVisibility() == android.view.View.VISIBLE);
		int c = view.getWidth() / 2;
		assertEquals(0xFF1E90FF, PaintTest.pixel(view, c, c));
		assertEquals(0xFFFFFFFF, PaintTest.pixel(view, 2, 2));
	}

	@Test
	public void aDamagedSavedPaintingGoesBackToTheGallery() throws Exception {
		startApp();
		// A colour written as an empty string cannot be read as an int, so loading this file
		// fails.
		java.nio.file.Files.write(saved("20130724192112.dat").toPath(), ("{\"name\":\"image1_01\",\"album\":\"Default1\","
				+ "\"objectdraw\":[{\"name\":\"BucketPoint\",\"id\":1,\"x\":5,\"y\":5,\"color\":\"\"}]}").getBytes());
		Intent intent = new Intent().putExtra(IActivityConstants.KEY_COLOR_IT_AGAIN, "20130724192112")
				.putExtra("dirSrc", "Default");
		PaintActivity paint = open(PaintActivity.class, intent).get();
		// The failed load starts the gallery again and shows the toast checked below.
		assertEquals(GaleryActivity.class.getName(), nextStarted(paint).getComponent().getClassName());
		assertEquals("Could not load this file!", ShadowToast.getTextOfLatestToast());
	}
}

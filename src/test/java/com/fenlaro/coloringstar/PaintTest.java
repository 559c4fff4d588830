/*
 * Exercises the paint screen end to end: choosing a picture, bucket fills, brush and eraser
 * strokes, picking a colour, placing a decoration, saving, the question on back, and the tool menu
 * for small screens. Static helpers here are shared with other test classes. openPainting starts
 * the app and waits for the picture to load in the background. tap, drag and touch build
 * MotionEvents by hand. pixel renders the whole view to sample what the user would see.
 * Robolectric does not start sub-screens such as the colour table, so each is built separately and
 * its result is passed back through answer.
 */
package com.fenlaro.coloringstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;

import com.fenlaro.view.PaintViewV3;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.CheckBox;

import com.fenlaro.menu.MenuIngame2;
import com.fenlaro.utils.Utils;
import com.fenlaro.menu.MenuSelectWhiteFrame;
import com.fenlaro.view.PencilView;
import com.fenlaro.view.PickColorButton;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

public class PaintTest extends AppTestBase {

	@Test
	public void choosingAPictureOpensItInThePaintScreen() throws Exception {
		MainMenuActivity menu = startApp();
		((com.devsmart.android.ui.HorizontalListView) menu.findViewById(R.id.lv_icon))
				.performItemClick(null, 1, -1);
		// The click on the second album icon starts the picture screen; the test takes that intent
		// from the shadow and opens it by hand.
		Intent choose = shadowOf(menu).getNextStartedActivity();
		final SelectWhiteFramePictureActivity pictures = open(SelectWhiteFramePictureActivity.class, choose).get();
		final GridView grid = (GridView) pictures.findViewById(R.id.gv_white_frame_album);
		waitUntil(() -> grid.getAdapter() != null);
		assertEquals(3, grid.getAdapter().getCount());
		// The grid makes no children until populated, so without this getChildAt(0) would be null.
		shadowOf(grid).populateItems();
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent paint = shadowOf(pictures).getNextStartedActivity();
		assertEquals(PaintActivity.class.getName(), paint.getComponent().getClassName());
		// The first picture of album Default1 passes its name as both imgSrc and resId.
		assertEquals("Default1", paint.getStringExtra("dirSrc"));
		assertEquals("image1_01", paint.getStringExtra("imgSrc"));
		assertEquals("image1_01", paint.getStringExtra("resId"));
		pictures.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertEquals(MenuSelectWhiteFrame.class.getName(),
				shadowOf(pictures).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Returns only once the view reports it is initialized and visible. Taps before then would hit
	 * a picture that has not loaded.
	 */
	static PaintActivity openPainting(String imgSrc) throws Exception {
		startApp();
		Intent intent = new Intent().putExtra("dirSrc", "Default1").putExtra("imgSrc", imgSrc)
				.putExtra("resId", imgSrc);
		final PaintActivity paint = open(PaintActivity.class, intent).get();
		final PaintViewV3 view = (PaintViewV3) paint.findViewById(R.id.paint_view);
		waitUntil(() -> view.isInitialized() && view.getVisibility() == android.view.View.VISIBLE);
		return paint;
	}

	/**
	 * Down and up at the same point and time, which the view takes as a single tap.
	 */
	static void tap(PaintViewV3 view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
	}

	/**
	 * Draws the whole view into a new bitmap, so the sample includes every visible layer: fills,
	 * strokes and decorations together.
	 */
	static int pixel(PaintViewV3 view, int x, int y) {
		android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				android.graphics.Bitmap.Config.ARGB_8888);
		view.draw(new android.graphics.Canvas(b));
		return b.getPixel(x, y);
	}

	/**
	 * Makes ten moves 20 ms apart along a straight line, then lifts at 220 ms. For example,
	 * drag(view, 10, y, 60, y) moves through x 15, 20 and on up to 60.
	 */
	static void drag(PaintViewV3 view, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE,
					x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	/**
	 * Same as tap but for any View; used here on the pencil strip.
	 */
	static void touch(android.view.View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Answers the screen that the activity opened last with the given result. */
	static void answer(Activity activity, int resultCode, Intent data) {
		// Takes the intent the activity last started for result, which removes it from the queue,
		// and returns the result to the activity. If nothing was started for result, this
		// dereferences null and throws.
		Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(asked, resultCode, data);
		// Runs the work the result posts, so the screen is updated before the caller checks it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void paintingWithBucketBrushColourTableDecorationAndSave() throws Exception {
		final PaintActivity paint = openPainting("image1_01");
		PaintViewV3 view = (PaintViewV3) paint.findViewById(R.id.paint_view);
		int c = view.getWidth() / 2;
		tap(view, c, c);
		// The first centre tap fills with the starting colour 0xFF1E90FF. The corner, outside the
		// shape, stays white.
		assertEquals(0xFF1E90FF, pixel(view, c, c));
		assertEquals(0xFFFFFFFF, pixel(view, 2, 2));

		// a brush stroke outside the shape paints over it
		paint.findViewById(R.id.btn_brush).performClick();
		// Drawn 12 pixels above the bottom: inside the picture but outside the filled region.
		drag(view, 10, view.getHeight() - 12, 60, view.getHeight() - 12);
		assertEquals(0xFF1E90FF, pixel(view, 35, view.getHeight() - 12));

		// a colour from the table becomes the first pencil
		paint.findViewById(R.id.btn_pick_color).performClick();
		SelectColorActivity table = Robolectric.buildActivity(SelectColorActivity.class).setup().get();
		ArrayList<PickColorButton> buttons = new ArrayList<PickColorButton>();
		table.findAllPickColorButtons(buttons);
		PickColorButton turquoise = null;
		for (PickColorButton b : buttons) {
			// Finds the table's turquoise button by its colour. Clicking it makes that colour
			// value the result code.
			if (b.getColor() == 0xFF00CED1) {
				turquoise = b;
			}
		}
		turquoise.performClick();
		assertEquals(0xFF00CED1, shadowOf(table).getResultCode());
		// The colour goes back as the result code, with no data intent.
		answer(paint, 0xFF00CED1, null);
		PencilView pencils = (PencilView) paint.findViewById(R.id.list_pencil);
		// The strip is drawn once before it is touched, as it would be on screen.
		pencils.draw(new Canvas(Bitmap.createBitmap(pencils.getWidth(), pencils.getHeight(), Bitmap.Config.ARGB_8888)));
		// The strip's width is split into 11 pencil slots. For a width of 550, slot is 50, so the
		// touches land at x 75 (second pencil) then x 25 (first), both at 70% of the height.
		int slot = pencils.getWidth() / 11;
		touch(pencils, slot + slot / 2, pencils.getHeight() * 7 / 10);
		touch(pencils, slot / 2, pencils.getHeight() * 7 / 10);
		paint.findViewById(R.id.btn_bucket).performClick();
		// The corner, left white by the first fill, now takes the new first pencil's colour.
		tap(view, 2, 2);
		assertEquals(0xFF00CED1, pixel(view, 2, 2));

		// a decoration is added where the user taps
		paint.findViewById(R.id.btn_deco).performClick();
		AddItemActivity decorations = Robolectric.buildActivity(AddItemActivity.class).setup().get();
		GridView grid = (GridView) decorations.findViewById(R.id.gv_add_item);
		shadowOf(grid).populateItems();
		// Picks the first decoration; its result intent is handed to the paint screen unchanged.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(decorations).getResultCode());
		answer(paint, Activity.RESULT_OK, shadowOf(decorations).getResultIntent());
		// The decoration appears where the tap lands, a quarter of the way down.
		tap(view, c, view.getHeight() / 4);
		assertEquals(0xFFFDD835, pixel(view, c, view.getHeight() / 4));

		// Save writes the picture and its data, and says where
		paint.findViewById(R.id.btn_save).performClick();
		final File folder = new File(Environment.getExternalStorageDirectory(), "fenlaro/Coloring/save_image");
		// Saving is asynchronous, so the test waits for the files and then the toast.
		waitUntil(() -> folder.list().length == 8 && ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Saved image path:  /fenlaro/Coloring/save_image/"));
		assertTrue(view.IsSaved);
	}

	@Test
	public void strokesAreRecordedAsTheyAreDrawn() throws Exception {
		// Stored before the screen opens, so the eraser starts at width 36.
		Utils.saveIntSetting(org.robolectric.RuntimeEnvironment.getApplication(), "size ereser", 36);
		PaintActivity paint = openPainting("image1_01");
		PaintViewV3 view = (PaintViewV3) paint.findViewById(R.id.paint_view);
		// brush, then the wider eraser, then a pencil brings the brush back at its own width
		paint.findViewById(R.id.btn_brush).performClick();
		paint.findViewById(R.id.btn_eraser).performClick();
		PencilView pencils = (PencilView) paint.findViewById(R.id.list_pencil);
		pencils.draw(new Canvas(Bitmap.createBitmap(pencils.getWidth(), pencils.getHeight(), Bitmap.Config.ARGB_8888)));
		// Half a slot in from the left is the first pencil.
		touch(pencils, pencils.getWidth() / 22, pencils.getHeight() * 7 / 10);
		int y = view.getHeight() - 40;
		drag(view, 10, y, 60, y);
		// The stroke colours the row it follows but not 14 pixels below. So its width is under 28,
		// narrower than the eraser set at 36.
		assertFalse(0xFFFFFFFF == pixel(view, 35, y));
		assertEquals(0xFFFFFFFF, pixel(view, 35, y + 14));

		// erasing while zoomed in records the points of the picture that it erases
		for (int i = 0; i < 5; i++) {
			// Five zoom steps make screen and picture coordinates differ.
			paint.findViewById(R.id.bt_zoomin).performClick();
		}
		paint.findViewById(R.id.btn_eraser).performClick();
		drag(view, 20, 150, 120, 150);
		paint.findViewById(R.id.btn_save).performClick();
		final File folder = new File(Environment.getExternalStorageDirectory(), "fenlaro/Coloring/save_image");
		waitUntil(() -> folder.list().length == 8 && ShadowToast.getTextOfLatestToast() != null);
		for (String name : folder.list()) {
			// Each save file, except those with the excluded name prefix, is read as JSON. The
			// last entry of its objectdraw array is the erase stroke.
			if (name.endsWith(".dat") && !name.startsWith("2013")) {
				JSONArray drawn = new JSONObject(new String(java.nio.file.Files.readAllBytes(
						new File(folder, name).toPath()))).getJSONArray("objectdraw");
				JSONArray erased = drawn.getJSONObject(drawn.length() - 1).getJSONArray("points");
				assertTrue(erased.length() > 2);
				for (int i = 0; i < erased.length(); i++) {
					// The stroke runs along screen y 150 but records about 100 (within 1), its
					// position in the zoomed picture.
					assertEquals(100, erased.getJSONObject(i).getDouble("y"), 1);
				}
			}
		}
	}

	@Test
	public void backAfterAChangeAsksToSaveDiscardOrStay() throws Exception {
		PaintActivity paint = openPainting("image1_02");
		PaintViewV3 view = (PaintViewV3) paint.findViewById(R.id.paint_view);
		// One fill marks the picture as changed, which is why back asks before leaving.
		tap(view, view.getWidth() / 2, view.getHeight() / 2);
		paint.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		assertEquals("Yes", ask.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals("No", ask.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
		assertEquals("Cancel", ask.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		// No, the neutral button, leaves without saving, so the activity finishes.
		ask.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(paint.isFinishing());
	}

	@Test
	public void whitePaperOpensInBrushMode() throws Exception {
		startApp();
		Intent intent = new Intent().putExtra("dirSrc", "Default1").putExtra("resId", "white_frame.png")
				.putExtra("imgSrc", "white_frame").putExtra(PaintActivity.IS_GO_TO_MENU, true);
		PaintActivity paint = open(PaintActivity.class, intent).get();
		assertTrue(((CheckBox) paint.findViewById(R.id.btn_brush)).isChecked());
		assertFalse(((CheckBox) paint.findViewById(R.id.btn_bucket)).isChecked());
	}

	@Test
	public void menuKeyOnASmallScreenOpensTheToolMenuWhoseButtonsChooseTools() throws Exception {
		PaintActivity paint = openPainting("image1_03");
		PaintViewV3 view = (PaintViewV3) paint.findViewById(R.id.paint_view);
		// Brush is chosen first, so the bucket result below has to switch tools to pass.
		paint.findViewById(R.id.btn_brush).performClick();
		paint.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		// Peeked rather than taken, so answer can still take it below.
		Intent asked = shadowOf(paint).peekNextStartedActivityForResult().intent;
		assertEquals(MenuIngame2.class.getName(), asked.getComponent().getClassName());
		int[] buttons = { R.id.bt_menu2_move, R.id.bt_menu2_bucket, R.id.bt_menu2_brush,
				R.id.bt_menu2_deco, R.id.bt_menu2_eraser, R.id.bt_menu2_select_pic,
				R.id.bt_menu2_opacity, R.id.bt_menu2_save, R.id.bt_menu2_share };
		for (int i = 0; i < buttons.length; i++) {
			// A fresh menu for each button, since each click sets that menu's one result.
			MenuIngame2 menu = Robolectric.buildActivity(MenuIngame2.class).setup().get();
			menu.findViewById(buttons[i]).performClick();
			// Result codes follow the button order from 12001: move 12001, bucket 12002, brush
			// 12003, and so on up to share 12009.
			assertEquals(12001 + i, shadowOf(menu).getResultCode());
		}
		// 12002 is the bucket, so the centre tap fills again.
		answer(paint, 12002, null);
		int c = view.getWidth() / 2;
		tap(view, c, c);
		assertEquals(0xFF1E90FF, pixel(view, c, c));
	}
}

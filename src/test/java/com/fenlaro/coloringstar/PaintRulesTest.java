/*
 * Checks the painting rules underneath the paint screen: the raw flood fill over a byte mask,
 * which outline brightness counts as paintable, that saved drawing data parses back to the same
 * fills, and how ResourceLoader maps the names its callers pass to resources. The paint-screen
 * cases open a real picture through PaintTest.openPainting and judge results by rendered pixels.
 */
package com.fenlaro.coloringstar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.widget.ProgressBar;

import com.fenlaro.loader.ResourceLoader;
import com.fenlaro.object.BucketPoint;
import com.fenlaro.object.JsonParsingPoints;
import com.fenlaro.object.PencilItem;
import com.fenlaro.task.InitPaintTask;
import com.fenlaro.utils.FloodFill;
import com.fenlaro.utils.JsonUtils;
import com.fenlaro.view.PaintViewV3;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

public class PaintRulesTest extends AppTestBase {

	@Test
	public void floodFillStaysInsideItsRegion() {
		// a 5x5 mask: a closed border (0) around three open pixels in the middle row, and an
		// open pixel outside the border in the corner
		byte[] mask = {
				1, 0, 0, 0, 0,
				0, 0, 0, 0, 0,
				0, 1, 1, 1, 0,
				0, 0, 0, 0, 0,
				0, 0, 0, 0, 0 };
		// The mask is row-major, index y*5 + x. The start (2,2) is index 12, so the fill spreads
		// along its row to 11 and 13 and stops at the border. The open corner at index 0 is left
		// untouched.
		int[] pixels = new int[25];
		FloodFill.fillRaw(2, 2, 5, 5, mask, pixels, 7);
		int[] expected = new int[25];
		expected[11] = expected[12] = expected[13] = 7;
		assertArrayEquals(expected, pixels);
		// a start on a border fills nothing
		FloodFill.fillRaw(1, 1, 5, 5, mask, pixels, 9);
		assertArrayEquals(expected, pixels);
	}

	@Test
	public void onlyBrightPixelsOfAnOutlineArePaintable() throws Exception {
		PaintActivity paint = PaintTest.openPainting("image1_01");
		PaintViewV3 view = (PaintViewV3) paint.findViewById(R.id.paint_view);
		int w = view.getPaintWidth();
		// left half just above the brightness limit, right half just below it
		Bitmap outline = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(outline);
		Paint fill = new Paint();
		fill.setColor(Color.rgb(191, 191, 191));
		canvas.drawRect(0, 0, w / 2, w, fill);
		fill.setColor(Color.rgb(190, 190, 190));
		canvas.drawRect(w / 2, 0, w, w, fill);
		// Loads the grey square in place of the picture's outline; true means it was accepted.
		assertTrue(view.loadFromBitmap(outline,
				new InitPaintTask(new ProgressBar(paint), view, outline, null, null)));
		PaintTest.tap(view, 20, 20);
		// The left half, grey 191, is paintable and takes the fill colour. The right half, grey
		// 190, is treated as outline and shows black.
		assertEquals(0xFF1E90FF, PaintTest.pixel(view, 20, 20));
		assertEquals(Color.BLACK, PaintTest.pixel(view, w / 2 + 10, 20));
	}

	@Test
	public void savedPaintingDataReadsBackTheSameFills() throws Exception {
		final PaintActivity paint = PaintTest.openPainting("image1_02");
		PaintViewV3 view = (PaintViewV3) paint.findViewById(R.id.paint_view);
		PaintTest.tap(view, 150, 140);
		paint.findViewById(R.id.btn_save).performClick();
		final File folder = new File(Environment.getExternalStorageDirectory(), "fenlaro/Coloring/save_image");
		// Saving runs in the background, so the test waits for the folder to fill and for IsSaved.
		waitUntil(() -> folder.list().length == 8 && view.IsSaved);
		String saved = null;
		for (String name : folder.list()) {
			// checkOurFile picks out the files that came with the app, so the remaining .dat name
			// is the new save.
			if (name.endsWith(".dat") && !JsonParsingPoints.checkOurFile(name.replace(".dat", ""))) {
				saved = name.replace(".dat", "");
			}
		}
		JsonParsingPoints parsed = new JsonParsingPoints();
		assertTrue(parsed.parsingDrawObject(new JsonUtils(paint).readJsonFile(saved), saved));
		assertEquals("image1_02", parsed.getmPaintMetadata().getNamePaint());
		assertEquals("Default1", parsed.getmPaintMetadata().getAlbum());
		ArrayList<BucketPoint> fills = parsed.getmPaintMetadata().getListBucketPoints();
		// One tap makes exactly one bucket point, stored at the tap's coordinates with the fill
		// colour.
		assertEquals(1, fills.size());
		assertEquals(150f, fills.get(0).getX(), 0f);
		assertEquals(140f, fills.get(0).getY(), 0f);
		assertEquals(0xFF1E90FF, fills.get(0).getColor());
	}

	@Test
	public void resourceLoaderResolvesTheNamesItsCallersPass() {
		ResourceLoader loader = new ResourceLoader(RuntimeEnvironment.getApplication());
		// getIdByName drops the .png ending and returns known names as they are. It returns null
		// for a name with no resource.
		assertEquals("white_frame", loader.getIdByName("white_frame.png"));
		assertEquals("image1_03", loader.getIdByName("thumb1_03".replace("thumb1", "image1")));
		assertEquals("add_item_3", loader.getIdByName("add_item_3"));
		assertNull(loader.getIdByName("add_item_99"));
		assertNotNull(loader.getResouceByName("cp_1e90ff.png", false));
		assertEquals(480, loader.getBitmapById("white_frame.png").getWidth());
		// randomOutlineId picks among the outlines of the given album, whose ids carry the album's
		// number.
		assertTrue(loader.randomOutlineId(2).startsWith("image2_"));
		assertEquals(3, loader.getAllThumbResouce(1).size());
		assertEquals("thumb2_01", loader.getAllThumbResouce(2).get(0).getName());
		ArrayList<PencilItem> pencils = loader.getListPencil();
		assertEquals(11, pencils.size());
		// Of the 11 pencils, the sixth holds the colour the fills above start with.
		assertEquals("1e90ff", pencils.get(5).getColor());
	}
}

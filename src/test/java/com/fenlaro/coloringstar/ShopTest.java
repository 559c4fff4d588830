package com.fenlaro.coloringstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.devsmart.android.ui.HorizontalListView;
import com.fenlaro.coloringstar.virtualgoods.ActivityVGMain;
import com.fenlaro.coloringstar.virtualgoods.VGShopItemAdapter;
import com.fenlaro.coloringstar.virtualgoods.db.VGDatabaseManipulation;
import com.fenlaro.coloringstar.virtualgoods.db.VGItem;
import com.fenlaro.coloringstar.virtualgoods.utils.VGConnection;
import com.fenlaro.coloringstar.virtualgoods.utils.VGCore;
import com.fenlaro.coloringstar.virtualgoods.utils.VGUtility;
import com.fenlaro.object.VGItemDisplay;
import com.fenlaro.view.PaintViewV3;
import com.tapjoy.TapjoyConnect;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubserver.VirtualGoodsServer;

public class ShopTest extends AppTestBase {
	static VirtualGoodsServer server;

	/** The virtual-goods stand-in, on the port the app is pointed at by default. */
	static VirtualGoodsServer server() throws Exception {
		if (server == null) {
			server = new VirtualGoodsServer(VirtualGoodsServer.DEFAULT_PORT);
		}
		return server;
	}

	@Before
	public void startServer() throws Exception {
		server().purchases.clear();
		server.refuseData = false;
		// the user starts unpaid in every test
		if (TapjoyConnect.getTapjoyConnectInstance() != null) {
			TapjoyConnect.getTapjoyConnectInstance().setBalanceForTest(0);
		}
	}

	static File pack(String name) {
		return new File(Environment.getExternalStorageDirectory(), "fenlaro/Coloring/VG/" + name);
	}

	static ActivityVGMain openShop(Intent intent) throws Exception {
		return shopController(intent).get();
	}

	static ActivityController<ActivityVGMain> shopController(Intent intent) throws Exception {
		final ActivityController<ActivityVGMain> controller = open(ActivityVGMain.class, intent);
		final ListView list = (ListView) controller.get().findViewById(R.id.lv_item);
		waitUntil(() -> list.getAdapter().getCount() > 0 && !GalleryTest.isLoading(controller.get()));
		return controller;
	}

	static VGItem item(ActivityVGMain shop, int itemId) {
		ListView list = (ListView) shop.findViewById(R.id.lv_item);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			VGItem item = (VGItem) list.getAdapter().getItem(i);
			if (item.ItemId == itemId) {
				return item;
			}
		}
		return null;
	}

	/** Opens the item's row, taps its buy button and answers Yes. */
	static void buy(ActivityVGMain shop, int itemId) {
		ListView list = (ListView) shop.findViewById(R.id.lv_item);
		VGShopItemAdapter adapter = (VGShopItemAdapter) list.getAdapter();
		int position = adapter.getCount();
		while (((VGItem) adapter.getItem(--position)).ItemId != itemId) {
		}
		VGItem item = (VGItem) adapter.getItem(position);
		item.IsOpen = true;
		adapter.getView(position, null, list).findViewById(R.id.tv_buy).performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String guid() {
		return VGCore.getInstance().getUserID();
	}

	@Test
	public void buyingALockedPackDownloadsItAndUnlocksItsPictures() throws Exception {
		MainMenuActivity menu = startApp();
		((HorizontalListView) menu.findViewById(R.id.lv_icon)).performItemClick(null, 4, 2);
		ActivityController<ActivityVGMain> controller = shopController(shadowOf(menu).getNextStartedActivity());
		final ActivityVGMain shop = controller.get();
		assertEquals(8, ((ListView) shop.findViewById(R.id.lv_item)).getAdapter().getCount());
		assertTrue(item(shop, 2).IsOpen);

		// unpaid: no ruby, so the offers open and nothing is bought
		buy(shop, 2);
		waitUntil(() -> shop.getString(R.string.not_enough_ruby_getmore).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server.owned(guid()).isEmpty());

		TapjoyConnect.getTapjoyConnectInstance().setBalanceForTest(50);
		// back from the offer wall
		controller.pause().resume();
		final TextView ruby = (TextView) shop.findViewById(R.id.tv_ruby);
		waitUntil(() -> "50".equals(ruby.getText().toString()));
		buy(shop, 2);
		waitUntil(() -> item(shop, 2).Status == VGItem.STATE_PURCHASED);
		assertTrue(server.owned(guid()).contains(2));
		assertEquals("30", ruby.getText().toString());
		assertTrue(new File(pack("Christmas"), "480x480/image_02.png").exists());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(shop).getBoolean("2_AC", false));

		// back in the main menu the pack is unlocked and its first picture opens to paint
		MainMenuActivity again = open(MainMenuActivity.class, new Intent()).get();
		HorizontalListView albums = (HorizontalListView) again.findViewById(R.id.lv_icon);
		assertTrue(((VGItemDisplay) albums.getAdapter().getItem(4)).IsActive);
		albums.performItemClick(null, 4, 2);
		final SelectWhiteFramePictureActivity pictures = open(SelectWhiteFramePictureActivity.class,
				nextStarted(again)).get();
		final GridView grid = (GridView) pictures.findViewById(R.id.gv_white_frame_album);
		waitUntil(() -> grid.getAdapter() != null);
		assertEquals(2, grid.getAdapter().getCount());
		shadowOf(grid).populateItems();
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		PaintActivity paint = open(PaintActivity.class, nextStarted(pictures)).get();
		final PaintViewV3 view = (PaintViewV3) paint.findViewById(R.id.paint_view);
		waitUntil(() -> view.isInitialized() && view.getVisibility() == android.view.View.VISIBLE);
		PaintTest.tap(view, view.getWidth() / 2, view.getHeight() / 2);
		assertEquals(0xFF1E90FF, PaintTest.pixel(view, view.getWidth() / 2, view.getHeight() / 2));
	}

	@Test
	public void catalogueKeepsTheNewestVersionThatIsNotBeta() throws Exception {
		ArrayList<VGItem> items = VGUtility.parsingGetAllItemsResponse(VGConnection.getAllItemsFromServer());
		assertEquals(8, items.size());
		VGItem christmas = items.get(1);
		assertEquals("Christmas", christmas.ItemName);
		assertEquals(2, christmas.Version);
		assertEquals("christmas.zip", christmas.DataFileUrl);
		assertEquals("Two pictures of the Christmas pack.", christmas.DetailDesc);
		// an item without a detail description gets none of the one before it
		JSONObject response = new JSONObject(VGConnection.getAllItemsFromServer());
		response.getJSONArray("result").getJSONObject(1).put("attributes", new JSONArray());
		assertEquals("", VGUtility.parsingGetAllItemsResponse(response.toString()).get(1).DetailDesc);
	}

	@Test
	public void anItemTheUserOwnsDownloadsWithoutCharge() throws Exception {
		startApp();
		TapjoyConnect.getTapjoyConnectInstance().setBalanceForTest(100);
		final ActivityVGMain shop = openShop(new Intent());
		// bought on another device since the shop was opened
		server.owned(guid()).add(3);
		buy(shop, 3);
		waitUntil(() -> item(shop, 3).Status == VGItem.STATE_PURCHASED);
		assertEquals("100", ((TextView) shop.findViewById(R.id.tv_ruby)).getText().toString());
		assertTrue(pack("Pretty Dolls").isDirectory());
	}

	@Test
	public void aFailedDownloadMarksTheItemFailed() throws Exception {
		startApp();
		server.refuseData = true;
		TapjoyConnect.getTapjoyConnectInstance().setBalanceForTest(100);
		final ActivityVGMain shop = openShop(new Intent());
		buy(shop, 4);
		waitUntil(() -> item(shop, 4).Status == VGItem.STATE_DOWNLOAD_FAILED);
		assertFalse(pack("Lovely Fairy").exists());
	}

	@Test
	public void aPackThatCannotBeUnpackedIsMarkedFailed() throws Exception {
		startApp();
		// a file stands where the pack's folder is to be made
		assertTrue(pack("").isDirectory() || pack("").mkdirs());
		assertTrue(pack("Lovely Fairy").createNewFile());
		TapjoyConnect.getTapjoyConnectInstance().setBalanceForTest(100);
		final ActivityVGMain shop = openShop(new Intent());
		buy(shop, 4);
		waitUntil(() -> item(shop, 4).Status == VGItem.STATE_DOWNLOAD_FAILED
				|| item(shop, 4).Status == VGItem.STATE_PURCHASED);
		assertEquals(VGItem.STATE_DOWNLOAD_FAILED, item(shop, 4).Status);
	}

	@Test
	public void aPendingDownloadResumesWhenTheShopOpens() throws Exception {
		startApp();
		ActivityVGMain first = openShop(new Intent());
		VGItem kids = item(first, 5);
		VGDatabaseManipulation database = new VGDatabaseManipulation(first);
		assertTrue(database.createNewAsset(kids));
		// a closed connection opens again, and one item reads its stored status as the list does
		database.close();
		assertEquals(VGItem.STATE_PENDING, new VGDatabaseManipulation(first).retrieveVGItem(5).Status);
		first.finish();
		final ActivityVGMain shop = openShop(new Intent());
		waitUntil(() -> item(shop, 5).Status == VGItem.STATE_PURCHASED);
		assertTrue(new File(pack("Kids Pack"), "480x480/thumb_01.png").exists());
	}

	@Test
	public void aZipEntryOutsideTheFolderIsRefused() throws Exception {
		File zip = File.createTempFile("pack", ".zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("Pack/../../evil.png"));
			out.write(1);
			out.closeEntry();
		}
		File folder = new File(zip.getParentFile(), "unpacked" + System.nanoTime());
		assertFalse(VGUtility.extractZipFileToFolder(zip, folder.getPath() + "/"));
		assertFalse(new File(folder.getParentFile(), "evil.png").exists());
	}
}

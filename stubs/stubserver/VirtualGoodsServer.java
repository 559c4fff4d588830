/*
 * Stand-in for the virtual-goods server (a game's server that can't be reached from here), on
 * this machine. It answers the four methods of virtual_good/services.php from its own state: the
 * catalogue in catalogue.json beside this file, and the purchases it records per guid. Under
 * virtual_good/data/ it serves each pack's thumbnail and zip, made on request: the zip's top
 * folder is the pack's name, holding 480x480/ (thumb_NN.png, image_NN.png) and xlarge/
 * (thumb_NN.png, xlimage_NN.png), plain outlines stored in the pack image format.
 * Run alone: mvn -q exec:java -Dexec.mainClass=stubserver.VirtualGoodsServer
 * -Dexec.classpathScope=test
 */
package stubserver;

import com.fenlaro.imgprocesing.ImageProcessUtils;
import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class VirtualGoodsServer extends StubHttp {
	public static final int DEFAULT_PORT = 18642;
	private static final int[] PACK_FORMAT = { 3, 4, 13 };
	private static final int PICTURES = 2;
	private final JSONArray catalogue;
	/** guid -> the ids of the items it owns */
	public final Map<String, Set<Integer>> purchases = new ConcurrentHashMap<String, Set<Integer>>();
	/** While set, the pack files are refused, as a broken download would be. */
	public volatile boolean refuseData;

	public VirtualGoodsServer(int port) throws IOException, JSONException {
		super(port);
		catalogue = new JSONArray(new String(Files.readAllBytes(
				new File("stubs/stubserver/catalogue.json").toPath()), StandardCharsets.UTF_8));
	}

	public static void main(String[] args) throws Exception {
		VirtualGoodsServer server = new VirtualGoodsServer(
				args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		System.out.println("Virtual-goods stand-in on " + server.baseUrl());
	}

	public Set<Integer> owned(String guid) {
		Set<Integer> ids = purchases.get(guid);
		if (ids == null) {
			ids = new TreeSet<Integer>();
			purchases.put(guid, ids);
		}
		return ids;
	}

	@Override
	protected void serve(HttpExchange exchange, String path, byte[] body) throws IOException {
		try {
			if (path.equals("/virtual_good/services.php")) {
				Map<String, String> form = form(new String(body, StandardCharsets.UTF_8));
				reply(exchange, 200, "application/json", answer(form).toString());
			} else if (path.startsWith("/virtual_good/data/") && !refuseData) {
				byte[] file = dataFile(path.substring("/virtual_good/data/".length()));
				if (file == null) {
					reply(exchange, 404, "text/plain", "not found");
				} else {
					reply(exchange, 200, "application/octet-stream", file);
				}
			} else {
				reply(exchange, 404, "text/plain", "not found");
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private synchronized JSONObject answer(Map<String, String> form) throws JSONException, IOException {
		String method = form.get("method");
		JSONObject reply = new JSONObject().put("success", true);
		if ("get_list_item".equals(method)) {
			JSONArray items = new JSONArray();
			for (int i = 0; i < catalogue.length(); i++) {
				JSONObject item = new JSONObject(catalogue.getJSONObject(i).toString());
				JSONArray versions = item.getJSONArray("item_version");
				for (int v = 0; v < versions.length(); v++) {
					JSONObject version = versions.getJSONObject(v);
					version.put("data_size", dataFile(version.getString("data_url")).length);
				}
				items.put(item);
			}
			return reply.put("result", items);
		}
		Set<Integer> owned = owned(form.get("guid"));
		if ("restore_purchased_item".equals(method)) {
			JSONArray items = new JSONArray();
			for (int id : owned) {
				items.put(new JSONObject().put("item_id", String.valueOf(id)));
			}
			return reply.put("result", items);
		}
		if ("purchase_item".equals(method)) {
			int id = Integer.parseInt(form.get("item_id"));
			if (item(id) == null) {
				return reply.put("success", false).put("result", -2);
			}
			return reply.put("result", owned.add(id) ? 1 : -1);
		}
		if ("update_purchased_item".equals(method)) {
			for (String id : form.get("items").split(",")) {
				if (!id.isEmpty()) {
					owned.add(Integer.parseInt(id));
				}
			}
			return reply.put("result", 1);
		}
		return reply.put("success", false).put("result", -2);
	}

	private JSONObject item(int id) throws JSONException {
		for (int i = 0; i < catalogue.length(); i++) {
			if (catalogue.getJSONObject(i).getInt("item_id") == id) {
				return catalogue.getJSONObject(i);
			}
		}
		return null;
	}

	/** A pack's thumbnail or zip by its name in the catalogue, or null. */
	private byte[] dataFile(String name) throws JSONException, IOException {
		for (int i = 0; i < catalogue.length(); i++) {
			JSONObject item = catalogue.getJSONObject(i);
			if (name.equals(item.getString("thumb_image")) || name.equals(item.getString("full_image"))) {
				return png(outline(96, i));
			}
			JSONArray versions = item.getJSONArray("item_version");
			for (int v = 0; v < versions.length(); v++) {
				if (name.equals(versions.getJSONObject(v).getString("data_url"))) {
					return pack(item.getString("item_name"), i);
				}
			}
		}
		return null;
	}

	private static byte[] pack(String itemName, int shape) throws IOException {
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		ZipOutputStream out = new ZipOutputStream(zip);
		for (int n = 1; n <= PICTURES; n++) {
			String number = String.format("%02d", n);
			put(out, itemName + "/480x480/thumb_" + number + ".png", 96, shape + n);
			put(out, itemName + "/480x480/image_" + number + ".png", 480, shape + n);
			put(out, itemName + "/xlarge/thumb_" + number + ".png", 96, shape + n);
			put(out, itemName + "/xlarge/xlimage_" + number + ".png", 480, shape + n);
		}
		out.close();
		return zip.toByteArray();
	}

	private static void put(ZipOutputStream out, String name, int size, int shape) throws IOException {
		out.putNextEntry(new ZipEntry(name));
		out.write(ImageProcessUtils.toByteArray(ImageProcessUtils.encodeByte(png(outline(size, shape)),
				PACK_FORMAT)));
		out.closeEntry();
	}

	/** Black lines of one plain shape on white: a ring, or a square every other time. */
	private static BufferedImage outline(int size, int shape) {
		BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, size, size);
		g.setColor(Color.BLACK);
		g.setStroke(new BasicStroke(Math.max(2, size / 80)));
		int m = size / 8;
		if (shape % 2 == 0) {
			g.drawOval(m, m, size - 2 * m, size - 2 * m);
		} else {
			g.drawRect(m, m, size - 2 * m, size - 2 * m);
		}
		g.dispose();
		return image;
	}

	private static byte[] png(BufferedImage image) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}

/*
 * Drives the app to its main menu inside the shared host and prints the window's view tree,
 * indented by depth, to standard output. It then renders the decor view into an ARGB_8888 bitmap
 * and writes it out as a PNG.
 */
package com.fenlaro.coloringstar;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.TwitterServer;

/**
 * The start, not part of the test run: starts the stand-in servers of stubs/ on this machine,
 * launches the app from SplashActivity, follows it into the
 * main menu, prints that screen's views and writes target/main-menu.png.
 * Run: mvn -B -ntp test -Dtest=AppStart
 */
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		// the stand-in servers of stubs/, on this machine
		ShopTest.server();
		new TwitterServer(0).useForTwitter4j();
		Activity screen = startApp();
		View root = screen.getWindow().getDecorView();
		System.out.println("== " + screen.getClass().getSimpleName());
		print(root, "");
		// The decor view already has its size because open() made the screen visible. A zero width
		// or height would make createBitmap throw.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		File file = new File("target/main-menu.png");
		// try-with-resources closes the file even if compress throws.
		try (FileOutputStream out = new FileOutputStream(file)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + file.getAbsolutePath());
	}

	static void print(View view, String indent) {
		String id = "";
		// Unset ids are negative, so only assigned ids are printed. An id with no resource entry,
		// such as one created at run time, makes the lookup throw and falls back to the plain
		// number.
		if (view.getId() > 0) {
			try {
				id = " #" + view.getResources().getResourceEntryName(view.getId());
			} catch (Exception e) {
				id = " #" + view.getId();
			}
		}
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		String shown = view.getVisibility() == View.VISIBLE ? "" : " (hidden)";
		System.out.println(indent + view.getClass().getSimpleName() + id + text + shown);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}

package com.fenlaro.coloringstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;

import java.io.File;

public class StartUpTest extends AppTestBase {

	@Test
	public void startCopiesDefaultPaintingsAndOpensMainMenu() throws Exception {
		MainMenuActivity menu = startApp();
		assertNotNull(menu);
		File saved = new File(Environment.getExternalStorageDirectory(), "fenlaro/Coloring/save_image");
		assertEquals(6, saved.list().length);
		assertTrue(new File(saved, "20130724192112.dat").exists());
	}
}

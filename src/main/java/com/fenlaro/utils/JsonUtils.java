/*
 * Saves and loads text data for saved images, either in the save_image folder on external storage
 * or in the app's private files folder. Utils.hasSDcard() picks the location, and both methods
 * check it the same way, so a read finds a write only when that check gives the same answer.
 * readJsonFile always turns the name into a .dat name, but writeJsonFile uses the name as given,
 * so callers should write under the .dat name. Failures are printed and never thrown.
 */
package com.fenlaro.utils;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public class JsonUtils {

	Context mContext;

	public JsonUtils(Context context) {
		this.mContext = context;
	}

	/**
	 * Does nothing when content is null. External storage replaces any existing file. If the
	 * save_image folder is missing, the FileWriter constructor throws IOException, which is only
	 * printed.
	 */
	public void writeJsonFile(String content, String namefile) {
		if (content != null) {
			if (Utils.hasSDcard()) {
				File mFile = new File(Environment.getExternalStorageDirectory(),
						"/fenlaro/Coloring/save_image/" + namefile);
				try {
					FileWriter fWriter = new FileWriter(mFile);
					fWriter.append(content);
					fWriter.flush();
					fWriter.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}

			} else {

				FileOutputStream fOut = null;
				OutputStreamWriter osw = null;
				try {
					// MODE_PRIVATE replaces any existing file of that name directly in the app's
					// files folder. No subfolder is used here.
					fOut = mContext.openFileOutput(namefile,
							Context.MODE_PRIVATE);
					osw = new OutputStreamWriter(fOut);
					if (content != null) {
						osw.write(content);
					}

					osw.flush();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (osw != null) {
							osw.close();
						}
						if (fOut != null) {
							fOut.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Returns the file's text, "" for an empty file, or null when the file cannot be opened or
	 * read. For example, "pic.png" and "pic" both become "pic.dat".
	 */
	public String readJsonFile(String nameImage) {
		File cacheDir = null;
		if (nameImage.contains(".png")) {
			nameImage = nameImage.replace(".png", ".dat");
		}
		if (!nameImage.contains(".dat")) {
			nameImage = (nameImage + ".dat").trim();
		}
		String output = "";
		if (Utils.hasSDcard()) {
			cacheDir = new File(Environment.getExternalStorageDirectory(),
					"/fenlaro/Coloring/save_image/" + nameImage);
			try {
				FileInputStream fIn = new FileInputStream(cacheDir);
				BufferedReader myReader = new BufferedReader(new InputStreamReader(fIn));
				String aDataRow = "";
				String aBuffer = "";
				// readLine drops line breaks and each line gets "\n" added back, so non-empty
				// external output always ends with a newline and CRLF becomes LF.
				while ((aDataRow = myReader.readLine()) != null) {
					aBuffer += aDataRow + "\n";
				}
				myReader.close();
				output = aBuffer;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				output = null;
			} catch (IOException e) {
				e.printStackTrace();
				output = null;
			}
		} else {
			try {
				// The internal branch decodes UTF-8 and copies characters unchanged in 1024-char
				// chunks, so it adds no trailing newline, unlike the external branch.
				FileInputStream fIn = mContext.openFileInput(nameImage);
				Writer writer = new StringWriter();
				char[] buffer = new char[1024];
				Reader reader = new BufferedReader(
						new InputStreamReader(fIn, "UTF-8"));
				int n;
				while ((n = reader.read(buffer)) != -1) {
					writer.write(buffer, 0, n);
				}
				output = writer.toString();
				reader.close();
				writer.close();
				fIn.close();
			} catch (Exception e) {
				e.printStackTrace();
				output = null;
			}
		}
		return output;
	}
}

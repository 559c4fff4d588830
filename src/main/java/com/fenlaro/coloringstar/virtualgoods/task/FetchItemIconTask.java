/*
 * Loads an item's thumbnail on a background thread, caching it as a file in the package's
 * temporary directory under the last path segment of the item's thumb URL, and downloading it from
 * the data path base only when that file is absent. The decoded image is stored on the item and
 * shown in the given image view. The task then tells the shared pool it is done, so the next
 * queued task can run. Callers pass the image view first and the item second to execute.
 */
package com.fenlaro.coloringstar.virtualgoods.task;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.fenlaro.coloringstar.virtualgoods.db.VGItem;
import com.fenlaro.coloringstar.virtualgoods.utils.VGCore;
import com.fenlaro.manager.PathManager;
import com.fenlaro.task.AsyncTaskPool;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class FetchItemIconTask extends AsyncTask<Object, Void, Drawable> {
	private ImageView itemIcon;
	private VGItem item;
	private AsyncTaskPool asyncTaskPool;
	private Context context;

	public FetchItemIconTask(Context mContext, AsyncTaskPool asyncTaskPool) {
		this.context = mContext;
		this.asyncTaskPool = asyncTaskPool;
	}

	@Override
	protected Drawable doInBackground(Object... params) {
		Drawable returnDrawable = null;
		// These casts sit outside the try, so arguments in the wrong order throw instead of
		// producing a null drawable.
		itemIcon = (ImageView) params[0];
		item = (VGItem) params[1];
		File f = null;
		try {
			String thumbPath = item.ThumbImageUrl;
			// For example "shop/icons/star.png" gives "star.png"; with no slash, lastIndexOf
			// returns -1, the start becomes 0, and the whole string is used.
			String imgName = thumbPath.substring(thumbPath.lastIndexOf("/") + 1, thumbPath.length());

			File dir = new File(PathManager.getTmpDirectory(context.getPackageName()));
			if (!dir.exists()) {
				dir.mkdirs();
			}

			f = new File(dir, imgName);
			if (!f.exists()) {
				URL fileURL = new URL(VGCore.getInstance().getDataPath() + item.ThumbImageUrl);
				URLConnection connection = fileURL.openConnection();
				connection.setConnectTimeout(15000);
				connection.setReadTimeout(30000);
				connection.connect();
				InputStream is = new BufferedInputStream(connection.getInputStream());

				FileOutputStream fo = new FileOutputStream(f);
				byte buffer[] = new byte[1024];
				int len;
				while ((len = is.read(buffer)) != -1) {
					fo.write(buffer, 0, len);
				}
				fo.close();
				is.close();
			}

			// Yields null when the file cannot be decoded.
			returnDrawable = Drawable.createFromPath(f.getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
			// A thumbnail cut short is dropped, so the next call fetches it again.
			if (f != null) {
				f.delete();
			}
		}
		return returnDrawable;
	}

	@Override
	protected void onPostExecute(Drawable result) {
		// The result may be null after a failure, which clears the view's image.
		asyncTaskPool.removeAndExecuteNext(this);
		item.ThumbImage = result;
		itemIcon.setImageDrawable(result);
	}
}

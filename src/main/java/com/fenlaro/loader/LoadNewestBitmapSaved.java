/*
 * Finds the saved image whose file name sorts last and decodes it at a requested size. The
 * constructor lists file names once: from a save_image folder on external storage when
 * Utils.hasSDcard() is true, otherwise from the app's files directory. getNewestName picks the
 * greatest name by String.compareTo, and getNewestBitmap looks that name up in the same folder and
 * decodes it. The decoded bitmap stays in a field until onDestroy recycles it.
 */
package com.fenlaro.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.fenlaro.utils.Utils;

import java.io.File;
import java.util.ArrayList;

public class LoadNewestBitmapSaved {
	private Context mContext;
	private ArrayList<String> mListImageName;
	private File cacheDir;
	Bitmap newestBitmap;
	public LoadNewestBitmapSaved(Context mContext){
		 mListImageName = new ArrayList<String>();
		 newestBitmap = null;
		this.mContext = mContext;
		 inIt();
			
	}
	private void inIt(){
	
		// On external storage the folder is created if it is absent and only names containing
		// ".png" are kept. The internal branch keeps every regular file.
		if(Utils.hasSDcard()){
			cacheDir = new File(Environment.getExternalStorageDirectory(),
					"/fenlaro/Coloring/save_image/");
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}
			if(cacheDir.listFiles() != null){
				String[] mList;
				int mLengthList = cacheDir.listFiles().length;

				mList = cacheDir.list();

				for (int i = 0; i < mLengthList; i++) {
					if(mList[i].contains(".png")){
						if (cacheDir.listFiles()[i].isFile()) {
							mListImageName.add(mList[i]);
						}
					}
					
				}
			}
			

		}
		else{
			File mFileSDcard = new File(mContext.getFilesDir()
					+ "/fenlaro/Coloring/save_image/");
			String[]  mList;
			mList = mFileSDcard.list();
			if(mList!=null){
				int mLengthList = mList.length;
				for (int i = 0; i < mLengthList; i++) {
					if (mFileSDcard.listFiles()[i].isFile()) {
						mListImageName.add(mList[i]);
					}
				}
			}
		}
		
	}
	
	public Bitmap getNewestBitmap(int REQ_WIDTH,int REQ_HEIGHT){
			String mNameNewest = getNewestName();
			// With no saved images it returns null and decodes nothing.
			if(mNameNewest==null){
				return null;
			}
			if(Utils.hasSDcard()){
				
				String[] mList;
				int mLengthList = cacheDir.list().length;
				mList = cacheDir.list();


				for (int i = 0; i < mLengthList; i++) {

					if (mNameNewest.equals(mList[i])) {
						String mPathFile = cacheDir.getAbsolutePath()
								+ "/" + mList[i];
						newestBitmap = Utils.decodeBitmapFromFile(mPathFile,REQ_WIDTH,REQ_HEIGHT);
						break;
					}
				}
			}
			else{
				File mFileSDcard = new File(mContext.getFilesDir()
						+ "/fenlaro/Coloring/save_image/");
				String[]  mList;
				mList = mFileSDcard.list();
				if(mList!=null){
					int mLengthList = mList.length;
					for (int i = 0; i < mLengthList; i++) {
						if (mNameNewest.equals(mList[i])) {
							String mPathFile = mContext.getFilesDir()
									+ "/fenlaro/Coloring/save_image/"
									+ mList[i];
							newestBitmap = Utils.decodeBitmapFromFile(mPathFile,REQ_WIDTH,REQ_HEIGHT);
							break;
						}
					}
				}
			}
			return newestBitmap;
	}
	
	public String getNewestName(){
		if(mListImageName.size()>0){
			String mName = mListImageName.get(0);
			for (int i = 0; i < mListImageName.size(); i++)
				if(mName.compareTo(mListImageName.get(i))<0){
					mName = mListImageName.get(i);
				}
			return mName;
		}
		return null;
	}
	
	public void onDestroy(){
		// Recycling frees the pixel memory, and setting the field to null makes a second call do
		// nothing.
		if(newestBitmap!=null){
			newestBitmap.recycle();
			newestBitmap = null;
		}
	}
}

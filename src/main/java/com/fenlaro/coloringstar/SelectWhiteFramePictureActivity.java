/*
 * Shows the thumbnails of one album in a grid and opens the painting screen for the picture the
 * user taps. onCreate first asks SplashActivity.checkNull whether the static loaders and screen
 * sizes set up by the splash screen still exist, and does nothing more if they are gone. Otherwise
 * it reads the album name from the intent, shows a progress dialog and starts GetDataTask. That
 * task fills mListItem off the main thread, then binds the adapter and the item-click handler on
 * the main thread. The back button and the Back key both return to MainMenuActivity with
 * BACK_MAIN_MENU set.
 */
package com.fenlaro.coloringstar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.fenlaro.adapter.ListAlbumAdapter;
import com.fenlaro.coloringstar.virtualgoods.ActivityVGMain;
import com.fenlaro.manager.FileDownloadManager;
import com.fenlaro.menu.IMenuConstants;
import com.fenlaro.menu.MenuSelectWhiteFrame;
import com.fenlaro.object.ImageItem;
import com.fenlaro.sound.BackgroundMusic;
import com.fenlaro.sound.SoundManager;
import com.fenlaro.utils.DeviceResolution;
import com.fenlaro.utils.Utils;

import java.util.ArrayList;

public class SelectWhiteFramePictureActivity extends Activity implements IMenuConstants, IActivityConstants {
	public static final String NEW_RESOURCE_ID = "resId";
	public final static String KEY_DIR_SRC = "dirSrc";
	public final static String KEY_IMG_SRC = "imgSrc";
	public static final String ITEM_ID = "item_id";
	public static final String ITEM_NAME = "item_name";
	public static final String KEY_SELECTED_IMAGE = "key_selected_image";
	public static int[] mPositionDecode = { 3, 4, 13 };
	private GridView mGridViewAlbum;
	private ListAlbumAdapter mListAdapter;
	private Button btBack;
	private Button btDownloadMore;
	private ProgressDialog mProgressDialog;
	/**
	 * True when checkNull found the splash state missing; checkNull has then already restarted
	 * SplashActivity and finished this screen, so no layout, views or task are set up.
	 */
	private boolean isResouceNull;
	private String nameAlbum = DEFAULT1;
	private ArrayList<ImageItem> mListItem = new ArrayList<ImageItem>();

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_DITHER, WindowManager.LayoutParams.FLAG_DITHER);
		isResouceNull = SplashActivity.checkNull(this);
		if (!isResouceNull) {
			setContentView(R.layout.layout_select_white_frame);
			findView();
			Bundle mBundle = getIntent().getExtras();
			if (mBundle != null) {
				nameAlbum = mBundle.getString(ITEM_NAME);
			}
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setCancelable(false);
			GetDataTask mTask = new GetDataTask();
			// From API 11 plain execute() runs tasks one at a time, so the thread-pool executor
			// lets this load run without queuing behind other AsyncTasks.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
			} else {
				mTask.execute((Void) null);
			}
		}
	}

	private void findView() {
		// One listener serves both buttons and tells them apart by view id.
		View.OnClickListener mOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_back: {
					Intent it = new Intent(SelectWhiteFramePictureActivity.this, MainMenuActivity.class);
					it.putExtra(MainMenuActivity.BACK_MAIN_MENU, true);
					startActivity(it);
					finish();
					BackgroundMusic.isAllowBgmPlay = true;
				}
					break;
				case R.id.btn_download_more: {
					Intent intent = new Intent(SelectWhiteFramePictureActivity.this, ActivityVGMain.class);
					SelectWhiteFramePictureActivity.this.startActivity(intent);
				}
					break;
				default:
					break;
				}
			}
		};
		btBack = (Button) findViewById(R.id.btn_back);
		btDownloadMore = (Button) findViewById(R.id.btn_download_more);
		btBack.setOnClickListener(mOnClickListener);
		btDownloadMore.setOnClickListener(mOnClickListener);
		mGridViewAlbum = (GridView) findViewById(R.id.gv_white_frame_album);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Menu and Back are reported as handled; any other key goes to the default handling.
		// isAllowBgmPlay is set for every key, including those passed on.
		boolean bReturn = true;
		BackgroundMusic.isAllowBgmPlay = true;
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// display the menu when Menu key is pressed.
			Intent i = new Intent(SelectWhiteFramePictureActivity.this, MenuSelectWhiteFrame.class);
			// Request code 1000 is matched in onActivityResult, where a result code of 1001 from
			// the menu closes this screen.
			startActivityForResult(i, 1000);
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent it = new Intent(SelectWhiteFramePictureActivity.this, MainMenuActivity.class);
			it.putExtra(MainMenuActivity.BACK_MAIN_MENU, true);
			startActivity(it);
			finish();
		} else {
			bReturn = super.onKeyDown(keyCode, event);
		}
		return bReturn;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1000 && resultCode == 1001) {
			finish();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onPause() {
		BackgroundMusic.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		BackgroundMusic.onResume(SelectWhiteFramePictureActivity.this);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		try {
			// The list can be null here if the loader returned null. Each item gets its own
			// onDestroy before the list is cleared.
			if (mListItem != null) {
				for (int i = 0; i < mListItem.size(); i++) {
					mListItem.get(i).onDestroy();
				}
				mListItem.clear();
				mListItem = null;
			}
			// Dismisses a dialog still showing when the screen is destroyed during loading, so it
			// is not left attached to a dead window.
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		super.onDestroy();
		Utils.onDestroy(R.id.rl_white_frame, SelectWhiteFramePictureActivity.this);
	}

	/**
	 * Loads the album's items in the background, with a non-cancelable progress dialog shown from
	 * before the load until it finishes.
	 */
	public class GetDataTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				mProgressDialog.setMessage("Please wait...");
				mProgressDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				
				// here we hard code name of Album, just check name of
				// Default1 or Default2.
				if (nameAlbum.equals(DEFAULT1)) {
					mListItem = SplashActivity.mResourceLoader.getAllThumbResouce(1);
				}else if(nameAlbum.equals(DEFAULT2)){
					mListItem = SplashActivity.mResourceLoader.getAllThumbResouce(2);
				} 
				// end here we hard code
				else {
					FileDownloadManager  mFileDownloadManager =new FileDownloadManager(SelectWhiteFramePictureActivity.this);
					mListItem = mFileDownloadManager.getListImage(nameAlbum);
				}

			} catch (Exception ex) {
				// On an exception mListItem keeps its previous value, at first the empty list from
				// the field, so the grid is shown empty.
				ex.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}

				// A null list from either loader leaves the grid with no adapter and no click
				// handler.
				if (mListItem != null) {
					mListAdapter = new ListAlbumAdapter(SelectWhiteFramePictureActivity.this, mListItem);
					mGridViewAlbum.setAdapter(mListAdapter);
					mGridViewAlbum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							SoundManager.playSound(SelectWhiteFramePictureActivity.this, R.raw.anyaction);
							ImageItem imageItem = mListItem.get(position);
							// The thumbnail name becomes the full-size name by text replacement,
							// which depends on the screen class and the album. For example, a
							// downloaded item named "thumb_cat" becomes "xlimage_cat" on an XLARGE
							// screen and "image_cat" otherwise. Every match is replaced, not only
							// the first.
							String src = imageItem.getName();

							if (SplashActivity.DEVICE_RESOLUTION.equals(DeviceResolution.XLARGE)) {
								if (DEFAULT1.equals(nameAlbum)) {
									src = src.replace("thumb1", "xlimage1");
								} else if (DEFAULT2.equals(nameAlbum)) {
									src = src.replace("thumb2", "xlimage2");
								} else {
									src = src.replace("thumb", "xlimage");
								}

							} else {
								if (DEFAULT1.equals(nameAlbum)) {
									src = src.replace("thumb1", "image1");
								} else if (DEFAULT2.equals(nameAlbum)) {
									src = src.replace("thumb2", "image2");
								} else {
									src = src.replace("thumb", "image");
								}
							}
							// The resource id is looked up as a string from the full-size name and
							// passed to PaintActivity along with the album and image names.
							String resId = SplashActivity.mResourceLoader.getIdByName(src);
							Intent it = new Intent(SelectWhiteFramePictureActivity.this, PaintActivity.class);
							it.putExtra(KEY_DIR_SRC, nameAlbum);
							it.putExtra(KEY_IMG_SRC, src);
							it.putExtra(NEW_RESOURCE_ID, resId);
							SelectWhiteFramePictureActivity.this.startActivity(it);
							BackgroundMusic.isAllowBgmPlay = true;
							// Finishing here means leaving the painting screen does not return to
							// this grid.
							finish();
						}
					});
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

}

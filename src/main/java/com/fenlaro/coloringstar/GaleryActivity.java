/*
 * Shows the user's saved coloured pictures as a gallery. GetDataTask loads the saved list through
 * ListImageManager off the UI thread, orders it by the timestamp in each file name, gives it to
 * the ListSavedImage strip and decodes the newest picture into the first of two ImageViews inside
 * a ViewSwitcher. Thumbnail selections come back through updateUISavedImage, which swaps between
 * the two frames. Buttons set the wallpaper, send the picture with a share intent, delete it
 * through a confirm screen whose answer arrives in onActivityResult, reopen it in PaintActivity,
 * or build a framed copy for the Facebook and Twitter upload dialogs. mCurrentPosion,
 * mListSaveItem and the frame bitmaps are shared by all of these paths.
 */
package com.fenlaro.coloringstar;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.fenlaro.facebook.FacebookUtil;
import com.fenlaro.manager.ListImageManager;
import com.fenlaro.menu.IMenuConstants;
import com.fenlaro.menu.MenuGalery;
import com.fenlaro.object.ImageItem;
import com.fenlaro.sound.BackgroundMusic;
import com.fenlaro.sound.SoundManager;
import com.fenlaro.twitter.IGetDataTask;
import com.fenlaro.twitter.TwitterHandler;
import com.fenlaro.utils.DeviceResolution;
import com.fenlaro.utils.DialogUntil;
import com.fenlaro.utils.Utils;
import com.fenlaro.view.IUpdateUIForImageSave;
import com.fenlaro.view.ListSavedImage;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class GaleryActivity extends Activity implements
		IUpdateUIForImageSave, IMenuConstants, IActivityConstants,
		GameConfig {
	/**
	 * ---------------------------------------------------------------------
	 * DEFINE CONSTANTS
	 * ---------------------------------------------------------------------
	 */
	public final String CALLBACK_SCHEME = "twitter";
	public final String CALLBACK_URL = CALLBACK_SCHEME + "://callback";
	/**
	 * Passed to PaintActivity as the KEY_DIR_SRC extra when a picture is coloured again.
	 */
	public String nameAlbum = "Default";
	public static final String NAME_IMAGE_WHITE = "white_frame";
	/**
	 * ---------------------------------------------------------------------
	 * DEFINE MEMBER FIELDS
	 * ---------------------------------------------------------------------
	 */
	private boolean isResouceNull;
	/**
	 * Counts deletions made in this activity. It is compared with mListSaveImageSize, which is
	 * fixed at load time, to tell when every picture is gone.
	 */
	private int mNumberImageDel = 0;
	private ViewSwitcher mViewSwitcher;
	private ListSavedImage mListSavedImageView;
	private Button btBack, btSetWallpaper, btShare, btDel, btColorItAgain,
			btShareFacebook, btShareTwiter;
	/**
	 * mNextBitmap names the frame (1 or 2) that receives the next picture. mCurrentPosion stays -1
	 * until loading has selected an entry.
	 */
	private int mNextBitmap, mCurrentPosion = -1;
	private ListImageManager mListImageManager;
	/**
	 * File name of the picture on screen, including a four-character extension that
	 * colorAgainClick strips off.
	 */
	private String mFileName;
	/**
	 * These bitmaps are owned here. Each one is recycled before it is replaced or when the
	 * activity is destroyed.
	 */
	private Bitmap mFrame1Bitmap, mFrame2Bitmap;
	private ImageView mImageFrame1, mImageFrame2;
	private ArrayList<ImageItem> mListSaveItem;
	/**
	 * Number of saved pictures when the list was loaded. Deletions do not change it; they raise
	 * mNumberImageDel instead.
	 */
	private int mListSaveImageSize = 0;
	private ProgressDialog mProgressDialog;
	private Dialog dialogUploadConfirm, dialogUploadTwitterConfirm;
	private EditText edFeed, edFeedTwitter;
	private ImageView imgFacebook, imgTwitter;
	FacebookUtil facebookUtil;
	/**
	 * Framed copy built by creatBitmap. Being static, it is read by authenFacebook and by the
	 * Twitter task after the dialog closes, and recycled in onDestroy.
	 */
	public static Bitmap bitmapShare;
	/**
	 * Tweet text taken from the Twitter dialog when Post is pressed and passed on to
	 * TwitterHandler.
	 */
	private static String statusShare;

	/**
	 * ---------------------------------------------------------------------
	 * overridden from super class
	 * ---------------------------------------------------------------------
	 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_DITHER,
				WindowManager.LayoutParams.FLAG_DITHER);

		// check resource not null
		isResouceNull = SplashActivity.checkNull(this);
		// The layout, dialogs and loading task are only set up when checkNull returns false.
		// Otherwise every view and manager field stays null, which is why onDestroy checks each
		// one before use.
		if (!isResouceNull) {
			setContentView(R.layout.layout_galery);
			findView();
			// Must exist before the task runs, because onPreExecute shows it.
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setIndeterminate(true);
			// Registers this activity so that thumbnail taps in the list reach updateUISavedImage.
			mListSavedImageView.setOnUpdateUI(this);
			facebookUtil = new FacebookUtil(this);
			facebookUtil.onCreate();
			GetDataTask getData = new GetDataTask();
			getData.execute((Void) null);

		}
	}

	@Override
	protected void onDestroy() {
		try {
			// Each ImageView is detached from its bitmap before that bitmap is recycled, so no
			// view is left drawing a recycled bitmap.
			if (mImageFrame1 != null) {
				mImageFrame1.setImageBitmap(null);
			}

			if (mImageFrame2 != null) {
				mImageFrame2.setImageBitmap(null);
			}

			if (mFrame1Bitmap != null) {
				mFrame1Bitmap.recycle();
				mFrame1Bitmap = null;
			}

			// Every ImageItem gets its own onDestroy before the list is dropped.
			if (mListSaveItem != null) {
				int sizeSaveItem = mListSaveItem.size();
				for (int i = 0; i < sizeSaveItem; i++) {
					mListSaveItem.get(i).onDestroy();
				}
				mListSaveItem.clear();
				mListSaveItem = null;
			}

			// bitmapShare is static and would outlive this instance, so it is recycled and cleared
			// here.
			if (bitmapShare != null) {
				bitmapShare.recycle();
				bitmapShare = null;
			}
			
			if (mListImageManager != null) {
				mListImageManager.onDestroy();
			}

			if (mListSavedImageView != null) {
				mListSavedImageView.onDestroy();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();

		Utils.onDestroy(R.id.rl_galary, this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			BackgroundMusic.onActivityResult(this);
			// Every result goes to FacebookUtil first, whatever the request code, so its login
			// callbacks are handled.
			facebookUtil.onActivityResult(requestCode, resultCode, data);
			switch (requestCode) {
			// 1000 is the request code used for MenuGalery in onKeyDown. Its result 1001 means go
			// back to the main menu.
			case 1000:
				// get value of selected sub menu
				if (resultCode == 1001) {
					Intent i = new Intent(this, MainMenuActivity.class);
					i.putExtra(MainMenuActivity.BACK_MAIN_MENU, true);
					startActivity(i);
					BackgroundMusic.isAllowBgmPlay = true;
					finish();
				}
				// falls through to the delete check
			case REQUEST_DEL:
				if (resultCode == RESULT_DEL_PICTURE) {
					// delete image
					mListSavedImageView.deleteImage(mCurrentPosion);
					mNumberImageDel++;
					// Example: three pictures are loaded; once the third deletion brings
					// mNumberImageDel to 3, the main menu opens.
					if (mNumberImageDel == mListSaveImageSize) // if the remaining number of the image is zero then shows Main Menu screen
					{
						Intent i = new Intent(this, MainMenuActivity.class);
						i.putExtra(MainMenuActivity.BACK_MAIN_MENU, true);
						startActivityForResult(i, REQUEST_DEL);
						BackgroundMusic.isAllowBgmPlay = true;
						finish();
					} else {
						// Both frames are cleared and both bitmaps freed, so the next picture is
						// decoded fresh into whichever frame is due.
						mImageFrame1.setImageBitmap(null);
						mImageFrame2.setImageBitmap(null);
						if (mFrame1Bitmap != null) {
							mFrame1Bitmap.recycle();
							mFrame1Bitmap = null;
						}

						if (mFrame2Bitmap != null) {
							mFrame2Bitmap.recycle();
							mFrame2Bitmap = null;
						}
						// Steps back one entry so the selection lands on the picture before the
						// deleted one, clamped at 0. Example: deleting index 2 selects 1, and
						// deleting index 0 stays at 0, which now holds the next picture. setSelect
						// returns the position it actually chose; a negative value means nothing
						// is shown. isUserEvent is false because mCurrentPosion already equals the
						// target, so a user-event call would return early.
						mCurrentPosion--;
						if (mCurrentPosion < 0) {
							mCurrentPosion = 0;
						}
						// select position to view
						mCurrentPosion = mListSavedImageView
								.setSelect(mCurrentPosion);
						if (mCurrentPosion >= 0) {
							// update ui
							updateUISavedImage(mCurrentPosion, false);
						}
					}
				}
				break;
			case REQUEST_COLOR_ST_FIRST:
				// result of the warning screen
				if (resultCode == RESULT_WARNING_OK) {
					Intent intentMenu = new Intent(this, MainMenuActivity.class);
					intentMenu.putExtra(MainMenuActivity.BACK_MAIN_MENU, true);
					startActivity(intentMenu);
					BackgroundMusic.isAllowBgmPlay = true;
					finish();
				}
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		BackgroundMusic.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		try {
			// A failure here is only printed, so super.onResume is always reached.
			BackgroundMusic.onResume(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();
	}

	/**
	 * ---------------------------------------------------------------------
	 * implement interface
	 * ---------------------------------------------------------------------
	 */
	@Override
	public void updateUISavedImage(int numberPicture, boolean isUserEvent) {
		try {
			// The click sound plays even when the call returns early below.
			SoundManager.playSound(this, R.raw.anyaction);
			// if user press event and number of choose picture is equal
			// current position then return don't update image view
			if (mCurrentPosion == numberPicture && isUserEvent) {
				return;
			}

			// user event is view image you choose
			if (mCurrentPosion > numberPicture) {
				// inanimation scroll from left to right
				mViewSwitcher.setInAnimation(this, R.anim.in_left_to_right);
				mViewSwitcher.setOutAnimation(this, R.anim.out_left_to_right);
			} else {
				// inanimation scroll from right to left
				mViewSwitcher.setInAnimation(this, R.anim.in_right_to_left);
				mViewSwitcher.setOutAnimation(this, R.anim.out_right_to_left);
			}
			// save current position
			mCurrentPosion = numberPicture;
			// get filename image by position
			mFileName = mListSaveItem.get(numberPicture).getName();

			// The two frames act as a double buffer: the hidden frame is filled, then the switcher
			// flips to it. After loading, mNextBitmap is 2, so the first change fills frame 2 and
			// calls showNext. The one after that fills frame 1 and calls showPrevious. Pictures
			// are decoded at the switcher's current size.
			if (mNextBitmap == 2) {
				if (mFrame2Bitmap != null) {
					mFrame2Bitmap.recycle();
					mFrame2Bitmap = null;
				}

				mFrame2Bitmap = mListImageManager.getImageByName(mFileName,
						mViewSwitcher.getWidth(), mViewSwitcher.getHeight());
				mImageFrame2.setImageBitmap(mFrame2Bitmap);
				mNextBitmap = 1;
				mViewSwitcher.showNext();
			} else {
				// This branch is also taken while mNextBitmap is still 0, before the load task has
				// set it.
				if (mFrame1Bitmap != null) {
					mFrame1Bitmap.recycle();
					mFrame1Bitmap = null;
				}
				mFrame1Bitmap = mListImageManager.getImageByName(mFileName,
						mViewSwitcher.getWidth(), mViewSwitcher.getHeight());
				mImageFrame1.setImageBitmap(mFrame1Bitmap);
				mNextBitmap = 2;
				mViewSwitcher.showPrevious();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * ---------------------------------------------------------------------
	 * private methods
	 * ---------------------------------------------------------------------
	 */

	private void findView() {
		// list save image that shows in list
		mListSavedImageView = (ListSavedImage) findViewById(R.id.lv_imageitem_save);
		// image frame 1
		mImageFrame1 = (ImageView) findViewById(R.id.image_frame1);
		// image frame 2
		mImageFrame2 = (ImageView) findViewById(R.id.image_frame2);
		// view image
		mViewSwitcher = (ViewSwitcher) findViewById(R.id.switcher);

		// One listener serves the switcher and every button, choosing the action by view id.
		OnClickListener mOnClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					switch (v.getId()) {
					case R.id.btn_galery_back: // back to main menu
						SoundManager.playSound(GaleryActivity.this,
								R.raw.anyaction);
						Intent intentBack = new Intent(GaleryActivity.this,
								MainMenuActivity.class);
						intentBack.putExtra(MainMenuActivity.BACK_MAIN_MENU, true);
						startActivity(intentBack);
						BackgroundMusic.isAllowBgmPlay = true;
						finish();
						break;
					case R.id.btn_galery_set_wallpaper: // set wall paper
						SoundManager.playSound(GaleryActivity.this,
								R.raw.anyaction);
						setWallPaper();
						break;
					case R.id.btn_galery_share: // share
						SoundManager.playSound(GaleryActivity.this,
								R.raw.share_save);
						sharePicture();
						break;
					case R.id.btn_galery_del:// delete image
						// Deleting is only offered once a picture is selected.
						if (mCurrentPosion >= 0) {
							SoundManager.playSound(GaleryActivity.this,
									R.raw.anyaction);
							// Confirm delete dialog
							Intent i = new Intent(GaleryActivity.this,
									ConfirmDelActivity.class);
							// RESULT_DEL_PICTURE from ConfirmDelActivity triggers the deletion in
							// onActivityResult.
							startActivityForResult(i, REQUEST_DEL);
						}
						break;
					// Tapping the picture being shown does the same as the colour-it-again button.
					case R.id.switcher:
						colorAgainClick();
						break;
					case R.id.btn_share_fb:
						// A new framed copy is built on each press and stored in the static
						// bitmapShare. The dialog opens only if building the copy succeeded.
						bitmapShare = creatBitmap();
						if (bitmapShare != null) {
							imgFacebook.setImageBitmap(bitmapShare);
							dialogUploadConfirm.show();
						}
						break;
					case R.id.btn_share_tw:
						bitmapShare = creatBitmap();
						if (bitmapShare != null) {
							imgTwitter.setImageBitmap(bitmapShare);
							dialogUploadTwitterConfirm.show();
						}
						break;
					case R.id.btn_galery_color_it_again: // color it again
						colorAgainClick();
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		mViewSwitcher.setOnClickListener(mOnClickListener);
		btBack = (Button) findViewById(R.id.btn_galery_back);
		btSetWallpaper = (Button) findViewById(R.id.btn_galery_set_wallpaper);
		btShare = (Button) findViewById(R.id.btn_galery_share);
		btDel = (Button) findViewById(R.id.btn_galery_del);
		btColorItAgain = (Button) findViewById(R.id.btn_galery_color_it_again);
		btShareFacebook = (Button) findViewById(R.id.btn_share_fb);
		btShareTwiter = (Button) findViewById(R.id.btn_share_tw);

		btBack.setOnClickListener(mOnClickListener);
		btSetWallpaper.setOnClickListener(mOnClickListener);
		btShare.setOnClickListener(mOnClickListener);
		btDel.setOnClickListener(mOnClickListener);
		btColorItAgain.setOnClickListener(mOnClickListener);
		btShareFacebook.setOnClickListener(mOnClickListener);
		btShareTwiter.setOnClickListener(mOnClickListener);

		// Both upload dialogs are built once here and reused. Each press only changes the preview
		// image before showing its dialog.
		dialogUploadConfirm = new Dialog(this, R.style.Theme_Dialog);
		dialogUploadConfirm.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogUploadConfirm.setContentView(R.layout.confirm_upload_facebook);
		dialogUploadConfirm.setCancelable(true);
		edFeed = (EditText) dialogUploadConfirm.findViewById(R.id.ed_feed);
		Button fb = (Button) dialogUploadConfirm.findViewById(R.id.btn_post_fb);
		fb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Uploading is only tried when online. The dialog closes either way.
					if (Utils.isOnline(GaleryActivity.this)) {
						authenFacebook();
					} else {
						Toast.makeText(GaleryActivity.this,
								"Unable to connect to network.",
								Toast.LENGTH_SHORT).show();
					}
					dialogUploadConfirm.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		Button btClose = (Button) dialogUploadConfirm
				.findViewById(R.id.btn_share_close);
		btClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					dialogUploadConfirm.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		imgFacebook = (ImageView) dialogUploadConfirm.findViewById(R.id.img_fb);

		dialogUploadTwitterConfirm = new Dialog(this, R.style.Theme_Dialog);
		dialogUploadTwitterConfirm.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogUploadTwitterConfirm.setContentView(R.layout.confirm_upload_twitter);
		dialogUploadTwitterConfirm.setCancelable(true);
		edFeedTwitter = (EditText) dialogUploadTwitterConfirm.findViewById(R.id.ed_feed_tw);
		Button tw = (Button) dialogUploadTwitterConfirm.findViewById(R.id.btn_post_tw);
		tw.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// The text is read before the network check and kept in a static field,
					// because the async Twitter task reads it later.
					statusShare = edFeedTwitter.getText().toString();
					if (Utils.isOnline(GaleryActivity.this)) {
						shareTwitter();
					} else {
						Toast.makeText(GaleryActivity.this,
								"Unable to connect to network.",
								Toast.LENGTH_SHORT).show();
					}
					dialogUploadTwitterConfirm.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		Button btCloseTwitter = (Button) dialogUploadTwitterConfirm.findViewById(R.id.btn_share_close_tw);
		btCloseTwitter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					dialogUploadTwitterConfirm.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		imgTwitter = (ImageView) dialogUploadTwitterConfirm.findViewById(R.id.img_tw);
	}

	private void colorAgainClick() {
		// Nothing happens until a file name has been set, either by the load task or by a
		// selection.
		if (mFileName != null) {
			try{
			SoundManager.playSound(this, R.raw.anyaction);
			// color it again
			Intent it = new Intent(this, PaintActivity.class);
			// file name without its extension
			String fileName = mFileName.substring(0, mFileName.length() - 4);
			it.putExtra(KEY_COLOR_IT_AGAIN, fileName);
			it.putExtra(SelectWhiteFramePictureActivity.KEY_DIR_SRC, nameAlbum);
			it.putExtra(PaintActivity.IS_GO_TO_MENU, true);
			startActivity(it);
			BackgroundMusic.isAllowBgmPlay = true;
			finish();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	protected void shareTwitter() {
		// In the background, the task writes bitmapShare as a PNG to temp/temp.png under the cache
		// directory, overwriting any earlier file. It then starts TwitterHandler with the message
		// and that path. imageFilePath is only set after the stream closes, so it stays null if
		// any step throws. onPostExecute checks imageFilePath, not its boolean argument.
		com.fenlaro.twitter.GetDataTask getData = new com.fenlaro.twitter.GetDataTask(this, new IGetDataTask() {
			private String imageFilePath = null;

			@Override
			public void onPostExecute(boolean result) {
				if (imageFilePath == null) {
					Toast.makeText(getBaseContext(), "Tweet fail!",
							Toast.LENGTH_LONG).show();
				} else {
					Intent i = new Intent(GaleryActivity.this,
							TwitterHandler.class);
					i.putExtra(TwitterHandler.MESSAGE, statusShare);
					i.putExtra(TwitterHandler.FILE_PATH, imageFilePath);
					startActivity(i);
				}
			}

			@Override
			public boolean doInBackGround() {
				try {
					File mFile = new File(getCacheDir() + "/temp");
					if (!mFile.exists()) {
						mFile.mkdir();
					}
					File mNewFile = new File(mFile.getAbsolutePath()
							+ "/temp.png");
					FileOutputStream mFileOutputStream = new FileOutputStream(
							mNewFile);
					if(bitmapShare!=null){
					bitmapShare.compress(Bitmap.CompressFormat.PNG, 100,
							mFileOutputStream);
					}
					mFileOutputStream.close();
					imageFilePath = mFile.getAbsolutePath() + "/temp.png";
				} catch (Exception e) {
					e.printStackTrace();
				}

				return false;
			}
		}, false);
		getData.execute();
	}

	protected void authenFacebook() {
		facebookUtil.uploadPicture(bitmapShare, edFeed.getText().toString());
	}

	public String getTime() {
		// Formats the current date as day, month and four-digit year, separated by " - ".
		DateFormat fmt = new SimpleDateFormat("dd - MM - yyyy");
		return fmt.format(new Date());
	}

	/**
	 * Draws the selected saved picture at a small margin offset and then the fb_frame overlay on
	 * top of it. A position of -1 falls back to entry 0. Margins are 10/15 by default, 8/12 on
	 * MDPI and 6/10 on LDPI. LDPI returns early at the frame's natural size. Other densities scale
	 * the frame to width+13 by width*1.2; for example, a width of 480 gives 493 by 576. The method
	 * returns null if the picture can't be loaded or anything throws.
	 */
	private Bitmap creatBitmap() {
		Bitmap bitmap = null;
		try {
			int width = SplashActivity.DEVICE_WIDTH;
			String resolution = SplashActivity.DEVICE_RESOLUTION;
			int marginLeft = 10;
			int marginTop = 15;
			int position = mCurrentPosion;
			if (mCurrentPosion == -1) {
				position = 0;
			}
			String name = mListSaveItem.get(position).getName();
			Bitmap b = mListImageManager.getImageByName(name);
			if (b == null) {
				return null;
			}
			Paint p = new Paint();
			Bitmap fbFrame = BitmapFactory.decodeResource(getResources(),
					R.drawable.fb_frame);
			if (resolution.equals(DeviceResolution.MDPI)) {
				marginLeft = 8;
				marginTop = 12;
			} else if (resolution.equals(DeviceResolution.LDPI)) {
				marginLeft = 6;
				marginTop = 10;
				
				bitmap = Bitmap.createBitmap(fbFrame.getWidth(),
						fbFrame.getHeight(), Config.ARGB_8888);
				Canvas mCanvas = new Canvas(bitmap);
				mCanvas.drawBitmap(b, marginLeft, marginTop, p);
				mCanvas.drawBitmap(fbFrame, 0, 0, p);
				return bitmap;
			}
			fbFrame = Bitmap.createScaledBitmap(fbFrame, width + 13,
					(int) (width * 1.2), false);
			bitmap = Bitmap.createBitmap(width + 13, (int) (width * 1.2),
					Config.ARGB_8888);
			Canvas mCanvas = new Canvas(bitmap);
			mCanvas.drawBitmap(b, marginLeft, marginTop, p);
			mCanvas.drawBitmap(fbFrame, 0, 0, p);
			// Drawing has already copied the frame's pixels into bitmap, so the scaled frame can
			// be freed.
			if (fbFrame != null) {
				fbFrame.recycle();
			}
		} catch (Exception e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * share picture you select to another
	 */
	protected void sharePicture() {
		try {
			// The picture is first inserted into the MediaStore. The content URI string it returns
			// is what the share intent streams, and nothing is sent if the insert returns null.
			Bitmap b = mListSaveItem.get(mCurrentPosion).getBitmap();
			String path = MediaStore.Images.Media.insertImage(getContentResolver(), b,
					"title", null);
			if (path != null) {
				Uri screenshotUri = Uri.parse(path);

				// Create the implicit Intent to use to start a new Activity.
				Intent emailIntent = new Intent(Intent.ACTION_SEND, Uri
						.parse("sms:"));
				emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				emailIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
				// setType clears the data URI given in the constructor, so the intent carries only
				// the type and the stream extra.
				emailIntent.setType("image/png");

				startActivity(emailIntent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * update wall paper with image you select
	 */
	private void setWallPaper() {
		try {
			// The work runs only in the dialog's confirm listener. It looks up the selected
			// entry's name, decodes it with the single-argument getImageByName, and hands the
			// result to Context.setWallpaper.
			DialogUntil.showDialog(this, getString(R.string.confirm),
					getString(R.string.confirm_set_wallpaper),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							try {
								// Get String name image
								String name = mListSaveItem.get(mCurrentPosion)
										.getName();
								// update wall paper
								getBaseContext()
										.setWallpaper(
												mListImageManager
														.getImageByName(name));
								Toast toast = Toast
										.makeText(
												GaleryActivity.this,
												"Your new wallpaper has been changed.",
												Toast.LENGTH_SHORT);
								toast.show();

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try {
			// The flag is set on every key press, before the key is checked.
			BackgroundMusic.isAllowBgmPlay = true;
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				Intent i = new Intent(this, MainMenuActivity.class);
				i.putExtra(MainMenuActivity.BACK_MAIN_MENU, true);
				startActivity(i);
				finish();
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_MENU) {
				// Request code 1000 comes back to onActivityResult, where result 1001 returns to
				// the main menu.
				Intent i = new Intent(this, MenuGalery.class);
				startActivityForResult(i, 1000);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * --------------------------------------------------------------------- Get
	 * Data From Package ---------------------------------------------------
	 * ------------------
	 */
	public class GetDataTask extends AsyncTask<Void, Void, Void> {
		/**
		 * The progress dialog covers the whole load and is dismissed in onPostExecute.
		 */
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
				// The manager, the list and its size are assigned here in the background.
				// onPostExecute, which runs afterwards on the UI thread, reads them.
				mListImageManager = new ListImageManager(GaleryActivity.this);

				mListSaveItem = mListImageManager.getImages();
				mListSaveImageSize = mListSaveItem.size();
				
				/**
				 * --------------------------------------------------------------------------
				 * Sorting the photo list base on photo created time by timestamp
				 * --------------------------------------------------------------------------
				 */
					try {
						// Names are read as a numeric timestamp followed by a four-character
						// extension. If the first entry is older than the last, the list is
						// reversed so the newest comes first. Example: "100.png" first and
						// "300.png" last gives 100 < 300, so the list is reversed. An empty list
						// or a non-numeric name throws, the exception is printed, and the order is
						// kept.
						String name0Str = mListSaveItem.get(0).getName();
						long name0 = Long.valueOf(
								name0Str.substring(0, name0Str.length() - 4));
						
						String name1Str = mListSaveItem.get(mListSaveImageSize - 1).getName();
						long nameMax = Long.valueOf(
								name1Str.substring(0, name1Str.length() - 4));
						if (name0 < nameMax) {
							Collections.reverse(mListSaveItem);
						}
					}catch(Exception e){
						e.printStackTrace();
					}

				// get data success then set adapter list save picture
				if (mListSaveItem != null) {
					mListSavedImageView.setData(mListSaveItem);
				}

				if (mFrame1Bitmap != null) {
					mFrame1Bitmap.recycle();
					mFrame1Bitmap = null;
				}
				// set default image for view with the newest saved image
				mFileName = mListImageManager.getNewestName();
				try {
					Thread.sleep(150);
				} catch (Exception e) {
					e.printStackTrace();
				}
				mFrame1Bitmap = mListImageManager.getImageByName(mFileName,
						mViewSwitcher.getWidth(), mViewSwitcher.getHeight());
			} catch (Exception e) {
				e.printStackTrace();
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
				// The list is refreshed on the UI thread after setData filled it in the
				// background.
				mListSavedImageView.notifySetChange();
				// set value image frame 1
				mImageFrame1.setImageBitmap(mFrame1Bitmap);
				// Frame 1 now holds the first picture, so the next selection fills frame 2.
				mNextBitmap = 2;

				// show toast no have any image
				if (mListSaveImageSize == 0) {
					// With no saved images, the warning screen opens with REQUEST_COLOR_ST_FIRST.
					// Its RESULT_WARNING_OK is handled in onActivityResult.
					Toast.makeText(GaleryActivity.this, "There is no image. ",
							Toast.LENGTH_LONG).show();
					Intent i = new Intent(GaleryActivity.this,
							WarningColorFirstActivity.class);

					startActivityForResult(i, REQUEST_COLOR_ST_FIRST);
					BackgroundMusic.isAllowBgmPlay = true;
				} else {
					// set current value is position 0
					mCurrentPosion = 0;
					mListSavedImageView.setSelect(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

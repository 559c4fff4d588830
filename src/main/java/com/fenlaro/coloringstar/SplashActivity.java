/*
 * Splash screen that builds the static state other screens read, then opens the main menu.
 * GetDataTask creates the ResourceLoader, the AnimationLoader and the screen size, and sets up
 * music, sounds and the download folder name. It also copies sample drawings once. On the first
 * launch only, CoppyOldDataTask runs as well and moves an older item cache folder to its new
 * place. startStepsDone counts how many of these steps are finished. checkNull lets other screens
 * find that this state was lost and send the user back here.
 */
package com.fenlaro.coloringstar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import com.crittercism.app.Crittercism;
import com.fenlaro.coloringstar.virtualgoods.utils.VGCore;
import com.fenlaro.loader.AnimationLoader;
import com.fenlaro.loader.ResourceLoader;
import com.fenlaro.manager.FileDownloadManager;
import com.fenlaro.manager.PathManager;
import com.fenlaro.sound.BackgroundMusic;
import com.fenlaro.sound.SoundManager;
import com.fenlaro.utils.DeviceResolution;
import com.fenlaro.utils.Utils;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class SplashActivity extends Activity implements GameConfig {
	/**
	 * These statics stay null or 0 until GetDataTask sets them, and checkNull tests exactly these
	 * fields.
	 */
	public static ResourceLoader mResourceLoader;
	public static boolean isDestroy = false; 
	public static AnimationLoader mAnimationLoader;
	private DeviceResolution mDeviceResolution;
	public static String DEVICE_RESOLUTION;
	public static int DEVICE_WIDTH, DEVICE_HEIGHT;
	private String BG_MUSIC_NAME = "mfx/georgie_porgie.mp3";
	private final String KEY_HAS_COPPY_OLD_DATA = "coppy old data";
	/**
	 * Counts finished start steps. At 2 the main menu opens. A launch without the copy step starts
	 * at 1 through the else branch.
	 */
	private int startStepsDone = 0;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		isDestroy = false;
		super.onCreate(savedInstanceState);
		/**
		 * Method to add an asynchronous callback for uncaught exceptions with the specified token
		 */
		Crittercism.initialize(getApplicationContext(), "YOUR_CRITTERCISM_APP_ID");
		// The user id from VGCore is reported as the crash-report user name.
		Crittercism.setUsername(VGCore.getInstance().getUserID());
		setContentView(R.layout.splash);
		SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(SplashActivity.this);
		// The flag is saved before the task runs, so the move is tried only once even if it fails
		// or the app is killed midway.
		if(!mPreferences.getBoolean(KEY_HAS_COPPY_OLD_DATA, false)){
			SharedPreferences.Editor edit = mPreferences.edit();
			edit.putBoolean(KEY_HAS_COPPY_OLD_DATA, true);
			edit.commit();
			CoppyOldDataTask mTask = new CoppyOldDataTask(SplashActivity.this);
			// Either its onPostExecute or the else branch adds one to startStepsDone. Whichever of
			// the two tasks counts second starts the next screen.
			mTask.execute();
		}else{
			startStepsDone++;
		}
		GetDataTask mTask = new GetDataTask();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		    mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
		} else {
		    mTask.execute((Void) null);
		}
	}

	/**
	 * NoClassDefFoundError is caught so that a missing Tapjoy class at run time does not abort the
	 * rest of GetDataTask.
	 */
	private void inItTapJoy(){
		try {
			TapjoyLog.enableLogging(false);
			TapjoyConnect.requestTapjoyConnect(getApplicationContext(), "YOUR_TAPJOY_APP_ID", "YOUR_TAPJOY_SECRET_KEY");
		} catch (NoClassDefFoundError e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads DEVICE_RESOLUTION, so it must run after that field is set. It picks "xlarge" or
	 * "480x480" as the static folder name FileDownloadManager uses.
	 */
	private void inItGameConfig(){
		if (DEVICE_RESOLUTION.equals(DeviceResolution.XLARGE)) {
			FileDownloadManager.FODER_NAME  = "xlarge";
		} else {
			FileDownloadManager.FODER_NAME  = "480x480";
		}
	}

	public class CoppyOldDataTask extends AsyncTask<Void, Void, Void>{
		ProgressDialog dialog;
		Context context;
		public CoppyOldDataTask(Context context){
			dialog = new ProgressDialog(context);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				dialog.setMessage("Loadding");
				dialog.setCancelable(false);
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}	
		}
		@Override
		protected Void doInBackground(Void... params) {
			try {
				String oldPathImageDrawed;
				String oldPathVGItem;
				// The old folders sat on external storage when a card is present, otherwise in
				// internal app storage.
				if (Utils.hasSDcard()) {
					oldPathImageDrawed = Environment.getExternalStorageDirectory() + "/ColoringStar/";
					oldPathVGItem = Environment.getExternalStorageDirectory() + "/cacheColoringStar/";
				} else {
					oldPathImageDrawed = getFilesDir() + "/ColoringStar/";
					oldPathVGItem = getFilesDir() + "/cacheColoringStar/";
				}
				String newPathImageDrawed = Environment.getExternalStorageDirectory() + "/fenlaro/Coloring/save_image/";
				String newPathVGItem = PathManager.findAvailableItemSaveDir();

				
				File f_oldPathVGItem = new File(oldPathVGItem);
				File f_newPathVGItem = new File(newPathVGItem);
				// The target folder is removed first so the rename does not meet an existing
				// folder. Nothing changes if the old folder is absent.
				if(f_oldPathVGItem.exists()){
					deleteDirectory(f_newPathVGItem);
					if(f_oldPathVGItem.renameTo(f_newPathVGItem)){
						Log.d("rename file complete", oldPathImageDrawed+"-->"+newPathImageDrawed);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		/**
		 * Deletes files and recurses into subfolders before deleting the folder itself. It returns
		 * the result of that final delete, so a missing path gives false. If listFiles gives null,
		 * it returns true and deletes nothing.
		 */
		private boolean deleteDirectory(File path) {
		    if( path.exists() ) {
		      File[] files = path.listFiles();
		      if (files == null) {
		          return true;
		      }
		      for(int i=0; i<files.length; i++) {
		         if(files[i].isDirectory()) {
		           deleteDirectory(files[i]);
		         }
		         else {
		           files[i].delete();
		         }
		      }
		    }
		    return( path.delete() );
	    }
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			// onPostExecute runs on the main thread, as GetDataTask's does, so the two increments
			// cannot race.
			startStepsDone++;
			// Reaching 2 here means data loading already finished, so this task starts the next
			// screen, MainMenuActivity.
			if(startStepsDone == 2){
			super.onPostExecute(result);
			Intent it = new Intent(SplashActivity.this, MainMenuActivity.class);
			startActivity(it);
			finish();
			}
		}
	}
	public class GetDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Order matters: DEVICE_RESOLUTION must be set before inItGameConfig. An exception
				// leaves the later statics unset, but onPostExecute still counts the step, and
				// checkNull later sends other screens back here.
				mResourceLoader = new ResourceLoader(getApplicationContext());
				mAnimationLoader = new AnimationLoader(getApplicationContext());
				mDeviceResolution = new DeviceResolution(getApplicationContext());
				DEVICE_RESOLUTION = mDeviceResolution.getResolution();
				DEVICE_WIDTH = mDeviceResolution.getWidth();
				DEVICE_HEIGHT = mDeviceResolution.getHeight();
				inItGameConfig();
				inItTapJoy();
				// The chosen music setting falls back to georgie_porgie.mp3 and is loaded from the
				// "mfx/" asset folder.
				String nameMusicSong = Utils.getStringSetting(SplashActivity.this, KEY_SETTING_MUSIC_NAME, "georgie_porgie.mp3");
				BG_MUSIC_NAME = "mfx/" + nameMusicSong;
				// init sound
				BackgroundMusic.initMusic(getApplicationContext(), BG_MUSIC_NAME);
				SoundManager.loadSounds(getApplicationContext());
				// copy default image to SD card
				

					if (!Utils.getBooleanSetting(getApplicationContext(), "copy_image_defualt", false)) {
						if (!checkHasImageFile()) {
							if (Utils.hasSDcard()) {
								// Same storage choice as checkHasImageFile, so the check and the
								// copy look at one folder.
								TARGET_BASE_PATH = Environment.getExternalStorageDirectory() + "/fenlaro/Coloring/save_image/";
							} else {
								TARGET_BASE_PATH = getFilesDir() + "/fenlaro/Coloring/save_image/";
							}
							File path = new File(TARGET_BASE_PATH);

							if (!path.exists()) {
								path.mkdirs();
							}
							// Each sample is copied as a .dat and .png pair sharing one base name.
							copyFile("20130723112453.dat");
							copyFile("20130723112453.png");
							copyFile("20130723135811.dat");
							copyFile("20130723135811.png");
							copyFile("20130724192112.dat");
							copyFile("20130724192112.png");
							Utils.saveBooleanSetting(getApplicationContext(), "copy_image_defualt", true);
						}
					}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return null;
		}

		

		@Override
		protected void onPostExecute(Void result) {
				startStepsDone++;
				if(startStepsDone == 2){
				super.onPostExecute(result);
				Intent it = new Intent(SplashActivity.this, MainMenuActivity.class);
				startActivity(it);
				finish();
				}
		}

		private String TARGET_BASE_PATH;

		/**
		 * Needs TARGET_BASE_PATH set first. It streams one asset into that folder under the same
		 * name. A failure is only logged, and the next copyFile call still runs.
		 */
		private void copyFile(String filename) {
			AssetManager assetManager = getAssets();

			InputStream in = null;

			OutputStream out = null;

			String newFileName = null;
			try {

				Log.i("tag", "copyFile() " + filename);

				in = assetManager.open(filename);

				newFileName = TARGET_BASE_PATH + filename;

				out = new FileOutputStream(newFileName);

				byte[] buffer = new byte[1024];

				int read;

				// read returns -1 at the end of the asset, and only the bytes actually read are
				// written, so a last partial chunk is not padded.
				while ((read = in.read(buffer)) != -1) {

					out.write(buffer, 0, read);

				}

				in.close();

				in = null;

				out.flush();

				out.close();

				out = null;

			} catch (Exception e) {

				Log.e("tag", "Exception in copyFile() of " + newFileName);

				Log.e("tag", "Exception in copyFile() " + e.toString());

			}

		}

		/**
		 * Returns true only if the save_image folder exists on the storage in use and holds at
		 * least one entry.
		 */
		private boolean checkHasImageFile() {
			boolean result = false;
			File cacheDir = null;
			File[] fileArray = null;
			int size = 0;
			if (Utils.hasSDcard()) {
				cacheDir = new File(Environment.getExternalStorageDirectory(), "/fenlaro/Coloring/save_image/");
				if (cacheDir != null && cacheDir.exists()) {
					fileArray = cacheDir.listFiles();
					if (fileArray != null) {
						size = fileArray.length;
						if (size > 0) {
							result = true;
						}
					}
				}
			} else {
				cacheDir = new File(getFilesDir() + "/fenlaro/Coloring/save_image/");
				if (cacheDir != null && cacheDir.exists()) {
					fileArray = cacheDir.listFiles();
					if (fileArray != null) {
						size = fileArray.length;
						if (size > 0) {
							result = true;
						}
					}
				}
			}
			return result;
		}
	}
    /**
     * Any null loader or zero dimension means this state was never built or was lost, for example
     * after the process was restarted. It then restarts the splash screen with CLEAR_TOP and
     * finishes the caller, which must be an Activity because of the cast. Callers skip their own
     * setup when it returns true.
     */
    public static boolean checkNull(Context mContext) {
    	boolean isResourceNull = false;
    	if(mResourceLoader == null || mAnimationLoader == null || DEVICE_RESOLUTION == null
    			|| DEVICE_WIDTH == 0 || DEVICE_HEIGHT == 0){
    		isResourceNull = true;
    		Intent it = new Intent(mContext, SplashActivity.class);
    		it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		mContext.startActivity(it);
    		((Activity)mContext).finish();
    	}
    	return isResourceNull;
    }
	@Override
	protected void onDestroy() {
		// Set true on destroy and reset to false in onCreate, so it shows whether this splash
		// screen is currently gone.
		isDestroy = true;
		super.onDestroy();
		Utils.onDestroy(R.id.rl_splash, SplashActivity.this);
	}
}

/*
 * Shows the app's main menu: a frame with the newest saved picture, buttons to the gallery, menu
 * and options, and a horizontal strip of picture packs. onCreate sets up the window and views,
 * then starts GetDataTask to load the frame bitmap and a second task to initialise VGCore, running
 * side by side. onResume rebuilds the pack list and refreshes the strip's adapter. A pack is
 * unlocked by its "<id>_AC" preference or, failing that, by data already on the device; in the
 * second case PurchaseListItemTask records the purchase in the background and sets the preference.
 * A static field tracks one live instance, and onDestroy releases the bitmaps this screen loaded.
 */
package com.fenlaro.coloringstar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.devsmart.android.ui.HorizontalListView;
import com.fenlaro.adapter.AdapterItemDisplay;
import com.fenlaro.coloringstar.virtualgoods.ActivityVGMain;
import com.fenlaro.coloringstar.virtualgoods.db.VGDatabaseManipulation;
import com.fenlaro.coloringstar.virtualgoods.db.VGItem;
import com.fenlaro.coloringstar.virtualgoods.utils.VGConnection;
import com.fenlaro.coloringstar.virtualgoods.utils.VGCore;
import com.fenlaro.coloringstar.virtualgoods.utils.VGUtility;
import com.fenlaro.loader.LoadNewestBitmapSaved;
import com.fenlaro.manager.FileDownloadManager;
import com.fenlaro.manager.ShowFullAdManager;
import com.fenlaro.menu.IMenuConstants;
import com.fenlaro.menu.MenuMainMenu;
import com.fenlaro.object.AlbumItem;
import com.fenlaro.object.ImageItem;
import com.fenlaro.object.VGItemDisplay;
import com.fenlaro.sound.BackgroundMusic;
import com.fenlaro.sound.SoundManager;
import com.fenlaro.task.DoBackgroundTask;
import com.fenlaro.task.IDoBackgroundTask;
import com.fenlaro.utils.APPConfig;
import com.fenlaro.utils.DialogUntil;
import com.fenlaro.utils.Utils;

import java.util.ArrayList;

public class MainMenuActivity extends Activity implements IMenuConstants, IActivityConstants{

	/**
	 * Request code used when opening MenuMainMenu, from both the menu button and the menu key;
	 * onActivityResult only reacts to results under this code.
	 */
	private final int REQUEST_MENU = 2000;
	public static final String BACK_MAIN_MENU = "back_main";
	private ShowFullAdManager showFullAdManager;
	private final String CHART_BOOST_LOCATION = "Coloring_MainMenu";
	private ArrayList<AlbumItem> mListIcon;
	private LoadNewestBitmapSaved mLoadNewestBitmapSaved;
	private SharedPreferences  mSharedPreferences;
	private Button  btMenu;
	private Button btOption;
	private Button btDownloadMore;
	private Bitmap backgroundBitmap;
	private ArrayList<ImageView> mListImageViews = new ArrayList<ImageView>();
	private ArrayList<VGItemDisplay> mListVGItemDisplay = new ArrayList<VGItemDisplay>();
	private ProgressDialog  mProgressDialog;
	/**
	 * Set from SplashActivity.checkNull in onCreate; when true, onCreate stops after the window
	 * flags, so no layout, views, preferences or tasks are set up for this instance.
	 */
	private boolean isResouceNull;
	private ImageView mImageFrame;
	private ImageView  btMyGalery;
	/**
	 * The instance treated as current: onCreate finishes any earlier instance before storing
	 * itself, and finish clears this field only when it still points at the finishing instance.
	 */
	private static MainMenuActivity mainMenuActivity = null;
	private String PERMISSION_PHONE = android.Manifest.permission.READ_PHONE_STATE;
	private String PERMISSION_STORAGE = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
	private static final int REQUEST_PERMISSION_CODE = 123; 
	private LinearLayout  layoutListAlbumIcon;
	private AdapterItemDisplay mAdapter;
	/**
	 * Id that marks the white paper entry in the strip; itemClick checks it before the album name,
	 * because that entry shares the DEFAULT1 name with the animal entry.
	 */
	private final int IS_WHITE_ITEM = -2;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		isResouceNull = SplashActivity.checkNull(this);
		// requestWindowFeature has to be called before setContentView, which is why the window is
		// configured before the layout is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_DITHER, WindowManager.LayoutParams.FLAG_DITHER);
		
		if(!isResouceNull){
	 		
			setContentView(R.layout.layout_main_menu);
			
			findView();
			
			// GetDataTask shows and dismisses this dialog, so it must exist before that task
			// starts.
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setIndeterminate(true);
			
			mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

			showFullAdManager = new ShowFullAdManager(this);
			// The same manager is used later by the quit confirmation in onKeyDown.
			showFullAdManager.cacheAds(ShowFullAdManager.locationAds_end);
			
			GetDataTask task = new GetDataTask();
			// From Honeycomb on, plain execute runs AsyncTasks one at a time, so the thread pool
			// executor lets the bitmap load and the VGCore init below run together; older versions
			// already run tasks in parallel with execute.
			if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{null});
			}	
			else
				task.execute(new Void[]{null});
			
			// VGCore is initialised off the UI thread; PurchaseListItemTask checks IsInit and
			// initialises it itself if that has not happened yet.
			DoBackgroundTask doBackgroundTask = new DoBackgroundTask(new IDoBackgroundTask() {
				
				@Override
				public void doInBackGround() {
					VGCore.getInstance().init(MainMenuActivity.this);
				}
			});
			
			if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
				doBackgroundTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{null});
			}	
			else
				doBackgroundTask.execute(new Void[]{null});
			
			// start bgm for main menu
			BackgroundMusic.startMusic(this);	
			// Asks for phone state and storage access on every creation; the answer arrives in
			// onRequestPermissionsResult.
			checkPermissions();
			try {
				// A newer instance replaces an older one: the old one is finished and the static
				// field then points here.
				if (mainMenuActivity != null) {
					mainMenuActivity.finish();
					mainMenuActivity = null;
				}
				mainMenuActivity = this;
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private boolean isPermissionGranted(final String permission) {
		return ContextCompat.checkSelfPermission(this, permission)
				== PackageManager.PERMISSION_GRANTED;
	}
	
	private void checkPermissions() {
		final String[] permissions = { PERMISSION_PHONE, PERMISSION_STORAGE };
		ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSION_CODE);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		// Only grantResults[0], the phone state permission, is looked at, and both outcomes end
		// with no further action.
		switch (requestCode) {
			case REQUEST_PERMISSION_CODE:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					return;
				}
				break;
			default:
				break;
		}
	}	
	private void findView(){
		
		// One listener serves all four views and picks its action by view id.
		View.OnClickListener mOnClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				try {
					Intent myGalery = new Intent(MainMenuActivity.this, GaleryActivity.class);
					switch (v.getId()) {
						
						// The frame and the gallery button do the same thing: open GaleryActivity
						// and close the main menu.
						case R.id.image_frame_main_menu: {
							SoundManager.playSound(MainMenuActivity.this, R.raw.anyaction);
							startActivity(myGalery);
							BackgroundMusic.isAllowBgmPlay = true;
							finish();
						}
							break;
							
						case R.id.btn_mm_my_galery: {
							SoundManager.playSound(MainMenuActivity.this, R.raw.anyaction);
							startActivity(myGalery);
							BackgroundMusic.isAllowBgmPlay = true;
							finish();
						}
						break;
						// Unlike the other buttons, the menu is opened for a result and the main
						// menu stays open, so onActivityResult can act on the menu's answer.
						case R.id.btn_mm_menu: {
							SoundManager.playSound(MainMenuActivity.this, R.raw.anyaction);
							Intent i = new Intent(MainMenuActivity.this,MenuMainMenu.class);
							startActivityForResult(i,REQUEST_MENU);
							BackgroundMusic.isAllowBgmPlay = true;
						}
						break;
						case R.id.btn_mm_option: {
							SoundManager.playSound(MainMenuActivity.this, R.raw.anyaction);
							Intent option = new Intent(MainMenuActivity.this, OptionActivity.class);
							startActivity(option);
							BackgroundMusic.isAllowBgmPlay = true;
							finish();
						}
					
						default:
							break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		btMenu = (Button)findViewById(R.id.btn_mm_menu);
		btOption = (Button) findViewById(R.id.btn_mm_option);
		btMyGalery = (ImageView) findViewById(R.id.btn_mm_my_galery);
		mImageFrame = (ImageView) findViewById(R.id.image_frame_main_menu);
		mImageFrame.setOnClickListener(mOnClickListener);
		btMenu.setOnClickListener(mOnClickListener);
		btOption.setOnClickListener(mOnClickListener);
		btMyGalery.setOnClickListener(mOnClickListener);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void initHorizontalList() {

		try {

			initListIcon();
			// The adapter is built once around mListVGItemDisplay itself; since initListIcon
			// clears and refills that same list, later calls only need notifyDataSetChanged.
			if (mAdapter == null) {
				HorizontalListView horizontalListView = (HorizontalListView)this.findViewById(R.id.lv_icon);
				mAdapter = new AdapterItemDisplay(this, mListVGItemDisplay);
				horizontalListView.setAdapter(mAdapter);
				//event click
				horizontalListView.setOnItemClickListener(itemClick);
	
			} else {
	
				mAdapter.notifyDataSetChanged();
			}
	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
			
			try {
			// position indexes mListVGItemDisplay directly: 0 to 2 are the fixed default entries
			// and 3 to 10 are packs 1 to 8, in the order initListIcon adds them.
			VGItemDisplay itemDisplay = mListVGItemDisplay.get(position);

					// Locked packs go to ActivityVGMain with the pack id as item_id.
					if (!itemDisplay.IsActive) {
						Intent intent = new Intent(MainMenuActivity.this,
								ActivityVGMain.class);
						
						int itemID = itemDisplay.Id;
						intent.putExtra("item_id", itemID);
						startActivity(intent);
					} else {
						// The white paper entry opens PaintActivity straight away with the white
						// frame image and IS_GO_TO_MENU set.
						if(itemDisplay.Id == IS_WHITE_ITEM){
							Intent white = new Intent(MainMenuActivity.this, PaintActivity.class);
							white.putExtra(SelectWhiteFramePictureActivity.KEY_DIR_SRC, DEFAULT1);
							white.putExtra(SelectWhiteFramePictureActivity.NEW_RESOURCE_ID, "white_frame.png");
							white.putExtra(SelectWhiteFramePictureActivity.KEY_IMG_SRC, "white_frame");
							white.putExtra(PaintActivity.IS_GO_TO_MENU, true);
							startActivity(white);
							finish();
							
						}else
						{

							ArrayList<ImageItem> mListItem = new ArrayList<ImageItem>();
							String nameAlbum = itemDisplay.Name;
							
							// A downloaded pack opens only when FileDownloadManager finds images
							// for its album name; otherwise the user is asked whether to go to
							// ActivityVGMain to restore it.
							if(!nameAlbum.equals(DEFAULT1) && !nameAlbum.equals(DEFAULT2)){
								FileDownloadManager fileDownloadManager = new FileDownloadManager(MainMenuActivity.this);
								
								mListItem = fileDownloadManager.getListImage(nameAlbum);
								if(mListItem != null && mListItem.size() > 0){
									Intent mIt = new Intent(MainMenuActivity.this,SelectWhiteFramePictureActivity.class);
									// This extra carries the adapter's row id, not itemDisplay.Id.
									mIt.putExtra(SelectWhiteFramePictureActivity.ITEM_ID, id);
									mIt.putExtra(SelectWhiteFramePictureActivity.ITEM_NAME, itemDisplay.Name);
									mIt.putExtra(ACTIVITY, MAIN_MENU_ACTIVITY);
									startActivity(mIt);
									finish();
								}else{
									DialogUntil.showQuest(MainMenuActivity.this, getString(R.string.confirm) , getString(R.string.restore_again), getString(R.string.yes), getString(R.string.no), new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
											Intent mIt = new Intent(MainMenuActivity.this,ActivityVGMain.class);
											startActivity(mIt);
										}
									});
									
								}
							}
							else{
							
								// The two built-in albums skip the download check.
								Intent mIt = new Intent(MainMenuActivity.this,SelectWhiteFramePictureActivity.class);
								mIt.putExtra(SelectWhiteFramePictureActivity.ITEM_ID, id);
								mIt.putExtra(SelectWhiteFramePictureActivity.ITEM_NAME, itemDisplay.Name);
								mIt.putExtra(ACTIVITY, MAIN_MENU_ACTIVITY);
								startActivity(mIt);
								finish();
							}
					  }
					}		
			
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		try {
			// when user use the key, if bgm is not playing, you need to it play.
			BackgroundMusic.isAllowBgmPlay = true;
			
			switch (keyCode) {
				case KeyEvent.KEYCODE_BACK: {
					
					// Back never leaves directly: it returns true after showing a confirm dialog,
					// and only a yes answer releases the music, finishes and shows the more-games
					// screen.
					DialogUntil.showQuest(this, R.string.confirm, R.string.sure_want_quit, R.string.yes, R.string.no, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							try {
								BackgroundMusic.releaseMusic();
								finish();
								
								APPConfig.IS_SHOW_MORE_GAME_IN_INTRO = false; 
								showFullAdManager.showMoreGame();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}); 
					return true;
				}
				
				// Volume keys are consumed here and routed to SoundManager rather than to the
				// default key handling.
				case KeyEvent.KEYCODE_VOLUME_UP :{
					SoundManager.increaseVolume(this);
					return true;
				}

				case KeyEvent.KEYCODE_VOLUME_DOWN :{
					SoundManager.decreaseVolume(this);
					return true;
				}
				
				// Same as the menu button: opened for a result under REQUEST_MENU, and the main
				// menu stays open.
				case KeyEvent.KEYCODE_MENU : {
					Intent i = new Intent(MainMenuActivity.this,	MenuMainMenu.class);
					startActivityForResult(i,REQUEST_MENU);
					return true;
				}
				default:
					break;
			}
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		// Any other key, or an exception in the branches above, falls through to the default
		// handling.
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The music is notified of every result, before the request code is checked.
		BackgroundMusic.onActivityResult(this);
		// result 1001 from the menu asks to close the whole app
		if ((requestCode == REQUEST_MENU) && (resultCode == 1001)) {
			finish();
			// The process is killed right after finish, so the super call below is never reached
			// on an exit request.
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onPause() {
		
		super.onPause();
		BackgroundMusic.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		try {
			// initHorizontalList runs on every resume, so packs unlocked on other screens show up
			// when the user returns.
			BackgroundMusic.onResume(this);			
			initHorizontalList();
			
			// Runs only when btDownloadMore exists and has not been measured yet; the listener
			// removes itself on the first layout pass.
			if (btDownloadMore != null && (btDownloadMore.getHeight() == 0 || btDownloadMore.getWidth() == 0)) {
				ViewTreeObserver vto = btDownloadMore.getViewTreeObserver();
				vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					
					@Override
					public void onGlobalLayout() {
						
						ViewTreeObserver obs = btDownloadMore.getViewTreeObserver();
						obs.removeGlobalOnLayoutListener(this);
					}
				});
			}
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}
	
	/** Init id icon with name and id icon */
	private void initListIcon(){
		
		// The list is rebuilt from scratch each time, so repeated resumes never duplicate entries.
		mListVGItemDisplay.clear();
		// The three fixed entries are always active; two share id -1 and the white paper uses
		// IS_WHITE_ITEM.
		mListVGItemDisplay.add(new VGItemDisplay(-1,DEFAULT2,R.drawable.item_synthesis,true));
		mListVGItemDisplay.add(new VGItemDisplay(-1,DEFAULT1,R.drawable.item_animal1,true));
		mListVGItemDisplay.add(new VGItemDisplay(IS_WHITE_ITEM,DEFAULT1,R.drawable.item_whitepaper,true));
		
		ArrayList<VGItemDisplay> listItemNeedPurchase = new ArrayList<VGItemDisplay>();
		
		// Ids 1 to 8 are the keys of the "<id>_AC" preferences and the item ids sent to
		// VGConnection and stored through VGDatabaseManipulation, so they must stay stable.
		addItemWithCheckUnlock(1, "Pretty girls", R.drawable.item_girls, listItemNeedPurchase);		
		addItemWithCheckUnlock(2, "Christmas", R.drawable.item_christmas, listItemNeedPurchase);		
		addItemWithCheckUnlock(3, "Pretty Dolls", R.drawable.item_dolls, listItemNeedPurchase);		
		addItemWithCheckUnlock(4, "Lovely Fairy", R.drawable.item_fairy, listItemNeedPurchase);		
		addItemWithCheckUnlock(5, "Kids Pack", R.drawable.item_kids, listItemNeedPurchase);		
		addItemWithCheckUnlock(6, "Animal Pack", R.drawable.item_animal, listItemNeedPurchase);		
		addItemWithCheckUnlock(7, "Flowers Pack", R.drawable.item_flowers, listItemNeedPurchase);
		addItemWithCheckUnlock(8, "Cars Pack", R.drawable.item_cars, listItemNeedPurchase);
		
		// Only packs unlocked by data already on the device are sent to PurchaseListItemTask;
		// packs unlocked by their preference need no further work.
		if(listItemNeedPurchase.size() > 0){
			PurchaseListItemTask purchaseListItemTask = new PurchaseListItemTask();
			purchaseListItemTask.execute(listItemNeedPurchase.toArray(new VGItemDisplay[listItemNeedPurchase.size()]));
		}
	}
	
	/**
	 * The "<id>_AC" preference wins; otherwise VGUtility.checkHasData(name) makes the pack active
	 * and also queues it. Example: pack 3 "Pretty Dolls" with "3_AC" unset but data found is shown
	 * active and queued; once the task commits "3_AC", later resumes take the preference path and
	 * queue nothing.
	 */
	private void addItemWithCheckUnlock(int id, String name, int drawableId, ArrayList<VGItemDisplay> listItemNeedPurchase){
		
		boolean isActive = false;
		boolean isAddNeedActive = false;
		
		if(mSharedPreferences.getBoolean(id+"_AC", false)){
			isActive = true;
		}else
		{
			if(VGUtility.checkHasData(name)){
				isActive = true;
				isAddNeedActive = true;
				
			}
		}
		
		VGItemDisplay item = new VGItemDisplay(id,name, drawableId,isActive);
		mListVGItemDisplay.add(item);
		
		if(isAddNeedActive){
			listItemNeedPurchase.add(item);
		}
	}
	
	/**
	 * Records packs as owned: sends all their ids to VGConnection.updatePurchasedItem in one call,
	 * then for each one stores a VGItem with Status 1 and sets its "<id>_AC" preference.
	 */
	public class PurchaseListItemTask extends AsyncTask<VGItemDisplay,Void,Void>{

		@Override
		protected Void doInBackground(VGItemDisplay... params) {
			
			
			try {
				SharedPreferences.Editor edit = mSharedPreferences.edit();
				
				ArrayList<Integer> listIntPurchase = new ArrayList<Integer>();
				
				for (VGItemDisplay vgItem : params) {
					listIntPurchase.add(vgItem.Id);
				}
				
				// The init task started in onCreate runs separately and may not have finished yet.
				if (!VGCore.getInstance().IsInit) {
					VGCore.getInstance().init(MainMenuActivity.this);
				}
				VGConnection.updatePurchasedItem(listIntPurchase);
				
				for (VGItemDisplay vgItem : params) {
					
					VGDatabaseManipulation vgDatabaseManipulation = new VGDatabaseManipulation(MainMenuActivity.this);
					VGItem item = new VGItem();
					item.ItemId = vgItem.Id;
					item.Status = 1;
					vgDatabaseManipulation.createNewAsset(item);
					edit.putBoolean(vgItem.Id+"_AC", true);
				}	
				
				// The preferences are committed once after the loop; an exception anywhere earlier
				// leaves all of them unwritten, so the same packs are queued again on the next
				// resume.
				edit.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return null;
		}
		
		
	}
	
	@Override
	public void finish() {
		
		// An instance that has already been replaced leaves the static field pointing at its
		// successor.
		if(this == mainMenuActivity){
			mainMenuActivity = null;
		}
		super.finish();
	}
	
	@Override
	protected void onDestroy() {
		
		try {
			// Releases the bitmaps this screen loaded and detaches them from the image views.
			if (backgroundBitmap != null) {
				
				backgroundBitmap.recycle();
				backgroundBitmap = null;
			}
			
			if(btMyGalery != null){
				btMyGalery.setImageBitmap(null);
			}
			
			if(mImageFrame != null){
				mImageFrame.setImageBitmap(null);
			}
			
			if(mListIcon != null && mListIcon.size() > 0){
				
				int size = mListImageViews.size();
				
				for(int i = 0 ; i < size ; i++){
					mListImageViews.get(i).setImageBitmap(null);
				}
				
				for(AlbumItem mIt : mListIcon){
					
					Bitmap mBitmap = mIt.getBitmap();
					
					if(mBitmap != null){
						mBitmap.recycle();
					}
				}
			}
	
			if(mLoadNewestBitmapSaved != null){
				mLoadNewestBitmapSaved.onDestroy();
			}
			
		} catch (Exception e) {
			
			e.printStackTrace();
		}

		super.onDestroy();
		
		// Runs after super.onDestroy, given the root layout id rl_main_menu.
		Utils.onDestroy(R.id.rl_main_menu, MainMenuActivity.this);
	}
	
	/**
	 * Loads the newest saved picture sized to the frame and shows it there, with the progress
	 * dialog open in the meantime.
	 */
	public class GetDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			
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
				// A bitmap left by an earlier run is recycled before a new one is loaded.
				if (backgroundBitmap != null) {
					
					backgroundBitmap.recycle();
					backgroundBitmap = null;
				}
				
				// The loader is kept in a field so onDestroy can call its own onDestroy.
				mLoadNewestBitmapSaved = new LoadNewestBitmapSaved(MainMenuActivity.this);
				
				try {
					// short delay before reading the frame size
					Thread.sleep(150);
				} catch (Exception e) {
				}
				
				// get newest bitmap
				backgroundBitmap = mLoadNewestBitmapSaved.getNewestBitmap(mImageFrame.getWidth(), mImageFrame.getHeight());

				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			
			try {
				// Dismissed only if still showing; when no bitmap was found the frame keeps
				// whatever image the layout gave it.
				if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				if(backgroundBitmap != null){
					mImageFrame.setImageBitmap(backgroundBitmap);
				}
			} catch (Exception e) {
				
				e.printStackTrace();
			}
		}
	}
}

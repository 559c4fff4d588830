/*
 * Shows the main menu as a full-screen panel that slides in from the bottom, and sends each button
 * to another screen, a store page or a "coming soon" notice. onCreate checks resources through
 * SplashActivity.checkNull, and only when they are present does it inflate the layout, play the
 * open sound and call findView. findView gives all nine buttons one click listener. After a
 * button's action, that listener starts the slide-out animation. When the animation ends, its
 * callback hides the panel, re-allows background music and finishes the activity unless isFinish
 * was cleared. Background music is paused and resumed along with the activity.
 */
package com.fenlaro.menu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fenlaro.coloringstar.GaleryActivity;
import com.fenlaro.coloringstar.IActivityConstants;
import com.fenlaro.coloringstar.OptionActivity;
import com.fenlaro.coloringstar.PaintActivity;
import com.fenlaro.coloringstar.R;
import com.fenlaro.coloringstar.SelectBackgroundMusicActivity;
import com.fenlaro.coloringstar.SelectWhiteFramePictureActivity;
import com.fenlaro.coloringstar.SplashActivity;
import com.fenlaro.loader.AnimationLoader;
import com.fenlaro.manager.AdCenterManager;
import com.fenlaro.sound.BackgroundMusic;
import com.fenlaro.sound.SoundManager;
import com.fenlaro.utils.AndroidMarketUtils;

public class MenuMainMenu extends Activity implements IMenuConstants {

	private RelativeLayout mainLayout;
	/**
	 * Set while the slide-out animation plays and cleared in onAnimationEnd, so taps during the
	 * slide-out do not restart it.
	 */
	protected boolean isAnimationRunning;
	private Button btRateAndReview, btSelectBackgroundMusic, btAdd1This, btEnterGalery,
			btQuickDraw, btOption, btPublisherHome, btMoregame, btExit;
	private View.OnClickListener mOnClickListener;

	/**
	 * While true, the end of the slide-out animation calls finish; showMoreGame clears it because
	 * it finishes the activity itself.
	 */
	boolean isFinish = true;

	private AdCenterManager mAdCenterManager;
	/**
	 * True when SplashActivity.checkNull reports a problem; then no layout is set and findView
	 * never runs, so the layout and button fields stay null.
	 */
	private boolean isResouceNull;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// no title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// full screen
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The window feature and fullscreen flags are set before super.onCreate and before
		// setContentView, since requestWindowFeature must precede adding any content.
		super.onCreate(savedInstanceState);

		/** kiem tra resource (check resources) */

		isResouceNull = SplashActivity.checkNull(this);
		if (!isResouceNull) {

			setContentView(R.layout.menu_mainmenu);

			SoundManager.playSound(this, R.raw.openpopup_openmenu);

			// set layout
			getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			// findView must come after setContentView, because each findViewById call in it looks
			// up views in the layout inflated here.
			findView();
			mainLayout.startAnimation(AnimationLoader.ANIM_BOTTOM_TO_CENTER);
		}
	}

	private void findView() {
		mAdCenterManager = new AdCenterManager(this);
		mainLayout = (RelativeLayout) findViewById(R.id.rl_menu_ingame);

		// The listener goes on a static animation held by AnimationLoader, so it acts on whichever
		// menu activity called findView last; MenuSelectWhiteFrame sets its own listener on the
		// same object.
		AnimationLoader.ANIM_GO_OUT_BOTTOM
				.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						isAnimationRunning = true;
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						isAnimationRunning = false;
						mainLayout.setVisibility(View.INVISIBLE);
						// start music again
						BackgroundMusic.isAllowBgmPlay = true;
						if (isFinish) {
							finish();
						}
					}
				});

		// The switch performs the tapped button's action, and then the slide-out below closes the
		// menu, so buttons that open another activity also leave this menu finishing behind it.
		mOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View src) {
				switch (src.getId()) {
				case R.id.bt_menu_rate_and_review: {
					rateThisApp();
				}
					break;
				case R.id.bt_menu_ingame_select_background_music:

					// select music
					final Intent music = new Intent(MenuMainMenu.this,
							SelectBackgroundMusicActivity.class);

					// start music again
					BackgroundMusic.isAllowBgmPlay = true;
					MenuMainMenu.this.startActivity(music);

					break;
				case R.id.bt_menu_add1_this: {
					rateThisApp();
				}
					break;
				case R.id.bt_menu_enter_galery: {
					final Intent intentEnterGalery = new Intent(
							MenuMainMenu.this, GaleryActivity.class);
					startActivity(intentEnterGalery);
				}
					break;
				case R.id.bt_menu_quick_draw: {
					// Quick draw opens the paint screen on a random outline id from
					// SplashActivity.mResourceLoader, passing the default directory constant plus
					// that same id under both the new-resource key and the image-source key.
					final Intent intentQuickDraw = new Intent(MenuMainMenu.this,
							PaintActivity.class);
					intentQuickDraw.putExtra(SelectWhiteFramePictureActivity.KEY_DIR_SRC, IActivityConstants.DEFAULT1);
					String outline = SplashActivity.mResourceLoader.randomOutlineId(1);
					intentQuickDraw.putExtra(SelectWhiteFramePictureActivity.NEW_RESOURCE_ID, outline);
					intentQuickDraw.putExtra(SelectWhiteFramePictureActivity.KEY_IMG_SRC, outline);
					startActivity(intentQuickDraw);

				}
					break;
				case R.id.bt_menu_option: {
					final Intent option = new Intent(MenuMainMenu.this,
							OptionActivity.class);
					startActivity(option);
				}
					break;
				case R.id.bt_menu_publisherhome:
					showPublisherHome();
					break;
				case R.id.bt_menu_moregame:
					showMoreGame();
					break;
				case R.id.bt_menu_exit:
					// Only the result code is set here; the activity closes through the slide-out
					// animation that runs after the switch.
					setResult(1001);
					break;
				default:
					break;
				}
				// On a second tap during the slide-out, the switch action above still runs, but
				// this guard keeps the animation from starting over.
				if (!isAnimationRunning) {
					mainLayout
							.startAnimation(AnimationLoader.ANIM_GO_OUT_BOTTOM);
				}
			}
		};
		// All nine buttons share mOnClickListener, which tells them apart only by view id.
		btRateAndReview = (Button) findViewById(R.id.bt_menu_rate_and_review);
		btSelectBackgroundMusic = (Button) findViewById(R.id.bt_menu_ingame_select_background_music);
		btAdd1This = (Button) findViewById(R.id.bt_menu_add1_this);
		btEnterGalery = (Button) findViewById(R.id.bt_menu_enter_galery);
		btQuickDraw = (Button) findViewById(R.id.bt_menu_quick_draw);
		btOption = (Button) findViewById(R.id.bt_menu_option);
		btPublisherHome = (Button) findViewById(R.id.bt_menu_publisherhome);
		btMoregame = (Button) findViewById(R.id.bt_menu_moregame);
		btExit = (Button) findViewById(R.id.bt_menu_exit);
		btRateAndReview.setOnClickListener(mOnClickListener);
		btSelectBackgroundMusic.setOnClickListener(mOnClickListener);
		btAdd1This.setOnClickListener(mOnClickListener);
		btEnterGalery.setOnClickListener(mOnClickListener);
		btQuickDraw.setOnClickListener(mOnClickListener);
		btOption.setOnClickListener(mOnClickListener);
		btPublisherHome.setOnClickListener(mOnClickListener);
		btMoregame.setOnClickListener(mOnClickListener);
		btExit.setOnClickListener(mOnClickListener);
	}

	/**
	 * Opens this app's page in the store the build was submitted to.
	 */
	protected void rateThisApp() {
		// check which store the build targets
		if (getString(R.string.location_submit).equals("amazon")) {
			// show amazon appstore
			AndroidMarketUtils.openAppInAmazonAppStore(this, getPackageName());
		} else {
			// show play store
			AndroidMarketUtils.openAppInAndroidMarket(this, getPackageName());
		}
	}

	/** try to open market app to all of the publisher's apps */
	protected void showPublisherHome() {
		// The location_submit string resource picks the store: the value checked here opens the
		// alternate store's listing in a browser, and any other value submits a search query to
		// the default market.
		if (getString(R.string.location_submit).equals("amazon")) {
			// show amazon appstore
			AndroidMarketUtils.showAllAppOnAmazonInBrowser(this);
		} else {
			// show play store
			AndroidMarketUtils.openAndSubmitSearchQueryToMarket(this,
					"examplestudio");
		}
	}

	/** show a "coming soon" notice and close the menu */
	protected void showMoreGame() {
		// Clearing isFinish before finishing here stops the slide-out callback from calling finish
		// a second time when the animation later ends.
		isFinish = false;
		Toast.makeText(getApplicationContext(), getString(R.string.coming_soon),
				Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStop() {

		super.onStop();
	}

	@Override
	protected void onStart() {

		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		// Music is paused before super.onPause and resumed before super.onResume, so playback
		// follows the activity's visibility.
		BackgroundMusic.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		BackgroundMusic.onResume(this);
		super.onResume();
	}

}

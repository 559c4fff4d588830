/*
 * Shows the picture-selection menu as a full-screen panel that slides in from the bottom, using
 * the same resource check, window setup and slide-out-then-finish flow as the main menu. onCreate
 * inflates the layout and calls findView only when SplashActivity.checkNull reports no problem.
 * findView sets the end callback on the shared static slide-out animation and gives four buttons
 * one click listener. After each button's action the panel slides out, and the callback finishes
 * the activity unless showMoreGame cleared isFinish.
 */
package com.fenlaro.menu;

import android.app.Activity;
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

import com.fenlaro.coloringstar.R;
import com.fenlaro.coloringstar.SplashActivity;
import com.fenlaro.loader.AnimationLoader;
import com.fenlaro.sound.BackgroundMusic;
import com.fenlaro.sound.SoundManager;
import com.fenlaro.utils.AndroidMarketUtils;

public class MenuSelectWhiteFrame extends Activity implements IMenuConstants {

	private Button btBack, btDownloadMore, btPublisherHome, btMoreGame;
	/**
	 * When true, no layout is inflated and findView is skipped, so mainLayout and the buttons stay
	 * null.
	 */
	private boolean isResouceNull;

	private RelativeLayout mainLayout;
	/**
	 * True only while the slide-out plays; the click listener checks it before starting the
	 * animation.
	 */
	protected boolean isAnimationRunning;

	/**
	 * The slide-out end callback finishes the activity only while this is true.
	 */
	boolean isFinish = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// no title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// full screen
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The no-title feature and fullscreen flags must be in place before super.onCreate and
		// setContentView.
		super.onCreate(savedInstanceState);

		/** kiem tra resource (check resources) */
		isResouceNull = SplashActivity.checkNull(this);
		if (!isResouceNull) {

			SoundManager.playSound(this, R.raw.openpopup_openmenu);
			setContentView(R.layout.menu_select_pic);
			// set layout
			getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);

			findView();
			mainLayout.startAnimation(AnimationLoader.ANIM_BOTTOM_TO_CENTER);
		}
	}

	private void findView() {
		mainLayout = (RelativeLayout) findViewById(R.id.rl_menu_ingame);

		// This replaces the listener that MenuMainMenu put on the same static animation, so the
		// callback now hides and finishes this activity.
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

		// The download-more button has no case and falls to default, so a tap on it only slides
		// the panel out and closes it.
		View.OnClickListener mOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.bt_menu_selectpic_publisherhome:
					showPublisherHome();
					break;
				case R.id.bt_menu_selectpic_moregame:
					showMoreGame();
					break;
				case R.id.bt_menu_selectpic_back:
					// Back only sets the result code; closing happens through the slide-out
					// started after the switch.
					setResult(1001);
					break;
				default:
					break;
				}
				// A tap while the slide-out is playing still runs its action but does not restart
				// the animation.
				if (!isAnimationRunning) {
					mainLayout
							.startAnimation(AnimationLoader.ANIM_GO_OUT_BOTTOM);
				}

			}
		};

		btBack = (Button) findViewById(R.id.bt_menu_selectpic_back);
		btDownloadMore = (Button) findViewById(R.id.bt_menu_selectpic_download_more);
		btPublisherHome = (Button) findViewById(R.id.bt_menu_selectpic_publisherhome);
		btMoreGame = (Button) findViewById(R.id.bt_menu_selectpic_moregame);
		btBack.setOnClickListener(mOnClickListener);
		btDownloadMore.setOnClickListener(mOnClickListener);
		btPublisherHome.setOnClickListener(mOnClickListener);
		btMoreGame.setOnClickListener(mOnClickListener);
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
	private void showPublisherHome() {
		// The location_submit string resource chooses between the alternate store's browser
		// listing and a market search query.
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
		// Clearing isFinish stops the slide-out callback from finishing again after this method
		// has already called finish.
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
	protected void onPause() {
		// Background music is paused before super.onPause and resumed before super.onResume.
		BackgroundMusic.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		BackgroundMusic.onResume(this);
		super.onResume();
	}

}

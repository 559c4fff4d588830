/*
 * Shows a one-button prompt that slides in on creation. On OK it runs an exit animation, then
 * waits on a Handler for that animation's duration before it hides the layout, sets the result and
 * finishes. The exit animation's start callback sets isAnimationRunning, so further OK taps cannot
 * restart the exit. When SplashActivity.checkNull returns true, onCreate inflates nothing and
 * mainLayout stays null, so the Back handler skips its view work. Background music follows the
 * activity's pause and resume.
 */
package com.fenlaro.coloringstar;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.fenlaro.loader.AnimationLoader;
import com.fenlaro.sound.BackgroundMusic;
import com.fenlaro.utils.Utils;

/**
 * Full-screen prompt that slides in from the top. Both the OK button and Back finish it with
 * RESULT_WARNING_OK and set BackgroundMusic.isAllowBgmPlay.
 */
public class WarningColorFirstActivity extends Activity implements IActivityConstants{

	/**
	 * Root of the prompt, found in findView; stays null when isResouceNull is true, because
	 * findView is then never called.
	 */
	private RelativeLayout mainLayout;

	private Button btOk;
	/**
	 * Set by the exit animation's start callback and cleared just before finish, so an OK tap
	 * after the exit has begun does nothing.
	 */
	protected boolean isAnimationRunning = false;
	private boolean isResouceNull;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_DITHER,
				WindowManager.LayoutParams.FLAG_DITHER);
		
		isResouceNull = SplashActivity.checkNull(this);
		if(!isResouceNull){
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.layout_color_st_first);
		
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);

		findView();

		mainLayout.startAnimation(AnimationLoader.ANIM_TOP_TO_CENTER);
		}
	}

	private void findView() {
		mainLayout = (RelativeLayout) findViewById(R.id.rl_confirm_del);
		
		// The listener goes on a shared AnimationLoader animation and replaces any listener it
		// already had. Its end callback stays empty because the delayed Runnable below does the
		// finishing.
		AnimationLoader.ANIM_GO_OUT_TOP.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

				Log.d("galary", "in onAnimationStart");
				isAnimationRunning = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

				Log.d("galary", "in onAnimationRepeat");
			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});

		View.OnClickListener mOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.bt_confirm_ok:
					
					BackgroundMusic.isAllowBgmPlay = true;
					if (!isAnimationRunning) {
						Log.d("galary", "start out animation");
						mainLayout.startAnimation(AnimationLoader.ANIM_GO_OUT_TOP);
						Handler handler = new Handler();
						// Delaying by getDuration lines finish up with the end of the exit; a 400
						// ms exit animation closes the activity about 400 ms after the tap.
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								mainLayout.clearAnimation();
								isAnimationRunning = false;
								mainLayout.setVisibility(View.GONE);
								setResult(RESULT_WARNING_OK);
								BackgroundMusic.isAllowBgmPlay = true;
								finish();
							}
						}, AnimationLoader.ANIM_GO_OUT_TOP.getDuration());

					}
					break;
				default:
					break;
				}

			}
		};
		btOk = (Button) findViewById(R.id.bt_confirm_ok);

		btOk.setOnClickListener(mOnClickListener);
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Returns true for Back so the framework does not also handle it; other keys fall through
		// to the default handling.
		boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			{
				// Back skips the exit animation but ends with the same result code and music flag
				// as OK. Without resources there is no layout to hide.
				if (!isResouceNull) {
					mainLayout.clearAnimation();
					isAnimationRunning = false;
					mainLayout.setVisibility(View.GONE);
				}
				setResult(RESULT_WARNING_OK);
				BackgroundMusic.isAllowBgmPlay = true;
				finish();
				ret = true;
			}
			break;
		
			default:
				ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
			
		
	}
	
	@Override
	protected void onPause() {
		//stop background music
		BackgroundMusic.onPause();
		
		super.onPause();
	}

	@Override
	protected void onResume() {
		//start background music
		BackgroundMusic.onResume(this);
		
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Utils.onDestroy(R.id.rl_confirm_del,
				this);
	}

}

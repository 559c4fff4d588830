/*
 * Shows a full-screen yes/no prompt for deleting a picture and slides its panel in from the top
 * when it is created. Tapping yes sets the result to RESULT_DEL_PICTURE before the panel slides
 * out. Tapping no or pressing back slides it out with no result set, so the caller gets the
 * default cancelled result. While the slide-out runs, further taps are ignored, and the screen
 * closes once it ends. Background music follows the screen's pause and resume.
 */
package com.fenlaro.coloringstar;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.fenlaro.loader.AnimationLoader;
import com.fenlaro.sound.BackgroundMusic;
import com.fenlaro.utils.Utils;

public class ConfirmDelActivity extends Activity implements IActivityConstants{
	private RelativeLayout mainLayout;
	/**
	 * Holds what SplashActivity.checkNull returned; when true, onCreate sets no layout and the
	 * view fields stay null.
	 */
	private boolean isResouceNull;
	/**
	 * Set true when the slide-out starts and false just before the screen closes; while true, the
	 * buttons and the back key start nothing.
	 */
	protected boolean isAnimationRunning = false;
	private Button btYes;
	private Button btNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DITHER, WindowManager.LayoutParams.FLAG_DITHER);
		isResouceNull = SplashActivity.checkNull(this);
		if(!isResouceNull){
			this.getWindow( ).requestFeature( Window.FEATURE_NO_TITLE );
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setContentView(R.layout.layout_confirm_del);
			getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
			findView();
			mainLayout.startAnimation(AnimationLoader.ANIM_TOP_TO_CENTER);
		}
	}
	
	private void findView(){
		mainLayout = (RelativeLayout) findViewById(R.id.rl_confirm_del);
		// The animation is a shared field of AnimationLoader, so this call replaces any listener
		// set on it earlier, and the new listener keeps a reference to this activity.
		AnimationLoader.ANIM_GO_OUT_TOP.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				isAnimationRunning = true;
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Closes the screen when the slide-out ends; startAnimationOutTop also posts a
				// close timed to the same duration.
				try {
					isAnimationRunning = false;
					mainLayout.setVisibility(View.GONE);
					BackgroundMusic.isAllowBgmPlay = true;
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		OnClickListener mOnClickListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					switch (v.getId()) {
					case R.id.bt_confirm_yes:
						if(!isAnimationRunning){
							// Set before the slide-out starts so the result is already in place
							// when finish runs.
							setResult(RESULT_DEL_PICTURE);
							startAnimationOutTop();
						}
						break;
					case R.id.bt_confirm_no:
						if(!isAnimationRunning)
							startAnimationOutTop();
						break;

					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		btYes = (Button)findViewById(R.id.bt_confirm_yes);
		btYes.setOnClickListener(mOnClickListener);
		btNo = (Button)findViewById(R.id.bt_confirm_no);
		btNo.setOnClickListener(mOnClickListener);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			try {
				if(!isAnimationRunning)
					startAnimationOutTop();
				// Consumes the back key even while an animation is running, so the default back
				// handling never closes the screen without the slide-out.
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Reached for every other key, or when starting the slide-out threw.
		return super.onKeyDown(keyCode, event);
	}
	private void startAnimationOutTop() {
		// new Handler() binds to the calling thread's looper, the UI thread here, so the posted
		// close runs on that thread.
		mainLayout.startAnimation(AnimationLoader.ANIM_GO_OUT_TOP);
		// Close the screen once the slide-out animation has had time to finish
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Clearing the animation stops it from drawing before the layout is hidden and the
				// screen finishes.
				mainLayout.clearAnimation();
				isAnimationRunning = false;
				mainLayout.setVisibility(View.GONE);
				BackgroundMusic.isAllowBgmPlay = true;
				finish();
			}
		}, AnimationLoader.ANIM_GO_OUT_TOP.getDuration());
	}
	
	@Override
	protected void onPause() {
		// Pauses background music before the system pause runs.
		BackgroundMusic.onPause();
		super.onPause();
	}
	@Override
	protected void onResume() {
		// Passes this activity to BackgroundMusic on every resume, including the first one after
		// onCreate.
		BackgroundMusic.onResume(this);
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy and passes the root layout's id with this activity to Utils.
		Utils.onDestroy(R.id.rl_confirm_del,this);
	}
	
	
}

/*
 * Shows a full-screen popup that slides in from the bottom. A tap on any of its nine buttons sets
 * the matching result and starts the slide-out. The activity finishes from the slide-out's end
 * callback, after raising the music flag so the pause that follows keeps the track playing.
 */
package com.fenlaro.menu;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.fenlaro.coloringstar.IActivityConstants;
import com.fenlaro.coloringstar.R;
import com.fenlaro.coloringstar.SplashActivity;
import com.fenlaro.loader.AnimationLoader;
import com.fenlaro.sound.BackgroundMusic;
import com.fenlaro.sound.SoundManager;

/**
 * Popup tool menu of the paint screen on small screens. Each button returns its tool's result
 * code (12001 to 12009) and slides the menu out; the activity closes when the animation ends.
 */
public class MenuIngame2 extends Activity implements IMenuConstants, IActivityConstants {
	private static final int[] BUTTONS = { R.id.bt_menu2_move, R.id.bt_menu2_bucket,
			R.id.bt_menu2_brush, R.id.bt_menu2_deco, R.id.bt_menu2_eraser, R.id.bt_menu2_select_pic,
			R.id.bt_menu2_opacity, R.id.bt_menu2_save, R.id.bt_menu2_share };
	/**
	 * BUTTONS and RESULTS are parallel: entry i of one belongs to entry i of the other. They must
	 * be edited together and stay the same length.
	 */
	private static final int[] RESULTS = { RESULT_MOVE2, RESULT_BUCKET2, RESULT_BRUSH2,
			RESULT_DECO2, RESULT_ERASER2, RESULT_SELECT_PIC2, RESULT_OPACITY2, RESULT_SAVE2,
			RESULT_SHARE2 };
	private RelativeLayout mainLayout;
	/**
	 * True while the slide-out runs. A tap during it can still change the result but does not
	 * restart the animation.
	 */
	protected boolean isAnimationRunning;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature and the full-screen flags are set before super.onCreate and
		// setContentView, because a window feature must be requested before any content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		// Only when checkNull is false are the layout, listeners and slide-in set up.
		if (!SplashActivity.checkNull(this)) {
			SoundManager.playSound(this, R.raw.openpopup_openmenu);
			setContentView(R.layout.menu_ingame2);
			// Stretches the window to the whole screen.
			getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			findView();
			mainLayout.startAnimation(AnimationLoader.ANIM_BOTTOM_TO_CENTER);
		}
	}

	private void findView() {
		mainLayout = (RelativeLayout) findViewById(R.id.rl_menu_ingame);
		// The animation object belongs to AnimationLoader and is shared. Setting a listener here
		// replaces any listener set on it before.
		AnimationLoader.ANIM_GO_OUT_BOTTOM.setAnimationListener(new Animation.AnimationListener() {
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
				// Hidden before finish, so the layout is not drawn again once the slide-out ends.
				mainLayout.setVisibility(View.INVISIBLE);
				BackgroundMusic.isAllowBgmPlay = true;
				finish();
			}
		});
		View.OnClickListener mOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Matches the clicked id against BUTTONS. A tap on bt_menu2_brush, index 2, sets
				// RESULT_BRUSH2, and the last setResult before finish is the one returned.
				for (int i = 0; i < BUTTONS.length; i++) {
					if (v.getId() == BUTTONS[i]) {
						setResult(RESULTS[i]);
					}
				}
				if (!isAnimationRunning) {
					mainLayout.startAnimation(AnimationLoader.ANIM_GO_OUT_BOTTOM);
				}
			}
		};
		for (int id : BUTTONS) {
			// Every id in BUTTONS must exist in menu_ingame2, or this line throws.
			findViewById(id).setOnClickListener(mOnClickListener);
		}
	}

	@Override
	protected void onPause() {
		BackgroundMusic.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		BackgroundMusic.onResume(this);
		super.onResume();
	}
}

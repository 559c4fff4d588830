/*
 * Colour picker screen that slides its panel in, gathers every PickColorButton in the window and
 * returns the tapped button's colour as the activity result code. Each way of closing plays the
 * shared ANIM_GO_OUT_TOP animation: the close button, the Back key or a colour pick. The
 * animation's end listener hides the panel and finishes the activity. isAnimationRunning, set by
 * that listener, stops a second exit from starting while one is under way.
 */
package com.fenlaro.coloringstar;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.fenlaro.loader.AnimationLoader;
import com.fenlaro.sound.BackgroundMusic;
import com.fenlaro.sound.SoundManager;
import com.fenlaro.utils.Utils;
import com.fenlaro.view.PickColorButton;

import java.util.List;
import java.util.Vector;

public class SelectColorActivity extends Activity implements OnClickListener {

	private RelativeLayout mainLayout;
	private Button btClose;
	/**
	 * True from the start to the end of the exit animation; checked before starting it again.
	 */
	protected boolean isAnimationRunning = false;
	private Vector<PickColorButton> pickColorButtons;
	private boolean isResouceNull;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON,
				LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(LayoutParams.FLAG_DITHER, LayoutParams.FLAG_DITHER);

		// When checkNull returns true, no layout is set and findView never runs, so mainLayout and
		// pickColorButtons stay null.
		isResouceNull = SplashActivity.checkNull(this);

		if (!isResouceNull) {
		    requestWindowFeature(Window.FEATURE_NO_TITLE);
		    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		        WindowManager.LayoutParams.FLAG_FULLSCREEN);
		    getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
		        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		    getWindow().setFlags(LayoutParams.FLAG_DITHER, LayoutParams.FLAG_DITHER);
			setContentView(R.layout.layout_select_color);

			SoundManager.playSound(this, R.raw.opencolortable);

			getWindow().setLayout(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);

			findView();
			mainLayout.startAnimation(AnimationLoader.ANIM_TOP_TO_CENTER);
		}
	}

	private void findView() {
		mainLayout = (RelativeLayout) findViewById(R.id.rl_select_color);
		// The listener goes on a shared animation object from AnimationLoader; setting it here
		// replaces any earlier listener, so it always refers to this instance.
		AnimationLoader.ANIM_GO_OUT_TOP
				.setAnimationListener(new AnimationListener() {
					public void onAnimationStart(Animation animation) {
						isAnimationRunning = true;
					}

					public void onAnimationRepeat(Animation animation) {
					}

					public void onAnimationEnd(Animation animation) {
						isAnimationRunning = false;
						mainLayout.setVisibility(View.GONE);
						BackgroundMusic.isAllowBgmPlay = true;
						SelectColorActivity.this.finish();
					}
				});

		OnClickListener mOnClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_close:

					if (!isAnimationRunning) {
						mainLayout
								.startAnimation(AnimationLoader.ANIM_GO_OUT_TOP);

					}
					break;

				default:
					break;
				}
			}
		};
		btClose = (Button) findViewById(R.id.btn_close);
		btClose.setOnClickListener(mOnClickListener);

		// Any exception while collecting or wiring the colour buttons is printed, and the screen
		// stays up without them.
		try {
			pickColorButtons = new Vector<PickColorButton>();
			findAllPickColorButtons(pickColorButtons);
			for (int i = 0; i < pickColorButtons.size(); i++) {
				pickColorButtons.elementAt(i).setOnClickListener(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts from the decor view, so buttons anywhere in the window are found, not only those
	 * inside mainLayout.
	 */
	protected void findAllPickColorButtons(List<PickColorButton> result) {
		ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
		findAllColorButtons(rootView, result);
	}

	/**
	 * Depth-first walk: a child ViewGroup is searched before it is checked itself, so nested
	 * buttons are added ahead of any enclosing PickColorButton.
	 */
	protected void findAllColorButtons(ViewGroup group,
			List<PickColorButton> result) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View v = group.getChildAt(i);
			if (v instanceof ViewGroup)
				findAllColorButtons((ViewGroup) v, result);
			if (v instanceof PickColorButton) {
				result.add((PickColorButton) v);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKeyHandled = true;
		// Back is always consumed; while the exit animation runs, the press does nothing more.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			BackgroundMusic.isAllowBgmPlay = true;

			if (!isAnimationRunning) {
				mainLayout.startAnimation(AnimationLoader.ANIM_GO_OUT_TOP);

			}

		} else {
			isKeyHandled = super.onKeyDown(keyCode, event);
		}
		return isKeyHandled;
	}

	public void onClick(View v) {
		try {
			// Other views are ignored, and during the exit animation a second pick is dropped so
			// the first result stands.
			if (v instanceof PickColorButton) {
				if (isAnimationRunning) {
					return;
				}
				PickColorButton button = (PickColorButton) v;
				// The colour int is passed as the result code, so the caller reads it from
				// resultCode rather than from an Intent.
				setResult(button.getColor());
				BackgroundMusic.isAllowBgmPlay = true;
				SoundManager.playSound(this, R.raw.selectcolor_decoadded);
				mainLayout.startAnimation(AnimationLoader.ANIM_GO_OUT_TOP);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		BackgroundMusic.onPause();
		super.onPause();
	}

	protected void onResume() {
		BackgroundMusic.onResume(this);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Calls onDestroy on each collected button, then clears and drops the vector; a null
		// vector, as when findView never ran, skips this.
		try {
			if (pickColorButtons != null) {
				for (int i = 0; i < pickColorButtons.size(); i++) {
					pickColorButtons.get(i).onDestroy();
				}
				pickColorButtons.removeAllElements();
				pickColorButtons = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
		// Utils.onDestroy gets this screen's root layout id after the superclass has run.
		Utils.onDestroy(R.id.rl_select_color, this);
	}
}

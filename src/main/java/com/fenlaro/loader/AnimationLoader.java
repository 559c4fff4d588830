/*
 * Loads five view animations from resources into static fields when an instance is constructed, so
 * any code can use them once one loader has been built. Each construction reloads all five and
 * replaces the earlier instances.
 */
package com.fenlaro.loader;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.fenlaro.coloringstar.R;

public class AnimationLoader {
	public static Animation ANIM_TOP_TO_CENTER;
	public static Animation ANIM_GO_OUT_TOP;
	public static Animation ANIM_BOTTOM_TO_CENTER;
	public static Animation ANIM_BOTTOM_TO_CENTER_SLOW;
	public static Animation ANIM_GO_OUT_BOTTOM;
	public AnimationLoader(Context mContext){
		ANIM_TOP_TO_CENTER = AnimationUtils.loadAnimation(mContext, R.anim.top_to_center);
		ANIM_GO_OUT_TOP = AnimationUtils.loadAnimation(mContext, R.anim.go_out_top);
		ANIM_BOTTOM_TO_CENTER = AnimationUtils.loadAnimation(mContext, R.anim.bottom_to_center);
		ANIM_BOTTOM_TO_CENTER_SLOW = AnimationUtils.loadAnimation(mContext, R.anim.bottom_to_center_slow);
		ANIM_GO_OUT_BOTTOM = AnimationUtils.loadAnimation(mContext, R.anim.go_out_bottom);
	}
	
	/**
	 * True means at least one animation is still unset, as it is before any loader has been
	 * constructed.
	 */
	public boolean checkNull(){
		if(ANIM_TOP_TO_CENTER == null|| ANIM_GO_OUT_TOP == null
				|| ANIM_BOTTOM_TO_CENTER == null || ANIM_GO_OUT_BOTTOM == null 
				|| ANIM_BOTTOM_TO_CENTER_SLOW == null){
			return true;
		}else{
			return false;
		}
		
	}	
}

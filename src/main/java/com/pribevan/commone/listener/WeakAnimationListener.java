/*
 * Forwards only an animation's end event to a callback that it holds through a weak reference, so
 * the listener does not keep that callback alive. The start and repeat events are ignored. Once
 * the callback has been collected, end events are dropped silently.
 */
package com.pribevan.commone.listener;

import android.view.animation.Animation;

import com.pribevan.commone.callback.AnimationEndCallback;
import com.pribevan.share.ViewUtils;

import java.lang.ref.WeakReference;

/**
 * 以弱引用持有动画结束回调的 Animation.AnimationListener。
 **/
public class WeakAnimationListener implements Animation.AnimationListener{
	private final WeakReference<AnimationEndCallback> listenerRef;
	
	private WeakAnimationListener(WeakReference<AnimationEndCallback> listenerRef){
		this.listenerRef = listenerRef;
	}
	
	public static WeakAnimationListener wrap(AnimationEndCallback listener){
		return new WeakAnimationListener(ViewUtils.newWeakReference(listener));
	}
	@Override
	public void onAnimationEnd(Animation animation) {
		AnimationEndCallback listener = listenerRef.get();
		if (listener != null) {
			listener.onAnimationEnd(animation);
		}
	}
	
	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
		
	}
}

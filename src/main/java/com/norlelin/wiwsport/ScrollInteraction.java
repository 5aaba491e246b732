/*
 * Turns gestures into three callbacks on a ScrollingAction: vertical scrolls, measured from the
 * gesture's first down event, and confirmed single taps. Positive vertical travel above the
 * threshold calls ScrollUp, and any negative travel calls ScrollDown. Travel from 0 up to the
 * threshold calls neither.
 */
package com.norlelin.wiwsport;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class ScrollInteraction extends GestureDetector.SimpleOnGestureListener
{
	public static final String DEBUG_TAG = "ScrollInteraction";
	/**
	 * Default pixel travel needed for ScrollUp; the second constructor replaces it.
	 */
	private int verticalThreshold = 100;
	public ScrollingAction actionOverScroll;

	public ScrollInteraction(ScrollingAction action) {
		this.actionOverScroll = action;
	}
	
	public ScrollInteraction(ScrollingAction action, int threshold) {
		this.verticalThreshold = threshold;
		this.actionOverScroll = action;
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// onScroll fires repeatedly during one drag, so either callback may run many times per
		// gesture. Example with threshold 100: start y 200 and current y 350 give 150, so ScrollUp
		// runs; current y 190 gives -10, so ScrollDown runs.
		onScrollingUp(e1, e2);
		onScrollingDown(e1, e2);
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	private void onScrollingUp(MotionEvent e1, MotionEvent e2) {
		if(getDirection(e1, e2) > verticalThreshold &&
		   actionOverScroll != null)
		{ 
			actionOverScroll.ScrollUp();
		}
	}

	private void onScrollingDown(MotionEvent e1, MotionEvent e2) {
		if(getDirection(e1, e2) < 0 && 
		   actionOverScroll != null )
		{
			actionOverScroll.ScrollDown();
		}
	}

	private float getDirection(MotionEvent e1, MotionEvent e2) {
		// A null event yields 0, so neither scroll callback runs.
		return ( e2 != null && e1 != null ) ?
				(e2.getY() - e1.getY())
				: 0;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		if(actionOverScroll != null) 
		{
			actionOverScroll.OnTap();
		}
		return super.onSingleTapConfirmed(e);
	}
	
	
	public interface ScrollingAction {
		public void ScrollUp();
		public void ScrollDown();
		public void OnTap();
	}

}

/*
 * Feeds made-up move events to ScrollInteraction and records each ScrollingAction callback into a
 * string, so one assertion checks both the calls and their order. A finger moving down past the
 * threshold reports ScrollUp. Moving only up to the threshold reports nothing, and a confirmed tap
 * reports OnTap. Of the three calls with no movement, a 10 px rise, and a rise with no start
 * event, only one down is expected. The two-argument constructor sets a different threshold.
 */
package com.norlelin.wiwsport;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScrollInteractionTest {

	private final StringBuilder calls = new StringBuilder();
	private final ScrollInteraction.ScrollingAction action = new ScrollInteraction.ScrollingAction() {
		public void ScrollUp() { calls.append("up "); }
		public void ScrollDown() { calls.append("down "); }
		public void OnTap() { calls.append("tap "); }
	};

	private static MotionEvent at(float y) {
		// Only the y coordinate varies; time and x are zero, and the event is a move.
		return MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, y, 0);
	}

	@Test
	public void fingerDownPastTheThresholdIsUpAnyFingerUpIsDown() {
		ScrollInteraction interaction = new ScrollInteraction(action);
		// distanceY is start minus end here, so a finger moving down 150 px, from 200 to 350,
		// gives -150.
		interaction.onScroll(at(200), at(350), 0, -150);
		interaction.onScroll(at(200), at(300), 0, -100); // not past 100
		interaction.onScroll(at(200), at(200), 0, 0);
		interaction.onScroll(at(200), at(190), 0, 10);
		interaction.onScroll(null, at(190), 0, 10);
		interaction.onSingleTapConfirmed(at(0));
		// With the threshold set to 20, a 50 px downward drag counts, where the one-argument
		// instance needs more than 100.
		new ScrollInteraction(action, 20).onScroll(at(200), at(250), 0, -50);
		assertEquals("up down tap up ", calls.toString());
	}
}

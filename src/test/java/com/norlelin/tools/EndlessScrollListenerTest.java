package com.norlelin.tools;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EndlessScrollListenerTest {

	private final List<Integer> pages = new ArrayList<>();
	// as in ALaUne: threshold 2, two header rows and a footer row counted in the totals
	private final EndlessScrollListener listener = new EndlessScrollListener(2) {
		@Override
		public void onScrollHitThreshold(int page) {
			pages.add(page);
		}
	};

	@Test
	public void asksForTheNextPageNearTheEndOnceUntilItArrives() {
		listener.onScroll(null, 0, 0, 3); // the empty list when the listener is set
		listener.onScroll(null, 0, 3, 3); // fits the screen
		listener.onScroll(null, 0, 4, 23); // first page, at its top
		listener.onScroll(null, 16, 4, 23); // three rows below the last visible one
		assertEquals(Arrays.asList(), pages);
		listener.onScroll(null, 17, 4, 23); // two rows below
		listener.onScroll(null, 19, 4, 23); // page 1 not here yet
		assertEquals(Arrays.asList(1), pages);
		listener.onScroll(null, 19, 4, 42); // page 1 arrived
		listener.onScroll(null, 38, 4, 42);
		assertEquals(Arrays.asList(1, 2), pages);
	}

	@Test
	public void afterAResetTheNextPageIsPageOne() {
		listener.onScroll(null, 0, 0, 3);
		listener.onScroll(null, 19, 4, 23); // page 1 asked, never comes (end of the list)
		listener.resetScroller(); // pull to refresh: a new first page
		listener.onScroll(null, 19, 4, 23);
		assertEquals(Arrays.asList(1, 1), pages);
	}
}

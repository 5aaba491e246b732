package com.norlelin.tools;

import android.util.Log;
import android.widget.AbsListView;

public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {
	
	/**
	 * Page size assumed by resetScroller when it restores the baseline total.
	 */
	public static int LISTITEMBYLOAD = 20;

	private int visibleThreshold = 20;	
	private int currentPage = 0;	 
	private int previousTotal = 0;	 
	/**
	 * Starts true so the first onScroll with items records the initial total as page one loaded.
	 */
	private boolean isLoading = true;

	public EndlessScrollListener(int visibleThreshold) {	 
		this.visibleThreshold = visibleThreshold;
	}

	public void onScroll(AbsListView view, int firstVisibleItem, 
			int visibleItemCount, int totalItemCount) {

		Log.d("EndlessScroll", "Scrolling");

		// A grown item count means the requested page arrived; clear the loading flag and advance
		// the page.
		if (isLoading && isCurrentItemGreaterThanPrevious(totalItemCount)) {
			isLoading = false;
			previousTotal = totalItemCount;
			currentPage++;
		}

		// Fires when fewer than visibleThreshold items remain below the last visible one, and only
		// if the list overflows the screen.
		if (!isLoading && totalItemCount - (visibleItemCount + firstVisibleItem + 1) < visibleThreshold
				&& visibleItemCount < totalItemCount) {

			onScrollHitThreshold(currentPage);

			//put this at the end of the loading code; only growth past the current total (header
			// and footer rows included) means the requested page arrived
			previousTotal = totalItemCount;
			isLoading = true;
		}

	}


	private boolean isCurrentItemGreaterThanPrevious(int totalItemCount) {
		return totalItemCount>previousTotal;
	}


	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}



	/**
	 * Sets state as if the first page of LISTITEMBYLOAD items is already loaded and no page is
	 * awaited, so the next page requested is page 1.
	 */
	public void resetScroller()
	{
		currentPage = 1;
		previousTotal = LISTITEMBYLOAD;
		isLoading = false;
	}

	public abstract void onScrollHitThreshold(int  currentPage);

}

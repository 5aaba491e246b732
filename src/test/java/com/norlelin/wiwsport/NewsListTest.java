/*
 * Drives the home screen's news list against the ApiServer started before each test. It waits for
 * exact row counts, scrolls to the end to trigger paging, pulls to refresh, and switches sport
 * from the drawer. The ListView count always includes three extra rows, two header spacers and a
 * spinner footer, which newsWith adds to the article count. Paging goes from 20 to 40 to 56
 * articles, and then a further request adds nothing and hides the spinner. A refresh goes back to
 * the first 20 articles.
 */
package com.norlelin.wiwsport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norlelin.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsListTest {

	private MainActivity activity;

	@Before
	public void start() throws Exception {
		// Started before the activity is set up, so the requests the activity makes on creation
		// get an answer.
		ApiServer.start();
		activity = Robolectric.setupActivity(MainActivity.class);
	}

	/** Two spacer headers, the articles, the spinner footer. */
	private ListView newsWith(int articles) throws Exception {
		final ListView news = (ListView) activity.findViewById(R.id.articles);
		// Waiting for an exact count also proves that no extra page arrived; for 20 articles the
		// list holds 23 rows.
		ApiServer.waitUntil(() -> news.getCount() == articles + 3);
		return news;
	}

	/** What the SwipeRefreshLayout does when a pull is released. */
	private void pullToRefresh() {
		((SwipeRefreshLayout) activity.findViewById(R.id.news_refresh)).setRefreshing(true);
		// ALaUne is a child fragment of the fragment in content_frame, so the search goes one
		// fragment manager deeper; onRefresh is called on each ALaUne found.
		Fragment main = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		for (Fragment f : main.getChildFragmentManager().getFragments()) {
			if (f instanceof ALaUne) {
				((ALaUne) f).onRefresh();
			}
		}
	}

	@Test
	public void firstPageHasLargeAndSmallRowsWithPlayOverlayOnVideos() throws Exception {
		ListView news = newsWith(20);
		// newest first: article 10 (a video) in a large row, then article 40 (text) in a small one;
		// each overlay id exists in one row layout only
		View large = news.getChildAt(2), small = news.getChildAt(3);
		assertEquals("Vidéo : Tapha Faye terrasse Lion de Pikine",
				((TextView) large.findViewById(R.id.titre)).getText().toString());
		assertEquals(View.VISIBLE, large.findViewById(R.id.playoverlay_largeimage).getVisibility());
		assertEquals("La revue de presse du week-end", ((TextView) small.findViewById(R.id.titre)).getText().toString());
		assertEquals(View.GONE, small.findViewById(R.id.playoverlay).getVisibility());
	}

	@Test
	public void scrollingLoadsNextPageAndRefreshReplacesTheList() throws Exception {
		ListView news = newsWith(20);
		// Position 21 is the 20th article, since two headers come first. It is the last one
		// loaded, so selecting it asks for the next page.
		news.setSelection(21);
		newsWith(40);
		news.setSelection(41);
		newsWith(56);
		news.setSelection(57); // the last article: page 3 is asked for and comes back empty
		// Flushes the main looper so the scroll handling runs and the request is made before the
		// spinner is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		final View spinner = news.findViewById(R.id.progressBar);
		// The footer spinner turning GONE shows that paging stopped; the newsWith(56) that follows
		// confirms no rows were added.
		ApiServer.waitUntil(() -> spinner.getVisibility() == View.GONE);
		newsWith(56);

		// Scrolls back to the top before refreshing. After the refresh the list drops to the first
		// 20 articles, and paging starts again from there.
		news.setSelection(0);
		pullToRefresh();
		newsWith(20);
		news.setSelection(21);
		newsWith(40);
	}

	@Test
	public void sportWithoutArticlesShowsTheEmptyMessage() throws Exception {
		newsWith(20);
		ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
		// The chosen drawer entry has no articles, so the list gives way to the empty-message
		// view.
		shadowOf(drawer).performItemClick(13); // Natation
		shadowOf(Looper.getMainLooper()).idle();
		final View empty = activity.findViewById(R.id.empty_alaune);
		ApiServer.waitUntil(() -> empty.getVisibility() == View.VISIBLE);

		// Refreshing a sport with no articles must end the refresh spinner and leave the empty
		// message visible.
		pullToRefresh();
		ApiServer.waitUntil(() -> !((SwipeRefreshLayout) activity.findViewById(R.id.news_refresh)).isRefreshing());
		assertEquals(View.VISIBLE, empty.getVisibility());
	}
}

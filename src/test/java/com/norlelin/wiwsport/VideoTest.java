/*
 * Checks the ways into ArticleVideoActivity: a video article opened from the news list, the image
 * of a video page in the article pager, and the first item of each sport tab on the home screen's
 * videos page. The player view shows the id passed to loadVideo as its text, so each check reads
 * which lien was played. Navigation helpers come from ArticlePagerTest.
 */
package com.norlelin.wiwsport;

import static com.norlelin.wiwsport.ArticlePagerTest.next;
import static com.norlelin.wiwsport.ArticlePagerTest.openFromNews;
import static com.norlelin.wiwsport.ArticlePagerTest.page;
import static com.norlelin.wiwsport.ArticlePagerTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norlelin.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

	@Before
	public void startApi() throws Exception {
		ApiServer.start();
	}

	@Test
	public void videoArticleFromTheNewsListOrAnArticleImagePlaysItsLien() throws Exception {
		// Position 2 is the first article row after the two header spacers.
		ArticleVideoActivity video = openFromNews(2, ArticleVideoActivity.class); // article 10
		assertEquals("Vidéo : Tapha Faye terrasse Lion de Pikine", text(video.getWindow().getDecorView(), R.id.video_title));
		assertEquals("Wr5tY6uI8oP", text(video.getWindow().getDecorView(), R.id.youtube_player));

		// Position 6 opens the pager rather than the video screen; paging to item 3 then reaches a
		// video article.
		ArticlePagerActivity pagerActivity = openFromNews(6, ArticlePagerActivity.class);
		((ViewPager) pagerActivity.findViewById(R.id.article_pager)).setCurrentItem(3); // article 3, a video
		shadowOf(Looper.getMainLooper()).idle();
		// Tapping the image of a video page starts the video activity with that page's lien.
		page(pagerActivity).findViewById(R.id.image).performClick();
		video = next(pagerActivity, ArticleVideoActivity.class);
		assertEquals("Xq7pL2vR9sT", text(video.getWindow().getDecorView(), R.id.youtube_player));
	}

	@Test
	public void videosTabListsEachSportsVideos() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager videos = (ViewPager) main.findViewById(R.id.video_pager);
		// The indicator's first child holds one TextView per tab, in tab order.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.video_pager_indicator)).getChildAt(0);
		String[] names = {"Toutes", "Foot", "Lamb", "Basket"};
		int[] counts = {20, 19, 1, 1}; // Toutes: the first page of 21
		String[] firsts = {"Wr5tY6uI8oP", "Xq7pL2vR9sT", "Wr5tY6uI8oP", "Bn2mQ9xC4vE"};
		for (int tab = 0; tab < 4; tab++) {
			assertEquals(names[tab], ((TextView) tabs.getChildAt(tab)).getText().toString());
			videos.setCurrentItem(tab);
			shadowOf(Looper.getMainLooper()).idle();
			// instantiateItem is used to reach the tab's fragment and its list once the pager has
			// settled on that tab.
			final ListView list = ((VideoPageFragment) videos.getAdapter().instantiateItem(videos, tab)).getListView();
			final int count = counts[tab] + 1; // and the spinner footer
			ApiServer.waitUntil(() -> list.getCount() == count);
			if (tab == 0) { // the next page on scrolling
				// Selecting row 19, the last of the 20 loaded, asks for the next page, which adds
				// the one remaining video.
				list.setSelection(19);
				ApiServer.waitUntil(() -> list.getCount() == count + 1);
			}
			// Every video row shows the play overlay; row 0 is checked in each tab.
			assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.playoverlay).getVisibility());
			// Clicking the first video opens the video screen from main, and each pass through the
			// loop takes the next started Intent.
			shadowOf(list).performItemClick(0);
			ArticleVideoActivity video = next(main, ArticleVideoActivity.class);
			assertEquals(firsts[tab], text(video.getWindow().getDecorView(), R.id.youtube_player));
		}
	}
}

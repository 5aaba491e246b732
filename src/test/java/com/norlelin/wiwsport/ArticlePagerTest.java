/*
 * Robolectric tests that run the app against the local API server that ApiServer starts at the
 * lien_* addresses. They go from a click on a news row in MainActivity to ArticlePagerActivity,
 * and from there to ArticleVideoActivity or SportifActivity. Requests end on background threads,
 * so each test waits for a row count through ApiServer.waitUntil. The counts include header and
 * footer rows: 23 is the loaded news list, and 11 is article 1's page. The helpers are static and
 * package-visible, and ArticleAssocieAdapterTest reuses text.
 */
package com.norlelin.wiwsport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norlelin.ApiServer;
import com.norlelin.models.APIArticle;
import com.norlelin.models.ArticleRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class ArticlePagerTest {

	private ArticlePagerActivity activity;

	@Before
	public void startApi() throws Exception {
		// Runs before every test. start returns at once if the server already answers, so it is
		// launched at most once per run.
		ApiServer.start();
	}

	/** Clicks a row of the news list and opens the screen it asks for. */
	static <T extends Activity> T openFromNews(int position, Class<T> expected) throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		final ListView news = (ListView) main.findViewById(R.id.articles);
		// Waits for the first page of news to arrive, because clicking sooner would hit an empty
		// list.
		ApiServer.waitUntil(() -> news.getCount() == 23);
		shadowOf(news).performItemClick(position);
		return next(main, expected);
	}

	/** Starts the screen that {@code from} asked for, checking it is of the expected class. */
	static <T extends Activity> T next(Activity from, Class<T> expected) {
		// Robolectric records the intent without starting it. The class is checked first, then the
		// activity is built from that intent and taken through create, start and resume by setup.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** The shown page's list: the article as header, then related articles, a header, athletes. */
	static ListView page(Activity pagerActivity) {
		ViewPager pager = (ViewPager) pagerActivity.findViewById(R.id.article_pager);
		// instantiateItem gives back the fragment the adapter already holds for the current
		// position, and that fragment's root view is the ListView.
		return (ListView) ((ArticleFragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static View row(ListView list, int position) {
		// Builds a fresh row from the adapter, which reaches rows below the screen that
		// findViewById can't.
		return list.getAdapter().getView(position, null, list);
	}

	/** Newest first, news row 6 is article 1: text, Foot, with athletes 11 and 12. */
	private ListView openArticleOne() throws Exception {
		activity = openFromNews(6, ArticlePagerActivity.class);
		final ListView list = page(activity);
		ApiServer.waitUntil(() -> list.getCount() == 11); // 2 headers, 5 related, a header, 2 athletes, a footer
		return list;
	}

	@Test
	public void newsRowOpensThePagerOnThatArticleWithItsContentAndNeighbours() throws Exception {
		ListView list = openArticleOne();
		assertEquals("Casa Sports renverse le Jaraaf", text(list, R.id.titre));
		assertEquals("2015-03-08 - 19:45", text(list, R.id.date));
		assertEquals("Foot-Ligue 1", text(list, R.id.categorie));
		assertEquals("Rédaction", text(list, R.id.source));
		assertTrue(text(list, R.id.textearticle).contains("Menés à la pause, les Ziguinchorois ont renversé le Jaraaf (2-1)."));
		final ImageView image = (ImageView) list.findViewById(R.id.image);
		ApiServer.waitUntil(() -> ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 32); // not the 48 px stub
		assertEquals("Ligue 1 : le point après la 3ème journée", text(row(list, 2), R.id.associetitre));
		assertEquals("Ndiaye Moussa", text(row(list, 8), R.id.associetitre));
		assertEquals("Sarr Ibou", text(row(list, 9), R.id.associetitre));

		ViewPager pager = (ViewPager) activity.findViewById(R.id.article_pager);
		// Each page change is followed by an idle, so the pager builds and lays out the new
		// fragment before its title is read.
		pager.setCurrentItem(5);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Vidéo : les temps forts de DUC - SLBC", text(page(activity), R.id.titre));
		pager.setCurrentItem(3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Vidéo : le doublé de Moussa Ndiaye", text(page(activity), R.id.titre));
	}

	@Test
	public void newsRowOpensItsArticleThoughTheRepositoryHeldAnEarlierList() throws Exception {
		APIArticle stale = new APIArticle();
		stale.id = "stale";
		// Leaves a repository that holds only an unrelated article. The row must still open
		// article 1, which shows the pager does not take a list left in the repository earlier.
		ArticleRepository.clearAllRepository();
		ArticleRepository.addArticle(stale, "home"); // a list shown earlier, before today's news
		activity = openFromNews(6, ArticlePagerActivity.class);
		assertEquals("Casa Sports renverse le Jaraaf", text(page(activity), R.id.titre));
	}

	@Test
	public void relatedListLoadsWhenThePageIsPausedAndResumedWhileItsRequestWaits() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		final ListView news = (ListView) main.findViewById(R.id.articles);
		ApiServer.waitUntil(() -> news.getCount() == 23);
		final CountDownLatch gate = new CountDownLatch(1);
		// AsyncTask.execute runs tasks one at a time, so this task blocks the page's request
		// queued behind it until the latch opens.
		new AsyncTask<Void, Void, Void>() { // holds the requests after it in the queue
			@Override
			protected Void doInBackground(Void... none) {
				try {
					gate.await();
				} catch (InterruptedException e) {
				}
				return null;
			}
		}.execute();
		shadowOf(news).performItemClick(6);
		activity = next(main, ArticlePagerActivity.class);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.article_pager);
		ArticleFragment shown = (ArticleFragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
		// Calls the lifecycle directly while the request is still held, then releases it. The list
		// must fill all the same.
		shown.onPause();
		shown.onResume();
		gate.countDown();
		final ListView list = page(activity);
		ApiServer.waitUntil(() -> list.getCount() == 11);
	}

	/**
	 * One touch sequence: down at fromY, a move to toY 50 ms later, and up 10 ms after that. Equal
	 * fromY and toY make it a tap.
	 */
	private static void drag(ListView list, long time, float fromY, float toY) {
		list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, 100, toY, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(time, time + 60, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	@Test
	public void actionBarHidesOnScrollingDownAndShowsOnScrollingUpOrATap() throws Exception {
		ListView list = openArticleOne();
		ActionBar bar = activity.getSupportActionBar();
		// Dragging the finger upward scrolls the content down, which hides the bar at once.
		drag(list, 0, 300, 100);
		assertFalse(bar.isShowing());
		drag(list, 1000, 100, 300);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the showing animation
		assertTrue(bar.isShowing());
		drag(list, 2000, 300, 100);
		assertFalse(bar.isShowing());
		drag(list, 3000, 100, 100); // a tap
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(bar.isShowing());
	}

	@Test
	public void relatedArticleOpensInThePagerOrThePlayer() throws Exception {
		ListView list = openArticleOne();
		// Row 2 is the first related article, after the two header rows. It has no lien, so it
		// opens in the pager.
		shadowOf(list).performItemClick(2); // article 2, text
		Activity text = next(activity, ArticlePagerActivity.class);
		assertEquals("Ligue 1 : le point après la 3ème journée", text(page(text), R.id.titre));

		// Row 3 has a lien, so it opens the player. Its video id is read back from the
		// youtube_player view.
		shadowOf(list).performItemClick(3); // article 3, video
		Activity video = next(activity, ArticleVideoActivity.class);
		assertEquals("Xq7pL2vR9sT", text(video.getWindow().getDecorView(), R.id.youtube_player));
	}

	@Test
	public void relatedAthleteOpensHisPageWhoseArticlesOpen() throws Exception {
		ListView list = openArticleOne();
		// Row 8 is the first athlete: two headers, five related articles and the athlete header
		// come before it.
		shadowOf(list).performItemClick(8); // Moussa Ndiaye
		final Activity sportif = next(activity, SportifActivity.class);
		assertEquals("Ndiaye Moussa", text(sportif.getWindow().getDecorView(), R.id.sportif_name));
		assertEquals("Casa Sports", text(sportif.getWindow().getDecorView(), R.id.sportif_club));
		final ImageView photo = (ImageView) sportif.findViewById(R.id.sportif_image);
		ApiServer.waitUntil(() -> ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 32);
		final ListView articles = (ListView) sportif.findViewById(R.id.sportif_list);
		ApiServer.waitUntil(() -> articles.getCount() == 6); // 2 headers, articles 3, 1 and 5, a footer

		// The list rows after the two headers are articles 3, 1 and 5. Row 3 is article 1, a text
		// article that opens in the pager, and row 2 is article 3, a video that opens the player.
		shadowOf(articles).performItemClick(3);
		assertEquals("Casa Sports renverse le Jaraaf", text(page(next(sportif, ArticlePagerActivity.class)), R.id.titre));
		shadowOf(articles).performItemClick(2);
		assertEquals("Xq7pL2vR9sT", text(next(sportif, ArticleVideoActivity.class).getWindow().getDecorView(), R.id.youtube_player));
	}
}

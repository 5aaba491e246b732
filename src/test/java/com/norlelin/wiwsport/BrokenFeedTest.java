/*
 * Feeds each list screen a JSON array whose final element is a number rather than an object, and
 * checks that the rows before it still appear. brokenTail fetches the feed at a string-resource
 * URL and appends that element. The result reaches a screen either through its postExecuteHandler
 * or, where the loader is a private inner task, through deliver, which calls the task's
 * onPostExecute by reflection. showsRows then checks the list against its adapter, that data rows
 * exist beyond headers and footers, and that any empty message stays hidden. ApiServer.start runs
 * before each test because brokenTail reads from it.
 */
package com.norlelin.wiwsport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norlelin.ApiServer;
import com.norlelin.models.APIArticle;
import com.norlelin.models.APISportif;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/** A feed whose last element is not an object: the rows before it show and the list is told. */
@RunWith(RobolectricTestRunner.class)
public class BrokenFeedTest {

	@Before
	public void startApi() throws Exception {
		ApiServer.start();
	}

	/** The stand-in's answer at the string url plus rest, with a last element that is no object. */
	static String brokenTail(int url, String rest) throws Exception {
		// The URL is the resource string plus a suffix such as a page or an id, for example
		// "Foot/11"; the body must be a JSON array, or the next line throws JSONException.
		String body = new JSONParser().getDataFromUrl(RuntimeEnvironment.getApplication().getString(url) + rest);
		// put(1) appends the integer 1, so a feed of 20 objects becomes 21 elements, and the last
		// one cannot be read as an object.
		return new JSONArray(body).put(1).toString();
	}

	/** Runs the private task class inner of outer's onPostExecute with result. */
	static void deliver(Object outer, String inner, String result) throws Exception {
		// Inner classes are named Outer$Inner, so ResultatButteurActivity with
		// ButteurResultFetcher gives
		// com.norlelin.wiwsport.ResultatButteurActivity$ButteurResultFetcher; outer must be
		// exactly that class, not a subclass.
		Class<?> task = Class.forName(outer.getClass().getName() + "$" + inner);
		// A non-static inner class's constructor takes the enclosing instance as its first
		// parameter, so this lookup succeeds only when the task takes nothing else, and it fails
		// for a static nested class.
		Constructor<?> make = task.getDeclaredConstructor(outer.getClass());
		make.setAccessible(true);
		// getDeclaredMethod sees only methods declared on the task itself, so
		// onPostExecute(String) must be overridden there and not just inherited.
		Method post = task.getDeclaredMethod("onPostExecute", String.class);
		post.setAccessible(true);
		// Invoking on the test thread skips doInBackground, so the screen handles exactly the
		// given result; an exception inside surfaces as InvocationTargetException and fails the
		// test.
		post.invoke(make.newInstance(outer), result);
	}

	/** Rows listed, the list told of them (else its next layout throws), no empty message. */
	static void showsRows(ListView list, View empty) {
		assertEquals(list.getAdapter().getCount(), list.getCount());
		// Strictly greater: with one header and one footer, a count of 2 would mean no data row
		// was added.
		assertTrue(list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		// Callers pass null for screens that have no empty view.
		if (empty != null) {
			assertEquals(View.GONE, empty.getVisibility());
		}
	}

	@Test
	public void resultScreensShowTheRowsBeforeABrokenElement() throws Exception {
		ClassementButteur top = Robolectric.setupActivity(ClassementButteur.class);
		top.postExecuteHandler(brokenTail(R.string.lien_classement_butteur, ""));
		showsRows((ListView) top.findViewById(R.id.classement), top.findViewById(R.id.empty_classement_butteur));

		ClassementLutteur lutteurs = Robolectric.setupActivity(ClassementLutteur.class);
		lutteurs.postExecuteHandler(brokenTail(R.string.lien_classement_lamb, ""));
		showsRows((ListView) lutteurs.findViewById(R.id.classement), lutteurs.findViewById(R.id.empty_classement_lutteur));

		ResultatLambActivity fights = Robolectric.setupActivity(ResultatLambActivity.class);
		fights.postExecuteHandler(brokenTail(R.string.lien_resultat_lamb, ""));
		showsRows((ListView) fights.findViewById(R.id.lamb), fights.findViewById(R.id.empty_resultat_lamb));

		ResultatButteurActivity latest = Robolectric.setupActivity(ResultatButteurActivity.class);
		// This screen has no public handler, so the feed goes through its private
		// ButteurResultFetcher task.
		deliver(latest, "ButteurResultFetcher", brokenTail(R.string.lien_resultat_butteur, ""));
		showsRows((ListView) latest.findViewById(R.id.butteur_resultat_list), latest.findViewById(R.id.empty_resultat_butteur));

		MainActivity main = ResultatTest.resultsTab();
		// Clicking the first sports row starts the league screen, which ResultatTest.open then
		// builds.
		shadowOf((ListView) main.findViewById(R.id.sports)).performItemClick(0);
		ResultatDetailsActivity league = ResultatTest.open(ResultatDetailsActivity.class, main);
		league.postExecuteHandler(brokenTail(R.string.lien_journee_ligue_un, ""));
		// For this screen only the empty message is checked, not the row counts.
		assertEquals(View.GONE, league.findViewById(R.id.empty_resultat_journe).getVisibility());

		FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
		String ligue2 = host.getString(R.string.lien_resultat_ligue2);
		// The title uses the accented, spaced label, while the URL suffix below uses the
		// percent-encoded form, %20 being a space.
		ResultatDetailsFragment day = ResultatDetailsFragment.newInstance("2ème journée", ligue2);
		// commitNow attaches the fragment synchronously, so getView() is non-null before the feed
		// is handed over.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, day).commitNow();
		day.postExecuteHandler(brokenTail(R.string.lien_resultat_ligue2, "2eme%20journee"));
		showsRows((ListView) day.getView().findViewById(R.id.matchjournee), day.getView().findViewById(R.id.empty_resultat_list));
	}

	@Test
	public void standingsShowTheRowsBeforeABrokenElementAndIgnoreAnAnswerAfterLeaving() throws Exception {
		FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
		// Each pair holds a ClassementDetailsFragment type constant and the name of the private
		// task class that loads that table.
		String[][] tables = {{ClassementDetailsFragment.FOOTBALL, "ResultatFootballDownloader"},
				{ClassementDetailsFragment.BASKETBALL, "ResultatBasketDownloader"}};
		int[] urls = {R.string.lien_classement_ligue_un, R.string.lien_classement_basket_feminin_a};
		int[] lists = {R.id.classement, R.id.classement_basketball};
		// t walks the parallel arrays tables, urls and lists together, so all three must keep the
		// same order and length.
		for (int t = 0; t < 2; t++) {
			Fragment table = ClassementDetailsFragment.newInstance(host.getString(urls[t]), tables[t][0]);
			host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, table).commitNow();
			deliver(table, tables[t][1], brokenTail(urls[t], ""));
			showsRows((ListView) table.getView().findViewById(lists[t]), null);

			// A second fragment is attached and then removed at once, which destroys its view, and
			// is then given an empty array; with no assertion after it, the test asks only that
			// this delivery throws nothing.
			Fragment left = ClassementDetailsFragment.newInstance(host.getString(urls[t]), tables[t][0]);
			host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, left).commitNow();
			host.getSupportFragmentManager().beginTransaction().remove(left).commitNow();
			deliver(left, tables[t][1], "[]");
		}
	}

	@Test
	public void newsVideosAthleteAndCommentListsShowTheRowsBeforeABrokenElement() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		final ListView news = (ListView) main.findViewById(R.id.articles);
		// The first page is awaited before the broken page is handed over, so the count below
		// covers both.
		ApiServer.waitUntil(() -> news.getCount() == 23);
		Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// ALaUne is a child of the home fragment in content_frame, and only that child receives
		// the feed.
		for (Fragment f : home.getChildFragmentManager().getFragments()) {
			if (f instanceof ALaUne) {
				((ALaUne) f).postExecuteHandler(brokenTail(R.string.lien_a_la_une, "20/null/null"));
			}
		}
		showsRows(news, main.findViewById(R.id.empty_alaune));
		// The list grows from 23 to 43 entries, 20 more, so the readable rows of the broken page
		// are added to those already shown.
		assertEquals(43, news.getCount());

		((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
		// Idling runs the pending tab switch, so the video pager and its pages exist before they
		// are looked up.
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager videos = (ViewPager) main.findViewById(R.id.video_pager);
		VideoPageFragment all = (VideoPageFragment) videos.getAdapter().instantiateItem(videos, 0);
		deliver(all, "VideosDownloader", brokenTail(R.string.lien_video, "0/null/null"));
		showsRows(all.getListView(), null);

		// The athlete id 11 and the sport "Foot" match the URL suffix of the feed given to this
		// screen.
		APISportif athlete = new APISportif();
		athlete.idSportif = "11";
		athlete.photo = "";
		SportifActivity sportif = Robolectric.buildActivity(SportifActivity.class,
				SportifActivity.makeIntentWithExtra(main, athlete, "Foot")).setup().get();
		sportif.postExecuteHandler(brokenTail(R.string.lien_articles_associes_sportif, "Foot/11"));
		showsRows((ListView) sportif.findViewById(R.id.sportif_list), null);
		// Once rows arrive, the header must not show the no-articles message.
		assertNotEquals("Pas d'articles associés",
				((TextView) sportif.findViewById(R.id.sportif_article_associe_header)).getText().toString());

		// Position 6 of the news list, read after the broken page was added, supplies the article
		// whose comments load.
		APIArticle article = (APIArticle) news.getItemAtPosition(6);
		CommentActivity comments = Robolectric.buildActivity(CommentActivity.class,
				new Intent().putExtra("commentarticle", article)).setup().get();
		comments.postExecuteHandler(brokenTail(R.string.lien_get_comments, "1"));
		showsRows((ListView) comments.findViewById(R.id.comment_list), null);
	}
}

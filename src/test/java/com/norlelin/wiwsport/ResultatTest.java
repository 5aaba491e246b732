/*
 * Tests the Résultats tab of the home screen and holds the helpers that the other results tests
 * import. text reads a TextView, row builds a list row straight from the adapter, and resultsTab
 * opens the home screen on its third page. open turns the last started Intent into a running
 * activity of the expected class, and showsDownloadedImage waits for a real bitmap. One test goes
 * from a league section to ResultatDetailsActivity, whose ViewPager has one
 * ResultatDetailsFragment per matchday, newest first, and then from a match row to the
 * MatchDetailsDialog listing its scorers.
 */
package com.norlelin.wiwsport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norlelin.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResultatTest {

	@Before
	public void startApi() throws Exception {
		ApiServer.start();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The list's row at adapter position pos, laid out as the user sees it. */
	static View row(ListView list, int pos) {
		// Asks the adapter directly with no convertView, so the row is built fresh. Rows outside
		// the laid-out window can be read too, and no recycled state carries over.
		return list.getAdapter().getView(pos, null, list);
	}

	/** Waits for the stand-in's 32 px placeholder image to replace the loader's stub in view. */
	static void showsDownloadedImage(View view) throws Exception {
		final ImageView image = (ImageView) view;
		ApiServer.waitUntil(() -> image.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 32);
	}

	/** The home screen on its Résultats tab. */
	static MainActivity resultsTab() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
		// Idling runs the work queued by the page change, so the tab's fragment and its sports
		// list exist when this returns.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	static <T extends android.app.Activity> T open(Class<T> cls, android.app.Activity from) {
		// Takes the next started Intent only, so each open call must follow exactly one
		// navigation. The assertion fails if a click opened a different screen.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		// setup() drives the activity through create, start and resume and makes it visible, so
		// the returned activity has its views and has sent its first requests.
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	@Test
	public void ligue1OpensMatchdaysAndAMatchShowsItsScorers() throws Exception {
		MainActivity main = resultsTab();
		ListView sections = (ListView) main.findViewById(R.id.sports);
		// Six sections: leagues at positions 0, 1, 3 and 4, scorers at 2, and Lamb at 5.
		assertEquals(6, sections.getCount());
		assertEquals("Lamb", text(row(sections, 5), R.id.intitule));
		shadowOf(sections).performItemClick(0);

		ResultatDetailsActivity details = open(ResultatDetailsActivity.class, main);
		assertEquals("Football Ligue 1", details.getTitle().toString());
		final ViewPager pager = (ViewPager) details.findViewById(R.id.resultatviewpager);
		// Three matchday pages. The titles run from 3ème at index 0 to 1ère at index 2, which
		// shows the newest matchday comes first.
		ApiServer.waitUntil(() -> pager.getAdapter().getCount() == 3);
		assertEquals("3ème journée", pager.getAdapter().getPageTitle(0));
		assertEquals("1ère journée", pager.getAdapter().getPageTitle(2));
		final ListView latest = matches(details, "3ème journée");
		ApiServer.waitUntil(() -> latest.getAdapter().getCount() == 2);
		View r = row(latest, 0);
		assertEquals("Casa Sports", text(r, R.id.domicile));
		assertEquals("Jaraaf", text(r, R.id.visiteur));
		assertEquals("2 - 1", text(r, R.id.score));
		assertEquals("08-03-2015", text(r, R.id.match_date));
		assertEquals(View.VISIBLE, r.findViewById(R.id.logo_visiteur).getVisibility());
		final ListView first = matches(details, "1ère journée");
		ApiServer.waitUntil(() -> first.getAdapter().getCount() == 3);
		// The visitor logo is VISIBLE in the latest match but GONE in the first row of 1ère
		// journée, so both branches of the row's logo handling are covered.
		assertEquals(View.GONE, row(first, 0).findViewById(R.id.logo_visiteur).getVisibility());

		// Clicking the first match opens the dialog as a fragment tagged MatchDetails; idling lets
		// that transaction run before the lookup.
		latest.performItemClick(r, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		final MatchDetailsDialog dialog = (MatchDetailsDialog) details.getSupportFragmentManager().findFragmentByTag("MatchDetails");
		final View shown = dialog.getDialog().getWindow().getDecorView();
		// Scorers are fetched after the dialog shows, so the wait is for the visitor field to
		// become non-empty. Home scorers are joined one per line, and the same name twice means
		// two goals by one player.
		ApiServer.waitUntil(() -> text(shown, R.id.match_details_butteur_visiteur).length() > 0);
		assertEquals("Moussa Ndiaye\nMoussa Ndiaye", text(shown, R.id.match_details_butteur_domicile));
		assertEquals("Ibou Sarr", text(shown, R.id.match_details_butteur_visiteur));
	}

	@Test
	public void eachLeagueListsItsOwnLatestMatches() throws Exception {
		MainActivity main = resultsTab();
		ListView sections = (ListView) main.findViewById(R.id.sports);
		// Each entry holds the section position, the label expected on the first (newest) page,
		// and the home team of that page's first match.
		String[][] leagues = {{"1", "2ème journée", "Guédiawaye FC"}, {"3", "2ème journée", "ASFO"},
				{"4", "3ème journée", "Rufisque"}};
		for (String[] league : leagues) {
			// Every iteration clicks on the same home activity and opens the next started Intent;
			// earlier detail activities are left running.
			shadowOf(sections).performItemClick(Integer.parseInt(league[0]));
			ResultatDetailsActivity details = open(ResultatDetailsActivity.class, main);
			final ViewPager pager = (ViewPager) details.findViewById(R.id.resultatviewpager);
			ApiServer.waitUntil(() -> pager.getAdapter().getCount() > 0);
			assertEquals(league[1], pager.getAdapter().getPageTitle(0));
			final ListView list = matches(details, league[1]);
			ApiServer.waitUntil(() -> list.getCount() > 0);
			assertEquals(league[2], text(row(list, 0), R.id.domicile));
		}
	}

	/** The match list of the matchday page labelled label. */
	static ListView matches(ResultatDetailsActivity a, String label) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (f instanceof ResultatDetailsFragment
					&& label.equals(f.getArguments().getString(ResultatDetailsFragment.ARG_JOURNEENOMBRE))) {
				return (ListView) f.getView().findViewById(R.id.matchjournee);
			}
		}
		// Fails the test instead of returning null when no page carries that label.
		throw new AssertionError("no page " + label);
	}
}

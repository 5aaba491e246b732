/*
 * Walks from the results tab into the standings of several leagues and checks their titles, pool
 * pages and table rows. standings opens a league's detail screen from the sports list and selects
 * its standings menu item. table then finds the loaded list on a given pager page. Both rely on
 * ResultatTest helpers to open started activities and read rows.
 */
package com.norlelin.wiwsport;

import static com.norlelin.wiwsport.ResultatTest.open;
import static com.norlelin.wiwsport.ResultatTest.row;
import static com.norlelin.wiwsport.ResultatTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.norlelin.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class ClassementTest {

	@Before
	public void startApi() throws Exception {
		ApiServer.start();
	}

	/** Opens the standings of the results section at row, as its menu item does. */
	static ClassementDetailsActivity standings(MainActivity main, int row) {
		shadowOf((ListView) main.findViewById(R.id.sports)).performItemClick(row);
		ResultatDetailsActivity league = open(ResultatDetailsActivity.class, main);
		league.onOptionsItemSelected(new RoboMenuItem(R.id.action_classement));
		return open(ClassementDetailsActivity.class, league);
	}

	/** The table of page p, once loaded. */
	static ListView table(ClassementDetailsActivity a, int p, int id) throws Exception {
		ViewPager pager = (ViewPager) a.findViewById(R.id.classement_football_pager);
		// FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so page 1
		// of a pager with id 42 is tagged android:switcher:42:1; if that page was never
		// instantiated, findFragmentByTag returns null.
		final ListView list = (ListView) a.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + pager.getId() + ":" + p).getView().findViewById(id);
		// The table fills asynchronously, so the test waits for a first row before returning.
		ApiServer.waitUntil(() -> list.getCount() > 0);
		return list;
	}

	@Test
	public void leaguesOpenTheirTables() throws Exception {
		MainActivity main = ResultatTest.resultsTab();

		// Row 0 is Ligue 1, a single table, so the pool indicator is hidden.
		ClassementDetailsActivity l1 = standings(main, 0);
		assertEquals("Classement Ligue 1", l1.getTitle().toString());
		assertEquals(View.GONE, l1.findViewById(R.id.classement_footballpagerindicator).getVisibility());
		ListView foot = table(l1, 0, R.id.classement);
		assertEquals(6, foot.getCount());
		View r = row(foot, 0);
		assertEquals("1.", text(r, R.id.rank));
		assertEquals("Casa Sports", text(r, R.id.nom_club));
		// Columns are joined in the order points, played, won, drawn, lost, goal difference.
		assertEquals("6 2 2 0 0 2", text(r, R.id.point) + " " + text(r, R.id.joue) + " " + text(r, R.id.gagne)
				+ " " + text(r, R.id.nul) + " " + text(r, R.id.perdu) + " " + text(r, R.id.goal_diff));
		ResultatTest.showsDownloadedImage(r.findViewById(R.id.logo));
		// Row 5, the last of six, shows no logo.
		assertEquals(View.GONE, row(foot, 5).findViewById(R.id.logo).getVisibility());

		// Row 1 has pools, so the indicator shows and page 1 holds pool B.
		ClassementDetailsActivity l2 = standings(main, 1);
		ViewPager pools = (ViewPager) l2.findViewById(R.id.classement_football_pager);
		assertEquals(View.VISIBLE, l2.findViewById(R.id.classement_footballpagerindicator).getVisibility());
		assertEquals("Poule A", pools.getAdapter().getPageTitle(0));
		assertEquals("Poule B", pools.getAdapter().getPageTitle(1));
		assertEquals("SUNEOR", text(row(table(l2, 1, R.id.classement), 0), R.id.nom_club));

		ClassementDetailsActivity basket = standings(main, 3);
		assertEquals("Classement Basket N1 Feminin", basket.getTitle().toString());
		r = row(table(basket, 0, R.id.classement_basketball), 1);
		assertEquals("2.", text(r, R.id.rank));
		assertEquals("SLBC", text(r, R.id.nom_club));
		assertEquals("50", text(r, R.id.goal_diff));
		assertEquals("3 1 1", text(r, R.id.point) + " " + text(r, R.id.gagne) + " " + text(r, R.id.perdu));
		// Basketball rows put the score difference in goal_diff and hide both the played column
		// and the logo.
		assertEquals(View.GONE, r.findViewById(R.id.joue_container).getVisibility());
		assertEquals(View.GONE, r.findViewById(R.id.logo).getVisibility());
		assertEquals("Classement Basket N1 Masculin", standings(main, 4).getTitle().toString());
	}
}

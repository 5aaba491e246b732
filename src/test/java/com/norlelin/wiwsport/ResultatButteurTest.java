/*
 * Follows the results tab into the scorer screens. Section 2 of the sections list opens
 * ResultatButteurActivity, whose recent-scorer rows are checked cell by cell. Its classement menu
 * item then opens ClassementButteur, where the top-scorer table is checked. Each screen is reached
 * through the Intent the previous one started, using ResultatTest.open.
 */
package com.norlelin.wiwsport;

import static com.norlelin.wiwsport.ResultatTest.open;
import static com.norlelin.wiwsport.ResultatTest.row;
import static com.norlelin.wiwsport.ResultatTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.norlelin.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class ResultatButteurTest {

	@Before
	public void startApi() throws Exception {
		ApiServer.start();
	}

	/** The list at id once loaded (two header rows come first). */
	static ListView loaded(android.app.Activity a, int id) throws Exception {
		final ListView list = (ListView) a.findViewById(id);
		// More than four rows means data rows have arrived after the two headers. Loading counts
		// as done once that holds; the test does not wait for a fixed total.
		ApiServer.waitUntil(() -> list.getCount() > 4);
		return list;
	}

	@Test
	public void latestScorersThenTopScorers() throws Exception {
		MainActivity main = ResultatTest.resultsTab();
		shadowOf((ListView) main.findViewById(R.id.sports)).performItemClick(2);
		ResultatButteurActivity latest = open(ResultatButteurActivity.class, main);

		ListView list = loaded(latest, R.id.butteur_resultat_list);
		View r = row(list, 2);
		assertEquals("Fall Omar", text(r, R.id.butteur_name));
		// trim() removes the whitespace around the team names in these cells.
		assertEquals("US Gorée", text(r, R.id.equipe_gauche).trim());
		assertEquals("Génération Foot", text(r, R.id.equipe_droit).trim());
		assertEquals("2015-03-08", text(r, R.id.match_date));
		assertEquals("1-1", text(r, R.id.match_score));
		// The goal count is pluralised: one goal reads singular here, and two goals in row 5 read
		// plural.
		assertEquals("1 but", text(r, R.id.butteur_but));
		r = row(list, 5);
		assertEquals("Ndiaye Moussa", text(r, R.id.butteur_name));
		assertEquals("2 buts", text(r, R.id.butteur_but));

		latest.onOptionsItemSelected(new RoboMenuItem(R.id.action_classement));
		ClassementButteur top = open(ClassementButteur.class, latest);
		r = row(loaded(top, R.id.classement), 2);
		assertEquals("Babacar Sow", text(r, R.id.nom_butteur));
		assertEquals("Olympique Lyonnais", text(r, R.id.club_butteur));
		// The five goal columns are joined with single spaces. The double space after 3 shows that
		// the europa cell is empty.
		assertEquals("3  2 11 16", text(r, R.id.ligue_champions_but) + " " + text(r, R.id.europa_but) + " "
				+ text(r, R.id.coupe_but) + " " + text(r, R.id.championnat_butteur) + " " + text(r, R.id.total_but));
	}
}

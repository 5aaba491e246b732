/*
 * Walks the wrestling path of the results tab. Section 5 opens ResultatLambActivity, and its
 * fights list is checked for dates, fighter names, winner markers and both photos. The classement
 * menu item then opens ClassementLutteur, whose standings rows are checked field by field. Rows
 * are read with ResultatTest.row, and lists are awaited with ResultatButteurTest.loaded.
 */
package com.norlelin.wiwsport;

import static com.norlelin.wiwsport.ResultatButteurTest.loaded;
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
public class ResultatLambTest {

	@Before
	public void startApi() throws Exception {
		ApiServer.start();
	}

	@Test
	public void fightsWithWinnerThenStandings() throws Exception {
		MainActivity main = ResultatTest.resultsTab();
		shadowOf((ListView) main.findViewById(R.id.sports)).performItemClick(5);
		ResultatLambActivity lamb = open(ResultatLambActivity.class, main);
		assertEquals("Lamb", lamb.getTitle().toString());

		ListView fights = loaded(lamb, R.id.lamb);
		View r = row(fights, 2);
		assertEquals("2015-03-08 Tapha Faye Lion de Pikine", text(r, R.id.combatdate) + " "
				+ text(r, R.id.lutteur1) + " " + text(r, R.id.lutteur2));
		// Exactly one winner marker is visible per fight: the first fighter's in row 2, the second
		// fighter's in row 4.
		assertEquals(View.VISIBLE, r.findViewById(R.id.lutteur1vainqueur).getVisibility());
		assertEquals(View.GONE, r.findViewById(R.id.lutteur2vainqueur).getVisibility());
		// Each photo loads on its own, so each one is waited on separately.
		ResultatTest.showsDownloadedImage(r.findViewById(R.id.photo_un));
		ResultatTest.showsDownloadedImage(r.findViewById(R.id.photo_deux));
		r = row(fights, 4);
		assertEquals("Mbaye Sam", text(r, R.id.lutteur2));
		assertEquals(View.GONE, r.findViewById(R.id.lutteur1vainqueur).getVisibility());
		assertEquals(View.VISIBLE, r.findViewById(R.id.lutteur2vainqueur).getVisibility());

		lamb.onOptionsItemSelected(new RoboMenuItem(R.id.action_classement));
		ClassementLutteur standings = open(ClassementLutteur.class, lamb);
		assertEquals("Classement lamb", standings.getTitle().toString());
		ListView table = loaded(standings, R.id.classement);
		r = row(table, 2);
		assertEquals("Tapha Faye 28 Écurie Fass", text(r, R.id.nom) + " " + text(r, R.id.point) + " " + text(r, R.id.ecurie));
		// Rendement is printed with two decimals; 75.00 matches 9 victories out of 12 fights,
		// since 9 / 12 = 0.75.
		assertEquals("12 9 2 1 0 75.00", text(r, R.id.combat) + " " + text(r, R.id.victoire) + " " + text(r, R.id.defaite)
				+ " " + text(r, R.id.nul) + " " + text(r, R.id.sansverdict) + " " + text(r, R.id.rendement));
		// A wrestler with no écurie gets an empty cell rather than placeholder text.
		assertEquals("", text(row(table, 5), R.id.ecurie));
	}
}

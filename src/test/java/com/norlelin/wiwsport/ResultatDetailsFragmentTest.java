/*
 * Hosts two ResultatDetailsFragment instances for the same league link in a bare FragmentActivity:
 * one for a matchday label the server knows and one for a label it does not know. The known
 * fragment must load its two matches. The unknown one must show its empty view and keep an empty
 * list.
 */
package com.norlelin.wiwsport;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.norlelin.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResultatDetailsFragmentTest {

	@Before
	public void startApi() throws Exception {
		ApiServer.start();
	}

	@Test
	public void requestsTheCleanedLabelAndShowsEmptyForAnUnknownOne() throws Exception {
		FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
		String ligue2 = host.getString(R.string.lien_resultat_ligue2);
		// Labels are passed as users see them, ordinal suffix included. The server answers the
		// known label with two matches and the other with nothing.
		ResultatDetailsFragment day = ResultatDetailsFragment.newInstance("2ème journée", ligue2);
		ResultatDetailsFragment unknown = ResultatDetailsFragment.newInstance("9ème journée", ligue2);
		// commitNow attaches both fragments at once, so getView() is non-null right after this
		// line.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, day)
				.add(android.R.id.content, unknown).commitNow();

		final ListView matches = (ListView) day.getView().findViewById(R.id.matchjournee);
		ApiServer.waitUntil(() -> matches.getCount() == 2);
		assertEquals("SUNEOR", ResultatTest.text(ResultatTest.row(matches, 1), R.id.domicile));
		final View empty = unknown.getView().findViewById(R.id.empty_resultat_list);
		ApiServer.waitUntil(() -> empty.getVisibility() == View.VISIBLE);
		// The empty view alone is not enough; the list must also have no rows.
		assertEquals(0, ((ListView) unknown.getView().findViewById(R.id.matchjournee)).getCount());
	}
}

/*
 * Checks how APIButteurResult splits its match text on the dash and its score on the hyphen, and
 * that an unset score gives empty strings.
 */
package com.norlelin.models;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class APIButteurResultTest {

	@Test
	public void nameTeamsAndScoresFromTheFeed() {
		APIButteurResult r = new APIButteurResult();
		r.nom = "Ndiaye";
		r.prenom = "Moussa";
		r.match = "Casa Sports - Jaraaf";
		r.score = "2-1";
		assertEquals("Ndiaye Moussa", r.getName());
		// The team halves keep the spaces around the dash: "Casa Sports - Jaraaf" splits into
		// "Casa Sports " and " Jaraaf".
		assertEquals("Casa Sports ", r.getLeftSideTeam());
		assertEquals(" Jaraaf", r.getRightSideTeam());
		assertEquals("Casa Sports 2-1 Jaraaf", r.getMatchResult());
		assertEquals("2", r.getLeftSideScore());
		assertEquals("1", r.getRightSideScore());
	}

	@Test
	public void unplayedMatchHasEmptyScores() {
		APIButteurResult r = new APIButteurResult();
		assertEquals("", r.getLeftSideScore());
		assertEquals("", r.getRightSideScore());
	}
}

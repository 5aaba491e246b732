/*
 * Checks the French wording that DateUtils.getFriendlyTime gives for ages from seconds up to
 * years, and that it takes off the server's two-hour advance.
 */
package com.norlelin.tools;

import static org.junit.Assert.assertEquals;

import java.util.Date;

import org.junit.Test;

public class DateUtilsTest {
	/**
	 * Units in milliseconds, for building ages.
	 */
	private static final long S = 1000, M = 60 * S, H = 60 * M, D = 24 * H;

	/** The friendly time of a server date stamped `millis` ago (the server clock runs 2 h ahead). */
	private static String ago(long millis) {
		return DateUtils.getFriendlyTime(new Date(System.currentTimeMillis() + 2 * H - millis));
	}

	@Test
	public void friendlyTimeUnits() {
		assertEquals("il y a une seconde", ago(0));
		// A date a minute in the future still reads as one second ago.
		assertEquals("il y a une seconde", ago(-M));
		assertEquals("il y a 30 secondes", ago(30 * S + 500));
		assertEquals("il y a une minute et 30 secondes", ago(90 * S + 500));
		assertEquals("il y a 2 heures et 5 minutes", ago(2 * H + 5 * M + 500));
		assertEquals("il y a un jour et 3 heures", ago(27 * H + 500));
		// At five days the leftover three hours are not shown.
		assertEquals("il y a 5 jours", ago(5 * D + 3 * H));
		assertEquals("il y a un mois et 15 jours", ago(45 * D));
		assertEquals("il y a une année et un mois", ago(400 * D));
		assertEquals("il y a 8 années", ago(2910 * D));
	}

	@Test
	public void serverTwoHourAdvanceIsTakenOff() {
		// The device's present time, read as a server time, is two hours before the server's
		// present time.
		assertEquals("il y a 2 heures", DateUtils.getFriendlyTime(new Date()));
	}
}

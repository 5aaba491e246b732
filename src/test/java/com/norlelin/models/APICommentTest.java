/*
 * Checks APIComment equality and the age shown for a comment. It runs as a plain JUnit test,
 * without the Robolectric runner.
 */
package com.norlelin.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class APICommentTest {

	private static APIComment comment(String name, String email, String text, String pageId, String dated) {
		APIComment c = new APIComment();
		c.name = name;
		c.email = email;
		c.comment = text;
		c.pageId = pageId;
		c.dated = dated;
		// A different value for each comment built, so equal comments prove that actualDate plays
		// no part in equals.
		c.actualDate = String.valueOf(System.nanoTime());
		return c;
	}

	@Test
	public void equalOnNameMailTextPageAndDateOnly() {
		APIComment c = comment("Awa", "a@x.sn", "Bravo", "1", "2015-03-09 09:12:30");
		assertEquals(c, comment("Awa", "a@x.sn", "Bravo", "1", "2015-03-09 09:12:30"));
		assertNotEquals(c, comment("Ali", "a@x.sn", "Bravo", "1", "2015-03-09 09:12:30"));
		assertNotEquals(c, comment("Awa", "b@x.sn", "Bravo", "1", "2015-03-09 09:12:30"));
		assertNotEquals(c, comment("Awa", "a@x.sn", "Bravo !", "1", "2015-03-09 09:12:30"));
		assertNotEquals(c, comment("Awa", "a@x.sn", "Bravo", "2", "2015-03-09 09:12:30"));
		// The date is compared as text, down to the second.
		assertNotEquals(c, comment("Awa", "a@x.sn", "Bravo", "1", "2015-03-09 09:12:31"));
	}

	@Test
	public void displayCommentTimeReadsTheServerDate() {
		// the server stamps its own clock, two hours ahead: this comment was posted an hour ago
		String dated = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 3600000));
		assertEquals("il y a une heure", comment("Awa", "a@x.sn", "Bravo", "1", dated).displayCommentTime());
	}
}

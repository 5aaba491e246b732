/*
 * Checks that parseCommentFromJson copies each key to its field (page_id to pageId, actual_date to
 * actualDate), reads the number 3 as the text "3", keeps the comment exactly as sent, and gives ""
 * for missing keys.
 */
package com.norlelin.tools;

import static org.junit.Assert.assertEquals;

import com.norlelin.models.APIComment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParserUtilsCommentTest {

	@Test
	public void parsesEachCommentFieldAndMissingOnesAsEmpty() throws Exception {
		// org.json accepts unquoted keys and single-quoted strings.
		APIComment c = ParserUtils.parseCommentFromJson(new JSONObject("{name:Awa,email:'awa@example.sn',comment:'Tr%E8s',"
				+ "page_id:3,dated:'2015-03-09 09:12:30',actual_date:'2015-03-09 07:12:30'}"));
		assertEquals("Awa", c.name);
		assertEquals("awa@example.sn", c.email);
		assertEquals("Tr%E8s", c.comment);
		assertEquals("3", c.pageId);
		assertEquals("2015-03-09 09:12:30", c.dated);
		assertEquals("2015-03-09 07:12:30", c.actualDate);

		c = ParserUtils.parseCommentFromJson(new JSONObject("{name:Awa}"));
		assertEquals("", c.comment);
		assertEquals("", c.dated);
	}
}

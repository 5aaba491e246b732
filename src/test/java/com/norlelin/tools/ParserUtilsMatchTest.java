/*
 * Checks parseMatchFromJson and parseButteurFromJson: how fields map from JSON keys, what numbers
 * read as, and what missing or bad values give.
 */
package com.norlelin.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.norlelin.models.APIButteur;
import com.norlelin.models.APIMatch;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParserUtilsMatchTest {

	static APIMatch match(String json) throws Exception {
		return ParserUtils.parseMatchFromJson(new JSONObject(json));
	}

	@Test
	public void matchFieldsMissingKeysAndBadId() throws Exception {
		// The home logo is read from the key logo_domcile, spelled exactly as here.
		APIMatch m = match("{'id':106,'date':'2015-03-08','heure':'16:30','stade':'Demba Diop',"
				+ "'equipe_domicile':'Casa','logo_domcile':'/c.png','equipe_visiteur':'Jaraaf',"
				+ "'logo_visiteur':'null','score_domicile':2,'score_visiteur':'1'}");
		assertEquals(106, m.id);
		assertEquals("2015-03-08 16:30 Demba Diop", m.date + " " + m.heure + " " + m.stade);
		assertEquals("Casa /c.png Jaraaf null", m.equipeDomicile + " " + m.logoDomicile + " "
				+ m.equipeVisiteur + " " + m.logoVisiteur);
		// A numeric score is read as the text "2".
		assertEquals("2 1", m.scoreDomicile + " " + m.scoreVisiteur);

		// A string id is parsed to an int, missing text fields give "", and a missing id gives 0.
		m = match("{'id':'7'}");
		assertEquals(7, m.id);
		assertEquals("", m.date);
		assertEquals("", m.logoDomicile);
		assertEquals(0, match("{}").id);

		// A non-numeric id gives 0, and heure stays null even though it is present in the JSON.
		m = match("{'id':'x','heure':'16:30'}");
		assertEquals(0, m.id);
		assertNull(m.heure);
	}

	@Test
	public void scorerFieldsAndMissingKeys() throws Exception {
		APIButteur b = ParserUtils.parseButteurFromJson(new JSONObject(
				"{'id':'10601','butteur':'Ibou Sarr','equipe':'Jaraaf','minute':30,'type':'normal'}"));
		assertEquals("10601 Ibou Sarr Jaraaf 30 normal", b.id + " " + b.butteur + " " + b.equipe + " "
				+ b.minute + " " + b.type);
		b = ParserUtils.parseButteurFromJson(new JSONObject("{'butteur':'Ibou Sarr'}"));
		assertEquals("", b.equipe);
		assertEquals("", b.type);
	}
}

/*
 * Checks APIMatch's date display and its Parcelable round trip.
 */
package com.norlelin.models;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class APIMatchTest {

	@Test
	public void displayDateTurnsTheFeedDateAroundOrKeepsIt() {
		APIMatch m = new APIMatch();
		m.date = "2015-03-07";
		// A yyyy-MM-dd date is turned around to dd-MM-yyyy.
		assertEquals("07-03-2015", m.displayDate());
		m.date = "07/03/2015";
		// A date in any other shape is kept as it is, and so is an empty one.
		assertEquals("07/03/2015", m.displayDate());
		m.date = "";
		assertEquals("", m.displayDate());
	}

	@Test
	public void parcelRoundTripKeepsEveryField() {
		APIMatch m = new APIMatch();
		m.id = 106;
		m.date = "2015-03-08";
		m.heure = "16:30";
		m.stade = "Demba Diop";
		m.equipeDomicile = "Casa";
		m.logoDomicile = "/c.png";
		m.equipeVisiteur = "Jaraaf";
		// The text "null" is an ordinary string and survives the parcel unchanged.
		m.logoVisiteur = "null";
		m.scoreDomicile = "2";
		m.scoreVisiteur = "1";
		Parcel p = Parcel.obtain();
		m.writeToParcel(p, 0);
		p.setDataPosition(0);
		APIMatch c = APIMatch.CREATOR.createFromParcel(p);
		// Recycled only after the read, since the copy has already taken its values.
		p.recycle();
		assertEquals(106, c.id);
		assertEquals("2015-03-08 16:30 Demba Diop", c.date + " " + c.heure + " " + c.stade);
		assertEquals("Casa /c.png Jaraaf null", c.equipeDomicile + " " + c.logoDomicile + " "
				+ c.equipeVisiteur + " " + c.logoVisiteur);
		// displayScore joins the home and away scores with " - ".
		assertEquals("2 - 1", c.displayScore());
	}
}

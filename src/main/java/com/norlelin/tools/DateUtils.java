/*
 * Turns a past timestamp into a French relative phrase like "il y a 2 jours et 3 heures", and
 * formats milliseconds as minutes and seconds. getFriendlyTime shifts the input by the server
 * offset and splits the gap into units, using 30-day months and 12-month years. It then prints the
 * largest nonzero unit and sometimes the next one down.
 */
package com.norlelin.tools;

import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    public static int SERVER_HOUR_ADVANCE = 2;
    /**
     * Computed once at class load as 2*60*60*1000 = 7,200,000; assigning SERVER_HOUR_ADVANCE later
     * does not change it.
     */
    public static long SERVER_TIME_ADVANCE_MILLS = SERVER_HOUR_ADVANCE*60*60*1000;

    /**
     * get the time elapsed between now and the date passed in params
     */
    public static String getFriendlyTime(Date dateTime) {
	StringBuffer sb = new StringBuffer();
	Date current = Calendar.getInstance().getTime();

	// The input is read as SERVER_TIME_ADVANCE_MILLS ahead of device time, so the offset is added
	// to the gap. A negative result leaves every unit at or below zero, so the last branch prints
	// "une seconde".
	long diffInSeconds = (current.getTime() - (dateTime.getTime() - SERVER_TIME_ADVANCE_MILLS) ) / 1000;

	// split the elapsed time into units, each unit keeps only its remainder
	long elapsedSeconds = diffInSeconds >= 60 ? diffInSeconds % 60 : diffInSeconds;
	// Example: 90061 s leaves 1 s and 1501 min, which leaves 1 min and 25 h, which leaves 1 h and
	// 1 day, printed as "il y a un jour et une heure".
	diffInSeconds /= 60;

	long elapsedMinutes = diffInSeconds >= 60 ? diffInSeconds % 60 : diffInSeconds;
	diffInSeconds /= 60;

	long elapsedHours = diffInSeconds >= 24 ? diffInSeconds % 24 : diffInSeconds;
	diffInSeconds /= 24;

	long elapsedDays = diffInSeconds >= 30 ? diffInSeconds % 30 : diffInSeconds;
	diffInSeconds /= 30;

	long elapsedMonths = diffInSeconds >= 12 ? diffInSeconds % 12 : diffInSeconds;
	diffInSeconds /= 12;

	long elapsedYears = diffInSeconds;

	sb.append("il y a ");
	if (elapsedYears > 0) {
	    if (elapsedYears == 1) {
		sb.append("une année");
	    } else {
		sb.append(elapsedYears + " années");
	    }

	    // The second unit is added only up to 6 years here, up to 6 months for days below, and up
	    // to 3 days for hours.
	    if (elapsedYears <= 6 && elapsedMonths > 0) {
		if (elapsedMonths == 1) {
		    sb.append(" et un mois");
		} else {
		    sb.append(" et " + elapsedMonths + " mois");
		}
	    }
	} else if (elapsedMonths > 0) {

	    if (elapsedMonths == 1) {
		sb.append("un mois");
	    } else {
		sb.append(elapsedMonths + " mois");
	    }

	    if (elapsedMonths <= 6 && elapsedDays > 0) {
		if (elapsedDays == 1) {
		    sb.append(" et un jour");
		} else {
		    sb.append(" et " + elapsedDays + " jours");
		}
	    }

	} else if (elapsedDays > 0) {

	    if (elapsedDays == 1) {
		sb.append("un jour");
	    } else {
		sb.append(elapsedDays + " jours");
	    }

	    if (elapsedDays <= 3 && elapsedHours > 0) {
		if (elapsedHours == 1) {
		    sb.append(" et une heure");
		} else {
		    sb.append(" et " + elapsedHours + " heures");
		}
	    }

	} else if (elapsedHours > 0) {

	    if (elapsedHours == 1) {
		sb.append("une heure");
	    } else {
		sb.append(elapsedHours + " heures");
	    }

	    // Here and for seconds below, a remainder of exactly one is dropped, because only values
	    // above one are appended.
	    if (elapsedMinutes > 1) {
		sb.append(" et " + elapsedMinutes + " minutes");
	    }

	} else if (elapsedMinutes > 0) {

	    if (elapsedMinutes == 1) {
		sb.append("une minute");
	    } else {
		sb.append(elapsedMinutes + " minutes");
	    }

	    if (elapsedSeconds > 1) {
		sb.append(" et " + elapsedSeconds + " secondes");
	    }

	} else {

	    if (elapsedSeconds <= 1) {
		sb.append("une seconde");
	    } else {
		sb.append(elapsedSeconds + " secondes");
	    }
	}

	return sb.toString();
    }

	public static String getTimeInMins(int millis) {

		int second = millis / 1000;
		int min = second / 60;
		int sec = second % 60;

        // 125000 ms gives "2 min 5 sec " with a trailing space; leftover milliseconds are
        // truncated.
        return String.valueOf(min) +" min "+String.valueOf(sec) +" sec ";
    }

}

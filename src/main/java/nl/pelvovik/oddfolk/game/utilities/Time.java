/*
 * Millisecond duration constants and dateDiff, which turns a millisecond span into a short phrase
 * naming at most two units.
 */
package nl.pelvovik.oddfolk.game.utilities;

import java.util.StringJoiner;

import nl.pelvovik.oddfolk.game.exceptions.GameException;

public final class Time {
    
    private Time() throws GameException {
        throw new GameException("no");
    }
    
    public static final long SECOND = 1000;
    public static final long MINUTE = SECOND * 60;
    public static final long HALF_HOUR = MINUTE * 30;
    public static final long HOUR = MINUTE * 60;
    public static final long DAY = HOUR * 24;
    public static final long WEEK = DAY * 7;
    /**
     * A month is a flat 30 days and a year 365, so the counts dateDiff builds are approximate
     * calendar units.
     */
    public static final long MONTH = DAY * 30;
    public static final long YEAR = DAY * 365;
    
    public static String dateDiff(long date) {
        // Non-positive spans read "now" and spans under one second read "less than a second"; both
        // return before any unit is counted.
        if (date < SECOND && date > 0) {
            return "less than a second";
        } else if (date <= 0) {
            return "now";
        }
        int years = 0;
        int months = 0;
        int weeks = 0;
        int days = 0;
        int hours = 0;
        int mins = 0;
        int secs = 0;
        
        // Units are peeled off largest first by repeated subtraction, so each count holds only
        // what is left after the larger units.
        while (date >= YEAR) {
            years++;
            date -= YEAR;
        }
        
        while (date >= MONTH) {
            months++;
            date -= MONTH;
        }
        
        while (date >= WEEK) {
            weeks++;
            date -= WEEK;
        }
        
        while (date >= DAY) {
            days++;
            date -= DAY;
        }
        
        while (date >= HOUR) {
            hours++;
            date -= HOUR;
        }
        
        while (date >= MINUTE) {
            mins++;
            date -= MINUTE;
        }
        
        while (date >= SECOND) {
            secs++;
            date -= SECOND;
        }
        
        StringJoiner sj = new StringJoiner(", ");
        // Only the largest nonzero unit and at most one smaller unit are shown: 90,061,000 ms
        // gives 1 day, 1 hour, 1 minute and 1 second, and prints "1 day, 1 hour". A count of
        // exactly 1 drops the plural s.
        if (years > 0) {
            sj.add(years + " year" + (years == 1 ? "" : "s"));
            if (months > 0) {
                sj.add(months + " month" + (months == 1 ? "" : "s"));
            }
        } else if (months > 0) {
            sj.add(months + " month" + (months == 1 ? "" : "s"));
            if (days > 0) {
                sj.add(days + " day" + (days == 1 ? "" : "s"));
            }
        } else if (weeks > 0) {
            sj.add(weeks + " week" + (weeks == 1 ? "" : "s"));
            if (days > 0) {
                sj.add(days + " day" + (days == 1 ? "" : "s"));
            }
        } else if (days > 0) {
            sj.add(days + " day" + (days == 1 ? "" : "s"));
            if (hours > 0) {
                sj.add(hours + " hour" + (hours == 1 ? "" : "s"));
            }
        } else if (hours > 0) {
            sj.add(hours + " hour" + (hours == 1 ? "" : "s"));
            if (mins > 0) {
                sj.add(mins + " minute" + (mins == 1 ? "" : "s"));
            }
        } else if (mins > 0) {
            sj.add(mins + " minute" + (mins == 1 ? "" : "s"));
            if (secs > 0) {
                sj.add(secs + " second" + (secs == 1 ? "" : "s"));
            }
        } else if (secs > 0) {
            sj.add(secs + " second" + (secs == 1 ? "" : "s"));
        }
        
        return sj.toString();
    }
}

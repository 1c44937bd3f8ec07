/*
 * Checks ConcreteDatetimeUtils in both directions. A server time stamp parses to the Date of its
 * fields and formats back to the same text. The date-only reader drops the time of day. A null
 * stamp or one in another layout gives null.
 */
package com.belrelix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.GregorianCalendar;

/** Server time stamps ("yyyy-MM-dd HH:mm:ss") become the insights', builds' and drafts' dates. */
@RunWith(RobolectricTestRunner.class)
public class ConcreteDatetimeUtilsTest {

    @Test
    public void readsTheServerTimeStampAndWritesItBackForTheDraftsTable() {
        // GregorianCalendar uses the default time zone, so the parse is expected in local time,
        // not UTC.
        assertEquals(new GregorianCalendar(2016, Calendar.MAY, 1, 10, 20, 30).getTime(),
                ConcreteDatetimeUtils.datetimeStringToDateObject("2016-05-01 10:20:30"));
        assertEquals("2016-05-01 10:20:30", ConcreteDatetimeUtils.dateObjectToDatetimeString(
                ConcreteDatetimeUtils.datetimeStringToDateObject("2016-05-01 10:20:30")));
        // a build keeps the day of its time stamp
        assertEquals(new GregorianCalendar(2016, Calendar.MAY, 1).getTime(),
                ConcreteDatetimeUtils.dateStringToDateObject("2016-05-01 10:20:30"));
    }

    @Test
    public void missingOrUnreadableTimeStampGivesNoDate() {
        assertNull(ConcreteDatetimeUtils.datetimeStringToDateObject(null));
        assertNull(ConcreteDatetimeUtils.datetimeStringToDateObject("01/05/2016"));
    }
}

/*
 * Pins down DateUtils' date handling. getPeriodRange turns a date into the first and last day of
 * its month, quarter, year or half-year, given as kinds 0, 1, 2 and 3. addToDate shifts a date by
 * a Calendar field, and the parse, format and compare helpers accept several written forms.
 */
package com.zaldavan.gxydbs.base.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

public class DateUtilsTest {

    @Test
    public void periodRangeCoversMonthQuarterHalfYearAndYear() {
        // A leap-year February ends on the 29th, so the month's end has to be computed rather than
        // fixed.
        assertArrayEquals(new String[]{"2024-02-01", "2024-02-29"}, DateUtils.getPeriodRange("2024-02-10", 0));
        assertArrayEquals(new String[]{"2023-07-01", "2023-09-30"}, DateUtils.getPeriodRange("2023-08-31", 1));
        // A time part after the date is ignored when the range is found.
        assertArrayEquals(new String[]{"2023-01-01", "2023-12-31"}, DateUtils.getPeriodRange("2023-08-31 10:00:00", 2));
        assertArrayEquals(new String[]{"2023-07-01", "2023-12-31"}, DateUtils.getPeriodRange("2023-08-31", 3));
    }

    @Test
    public void previousPeriodIsFoundByShiftingTheDateFirst() {
        // As the declaration screens do: a month back from 31 March lands in February, whose
        // quarter is the first one.
        String shifted = DateUtils.addToDate("2023-03-31", Calendar.MONTH, -1);
        // Calendar clamps the day: February has no 31st, so shifting the last day of March back a
        // month gives the last day of February.
        assertEquals("2023-02-28", shifted);
        assertArrayEquals(new String[]{"2023-01-01", "2023-03-31"}, DateUtils.getPeriodRange(shifted, 1));
    }

    @Test
    public void datesAreReadInTheFormsTheServerAndScreensUse() {
        assertEquals("2019-01-05", DateUtils.formatDate("2019-01-05 00:00:00"));
        assertEquals("2019-01-05", DateUtils.formatDate("2019/01/05"));
        assertEquals("", DateUtils.formatDate(null));
        assertEquals("not a date", DateUtils.formatDate("not a date"));
        assertNull(DateUtils.parseDate("2019-02-30"));
        assertTrue(DateUtils.isBefore("2019-01-05", "2019-01-06 08:00:00"));
        assertFalse(DateUtils.isBefore("2019-01-06", "2019-01-06"));
        assertFalse(DateUtils.isBefore("", "2019-01-06"));
    }
}

/*
 * Fixes how NumberUtils formats amounts and does arithmetic on mixed double and String operands.
 */
package com.zaldavan.gxydbs.base.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NumberUtilsTest {

    @Test
    public void amountsRoundHalfUpToTwoPlacesWithoutGrouping() {
        // The binary value of 2.675 lies just under it, so 2.68 needs rounding on the decimal
        // form. -0.125 gives -0.13 because half-up rounds away from zero.
        assertEquals("2.68", NumberUtils.format(2.675));
        assertEquals("150.50", NumberUtils.format("150.5"));
        assertEquals("1234567.00", NumberUtils.format("1,234,567"));
        assertEquals("-0.13", NumberUtils.format(-0.125));
        assertEquals("0.00", NumberUtils.format(""));
        assertEquals("0.00", NumberUtils.format("abc"));
    }

    @Test
    public void arithmeticIsDecimalAndTreatsBlanksAsZero() {
        // A delta of 0 demands exact results; a plain double sum of 0.1 and 0.2 would give
        // 0.30000000000000004.
        assertEquals(0.3, NumberUtils.add(0.1, "0.2"), 0);
        assertEquals(1.05, NumberUtils.add(1, "0.05"), 0);
        assertEquals(110.25, NumberUtils.multiply("105", 1.05), 0);
        assertEquals(4.35, NumberUtils.subtract("4.45", 0.1), 0);
        assertEquals(7.0, NumberUtils.subtract(null, "-7"), 0);
        assertEquals(0.15, NumberUtils.divide("15", 100), 0);
        assertEquals(0.0, NumberUtils.divide("15", ""), 0);
    }
}

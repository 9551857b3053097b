/*
 * Every operation first normalizes its operands through decimal, then computes in BigDecimal and
 * converts back to Double, so only the final result carries binary rounding.
 */
package com.zaldavan.gxydbs.base.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 金额运算：按十进制计算（不带二进制浮点误差），金额保留两位小数、四舍五入。
 * 空值或不是数字的值按 0 计。
 */
public class NumberUtils {

    /** 金额文本：两位小数、四舍五入、不分组，如 150.5 → "150.50" */
    public static String format(Object value) {
        // Half-up at two places: "150.505" becomes "150.51". toPlainString avoids exponent forms
        // such as 1E+3.
        return decimal(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** 转为 Double；空值或不是数字为 0 */
    public static Double toDouble(Object value) {
        return decimal(value).doubleValue();
    }

    public static Double add(Object a, Object b) {
        return decimal(a).add(decimal(b)).doubleValue();
    }

    public static Double subtract(Object a, Object b) {
        return decimal(a).subtract(decimal(b)).doubleValue();
    }

    public static Double multiply(Object a, Object b) {
        return decimal(a).multiply(decimal(b)).doubleValue();
    }

    /** a / b，保留十位小数；b 为 0 时为 0 */
    public static Double divide(Object a, Object b) {
        BigDecimal d = decimal(b);
        if (d.signum() == 0) {
            return 0d;
        }
        // Ten decimal places, half-up: 1/3 gives 0.3333333333. Without a scale, a non-terminating
        // quotient would throw ArithmeticException.
        return decimal(a).divide(d, 10, RoundingMode.HALF_UP).doubleValue();
    }

    private static BigDecimal decimal(Object value) {
        if (value == null) {
            return BigDecimal.ZERO;
        }
        // Integer, Long and other number types fall through to the string path via toString.
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            // BigDecimal.valueOf uses the double's shortest decimal text, so 0.1 stays 0.1 rather
            // than becoming its exact binary expansion. NaN and infinities count as 0.
            return Double.isNaN(d) || Double.isInfinite(d) ? BigDecimal.ZERO : BigDecimal.valueOf(d);
        }
        // Commas are stripped, so grouped text like "1,234.50" parses as 1234.50.
        String s = value.toString().trim().replace(",", "");
        if (s.length() == 0) {
            return BigDecimal.ZERO;
        }
        try {
            return new BigDecimal(s);
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }
}

/*
 * Exercises two helpers of the shared FwjgxxUtils instance: writing a double as a capital-numeral
 * Chinese money string, and adding up one named field over a list of row maps.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhgl.fwjggl;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class FwjgxxUtilsTest {
    private final FwjgxxUtils utils = FwjgxxUtils.getInstance();

    @Test
    public void capitalAmountsReadZerosAndSectionsOnce() {
        // An amount with jiao but no fen is expected to stop at 角 with no 整, while a whole amount
        // such as 1000 ends with 元整.
        assertEquals("壹仟贰佰叁拾肆元伍角", utils.toCapitalAmount(1234.5));
        assertEquals("壹仟元整", utils.toCapitalAmount(1000));
        // 100010.01 traces as 壹拾万, then a single 零 for the empty thousands and hundreds, 壹拾元, then
        // a single 零 for the missing jiao before 壹分.
        assertEquals("壹拾万零壹拾元零壹分", utils.toCapitalAmount(100010.01));
        assertEquals("壹仟万零壹元整", utils.toCapitalAmount(10000001));
        assertEquals("壹亿零壹万元整", utils.toCapitalAmount(100010000));
        assertEquals("零元伍分", utils.toCapitalAmount(0.05));
        assertEquals("零元整", utils.toCapitalAmount(0));
        // A negative amount is expected to carry 负 in front of its digits.
        assertEquals("负叁元贰角", utils.toCapitalAmount(-3.2));
    }

    @Test
    public void sumFieldAddsEveryRowAndSkipsBlanks() {
        Map<String, Object> a = new HashMap<String, Object>();
        a.put("xse", "100.10");
        Map<String, Object> b = new HashMap<String, Object>();
        b.put("xse", "");
        Map<String, Object> c = new HashMap<String, Object>();
        c.put("xse", 0.2);
        List<Map<String, Object>> rows = Arrays.asList(a, b, c);
        // The row holding an empty string adds nothing, a String "100.10" and a Double 0.2 are
        // both read as numbers, and the zero delta requires exactly the double 100.3.
        assertEquals(100.3, utils.sumField(rows, "xse"), 0);
        // An empty list is expected to sum to 0.0 instead of failing.
        assertEquals(0.0, utils.sumField(Collections.<Map<String, Object>>emptyList(), "xse"), 0);
    }
}

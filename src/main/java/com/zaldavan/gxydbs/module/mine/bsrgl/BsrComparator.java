/*
 * Orders maps ascending by their order entry, which must be a numeric String and is compared as a
 * double, so "2" sorts before "10"; equal values return 1, never 0.
 */
package com.zaldavan.gxydbs.module.mine.bsrgl;

import java.util.Comparator;
import java.util.Map;

public class BsrComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        Map ent1 = (Map) o1;
        Map ent2 = (Map) o2;

        Double key1 = Double.valueOf((String) ent1.get("order"));
        Double key2 = Double.valueOf((String) ent2.get("order"));


        if (key1 >= key2) {
            return 1;
        } else
            return -1;

    }

}

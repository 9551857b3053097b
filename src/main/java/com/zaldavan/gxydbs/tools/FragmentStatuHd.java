/*
 * Callback through which a list adapter passes a row, its position and a status code to the
 * fragment that owns the data.
 */
package com.zaldavan.gxydbs.tools;

import java.util.Map;

/**
 * Lets a list adapter report a change of one item (status 2: the user deleted it; status 1: the
 * user taps its field number position to choose a value) to the fragment that owns the data.
 */
public interface FragmentStatuHd {
    void handleStatus(Map<String, Object> item, int position, int status);
}

/*
 * Only passes the action to Intent; the extras naming the page are added by callers.
 */
package com.zaldavan.orm.base;

import android.content.Intent;

/** The intent that opens a page of the H5 container: RLConst.EXTRA_* extras name the page. */
public class CIIntent extends Intent {
    public CIIntent(String action) {
        super(action);
    }
}

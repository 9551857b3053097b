/*
 * The base activity of the framework's pages; setRLTitle only sets the activity title.
 */
package com.zaldavan.orm.base.ui.page;

import android.support.v4.app.FragmentActivity;

/** Base of the framework's pages. */
public class BaseFragmentActivity extends FragmentActivity {
    public void setRLTitle(String title) {
        setTitle(title);
    }
}

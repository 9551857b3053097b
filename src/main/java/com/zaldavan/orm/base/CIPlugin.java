package com.zaldavan.orm.base;

import android.content.Intent;

/** A JS bridge plugin that starts a page and gets its result. */
public interface CIPlugin {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}

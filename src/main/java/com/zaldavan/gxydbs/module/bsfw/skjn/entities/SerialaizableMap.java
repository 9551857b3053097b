/*
 * Serializable wrapper that carries one list of serializable items, so the whole selection can
 * travel as a single object.
 */
package com.zaldavan.gxydbs.module.bsfw.skjn.entities;

import java.io.Serializable;
import java.util.ArrayList;

/** 选中的欠税凭证，随缴款页面的 Intent（yzpzmxxhGridlb）传递 */
public class SerialaizableMap implements Serializable {
    private ArrayList<? extends Serializable> nsrwqjxxArrayList;

    public void setNsrwqjxxArrayList(ArrayList<? extends Serializable> nsrwqjxxArrayList) {
        this.nsrwqjxxArrayList = nsrwqjxxArrayList;
    }
}

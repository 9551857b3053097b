/*
 * GlobalVar builds one of these in fillExtras and copies the three fields into jbrMap under the
 * same key names; a field added here reaches jbrMap only if setExtras copies it too.
 */
package com.zaldavan.gxydbs.base.model;

import java.io.Serializable;

/** 登录后附加的经办人信息 */
public class Extras implements Serializable {
    private String jbrmc;
    private String jbrsfzjhm;
    private String lxdh;

    public String getJbrmc() {
        return jbrmc;
    }

    public void setJbrmc(String jbrmc) {
        this.jbrmc = jbrmc;
    }

    public String getJbrsfzjhm() {
        return jbrsfzjhm;
    }

    public void setJbrsfzjhm(String jbrsfzjhm) {
        this.jbrsfzjhm = jbrsfzjhm;
    }

    public String getLxdh() {
        return lxdh;
    }

    public void setLxdh(String lxdh) {
        this.lxdh = lxdh;
    }

}

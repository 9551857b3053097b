/*
 * Serializable holder of one flag that starts as "N"; the setter stores any string as given, with
 * no check.
 */
package com.zaldavan.gxydbs.module.bsfw.xgmnssbb.entities;

import java.io.Serializable;

/**
 * 小规模纳税人增值税申报的其他信息：是否定期定额户（dqdeBz Y/N）。
 */
public class SbZzsxgmnsrqtxxVO implements Serializable {
    private String dqdeBz = "N";

    public String getDqdeBz() {
        return dqdeBz;
    }

    public void setDqdeBz(String dqdeBz) {
        this.dqdeBz = dqdeBz;
    }
}

/*
 * INCREMENT maps to 0 and DECREMENT to 1; reordering the constants changes ordinal but not toInt.
 */
package com.dorsaza.upos.sdk.card.m1;

/** Value-block operations, by the device service's codes. */
public enum OperateTypeEnum {
    INCREMENT(0), DECREMENT(1);

    private final int code;

    OperateTypeEnum(int code) {
        this.code = code;
    }

    public int toInt() {
        return code;
    }
}

/*
 * Pass toInt rather than ordinal: these codes are fixed here, while ordinals follow declaration
 * order.
 */
package com.dorsaza.upos.sdk.card.m1;

/** M1 key A or key B, by the device service's codes. */
public enum KeyTypeEnum {
    KEY_A(0), KEY_B(1);

    private final int code;

    KeyTypeEnum(int code) {
        this.code = code;
    }

    public int toInt() {
        return code;
    }
}

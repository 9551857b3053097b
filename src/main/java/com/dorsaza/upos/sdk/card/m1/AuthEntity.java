/*
 * An immutable value built in one constructor call with no checks, so a null key type, serial
 * number or key passes through unchanged.
 */
package com.dorsaza.upos.sdk.card.m1;

/** What an M1 authentication needs: key type and key, the block, the card's serial number. */
public class AuthEntity {
    private final KeyTypeEnum keyType;
    private final int blockNo;
    private final byte[] serialNo;
    private final String key;

    public AuthEntity(KeyTypeEnum keyType, int blockNo, byte[] serialNo, String key) {
        this.keyType = keyType;
        this.blockNo = blockNo;
        // serialNo is kept by reference, so later changes to the caller's array show through
        // getSerialNo.
        this.serialNo = serialNo;
        this.key = key;
    }

    public KeyTypeEnum getKeyType() { return keyType; }
    public int getBlockNo() { return blockNo; }
    public byte[] getSerialNo() { return serialNo; }
    public String getKey() { return key; }
}

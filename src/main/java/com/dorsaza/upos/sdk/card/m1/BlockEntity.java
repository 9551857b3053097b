/*
 * Immutable pairing of a block number and its data; the constructor checks neither the 16-byte
 * length nor the block range.
 */
package com.dorsaza.upos.sdk.card.m1;

/** An M1 block number and its 16 bytes of data. */
public class BlockEntity {
    private final int blockNo;
    private final byte[] blockData;

    public BlockEntity(int blockNo, byte[] blockData) {
        this.blockNo = blockNo;
        this.blockData = blockData;
    }

    public int getBlockNo() { return blockNo; }
    public byte[] getBlockData() { return blockData; }
}

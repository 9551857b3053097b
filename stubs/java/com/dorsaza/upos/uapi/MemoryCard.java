// Stand-in for the card in the POS reader: a plain in-memory card that the stand-in handlers work on.
package com.dorsaza.upos.uapi;

import java.util.Arrays;

public class MemoryCard {
    public static final byte[] ATR = {0x3B, 0x6C, 0x00, 0x00, (byte) 0x86, 0x38, 0x60, 0x00};
    /** Keys come as the bytes of their hex text, as the actions hand them. */
    public static final byte[] DEFAULT_KEY = "FFFFFFFFFFFF".getBytes();
    public final byte[][] blocks = new byte[64][16];
    public final byte[][] keys = new byte[16][];
    public final int cardType;
    public boolean powered;
    public int authSector = -1;

    public MemoryCard(int cardType) {
        this.cardType = cardType;
        Arrays.fill(keys, DEFAULT_KEY);
    }

    /** Answers one APDU: SELECT (A4) and GET CHALLENGE (84) succeed, anything else is "instruction not supported". */
    public byte[] answer(byte ins, int le) {
        if (!powered) return new byte[] {0x69, (byte) 0x85};
        if (ins == (byte) 0xA4) return new byte[] {(byte) 0x90, 0x00};
        if (ins == (byte) 0x84) {
            byte[] out = new byte[le + 2];
            new java.util.Random().nextBytes(out);
            out[le] = (byte) 0x90;
            out[le + 1] = 0x00;
            return out;
        }
        return new byte[] {0x6D, 0x00};
    }
}

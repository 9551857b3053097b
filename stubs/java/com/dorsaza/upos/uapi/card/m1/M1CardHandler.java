// Stand-in for the POS device service's M1 (Mifare Classic) card handler (com.dorsaza.upos.uapi): blocks kept in
// memory, 4 blocks a sector, a block is read or written only after its sector was authenticated with its key.
package com.dorsaza.upos.uapi.card.m1;

import android.os.RemoteException;

import com.dorsaza.upos.uapi.MemoryCard;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class M1CardHandler {
    private final MemoryCard card;

    public M1CardHandler(MemoryCard card) {
        this.card = card;
    }

    /** 0 when the key matches the block's sector, else -1. */
    public int authority(int keyType, int blockNo, byte[] serialNo, byte[] key) throws RemoteException {
        card.authSector = Arrays.equals(card.keys[blockNo / 4], key) ? blockNo / 4 : -1;
        return card.authSector < 0 ? -1 : 0;
    }

    /** The block's 16 bytes (copied into blockData too), or null without authentication. */
    public byte[] readBlock(int blockNo, byte[] blockData) throws RemoteException {
        if (card.authSector != blockNo / 4) return null;
        byte[] data = card.blocks[blockNo].clone();
        if (blockData != null) System.arraycopy(data, 0, blockData, 0, Math.min(16, blockData.length));
        return data;
    }

    public int writeBlock(int blockNo, byte[] blockData) throws RemoteException {
        if (card.authSector != blockNo / 4) return -1;
        card.blocks[blockNo] = Arrays.copyOf(blockData, 16);
        return 0;
    }

    /** Adds (type 0) or subtracts (type 1) the little-endian amount in data to the block's value. */
    public int operateBlock(int type, int blockNo, byte[] data, int dataLength) throws RemoteException {
        if (card.authSector != blockNo / 4 || dataLength < 4) return -1;
        ByteBuffer block = ByteBuffer.wrap(card.blocks[blockNo]).order(ByteOrder.LITTLE_ENDIAN);
        int amount = ByteBuffer.wrap(data, 0, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
        block.putInt(0, block.getInt(0) + (type == 0 ? amount : -amount));
        return 0;
    }
}

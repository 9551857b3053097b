// Stand-in for the POS device service's CPU card handler (com.dorsaza.upos.uapi), working on the in-memory card.
package com.dorsaza.upos.uapi.card.cpu;

import android.os.RemoteException;

import com.dorsaza.upos.uapi.MemoryCard;

public class CPUCardHandler {
    protected final MemoryCard card;

    public CPUCardHandler(MemoryCard card) {
        this.card = card;
    }

    public boolean active() throws RemoteException {
        return card.powered = true;
    }

    public boolean setPowerOn(byte[] atr) throws RemoteException {
        System.arraycopy(MemoryCard.ATR, 0, atr, 0, MemoryCard.ATR.length);
        return card.powered = true;
    }

    /** Returns 0 and fills dataOut and the status bytes, or -1 when the card is not powered. */
    public int exchangeAPDUCmd(APDUCmd cmd) throws RemoteException {
        byte[] reply = card.answer(cmd.getIns(), cmd.getLe());
        int n = reply.length - 2;
        cmd.setDataOut(java.util.Arrays.copyOf(reply, n));
        cmd.setDataOutLen(n);
        cmd.setSw1(reply[n]);
        cmd.setSw2(reply[n + 1]);
        return card.powered ? 0 : -1;
    }

    public void halt() throws RemoteException {
        card.authSector = -1;
    }

    public void setPowerOff() throws RemoteException {
        card.powered = false;
    }
}

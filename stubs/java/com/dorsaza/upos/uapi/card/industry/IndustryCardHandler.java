// Stand-in for the POS device service's industry card handler (com.dorsaza.upos.uapi), working on the in-memory card.
package com.dorsaza.upos.uapi.card.industry;

import android.os.RemoteException;

import com.dorsaza.upos.uapi.MemoryCard;
import com.dorsaza.upos.uapi.card.cpu.CPUCardHandler;

public class IndustryCardHandler extends CPUCardHandler {
    public IndustryCardHandler(MemoryCard card) {
        super(card);
    }

    public int exchangeIndustryCardCmd(IndustryCardCmd cmd) throws RemoteException {
        return exchangeAPDUCmd(cmd);
    }

    public int getCardType() throws RemoteException {
        return card.cardType;
    }
}

// Stand-in for the POS device service's IC card reader (com.dorsaza.upos.uapi): holds the card in its slot.
package com.dorsaza.upos.uapi.device.reader.icc;

import com.dorsaza.upos.uapi.MemoryCard;

public class IccCardReader {
    private final MemoryCard card;

    public IccCardReader(MemoryCard card) {
        this.card = card;
    }

    public MemoryCard getCard() {
        return card;
    }
}

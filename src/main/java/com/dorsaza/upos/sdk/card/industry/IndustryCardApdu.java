package com.dorsaza.upos.sdk.card.industry;

import com.dorsaza.upos.sdk.card.cpu.Apdu;

/** An industry card command: the same fields as an APDU. */
public class IndustryCardApdu extends Apdu {
}

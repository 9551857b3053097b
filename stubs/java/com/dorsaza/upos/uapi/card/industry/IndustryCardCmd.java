// Stand-in for the POS device service's industry card command (com.dorsaza.upos.uapi): same fields as an APDU command.
package com.dorsaza.upos.uapi.card.industry;

import com.dorsaza.upos.uapi.card.cpu.APDUCmd;

public class IndustryCardCmd extends APDUCmd {
}

// Stand-in for the POS device service (com.dorsaza.upos.uapi): hands out the card handlers for the card in a reader.
package com.dorsaza.upos.uapi;

import android.os.RemoteException;

import com.dorsaza.upos.uapi.card.cpu.CPUCardHandler;
import com.dorsaza.upos.uapi.card.industry.IndustryCardHandler;
import com.dorsaza.upos.uapi.card.m1.M1CardHandler;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;

public class DeviceService {
    public CPUCardHandler getCPUCardHandler(IccCardReader reader) throws RemoteException {
        return new CPUCardHandler(reader.getCard());
    }

    public IndustryCardHandler getIndustryCardHandler(IccCardReader reader) throws RemoteException {
        return new IndustryCardHandler(reader.getCard());
    }

    public M1CardHandler getM1CardHandler(IccCardReader reader) throws RemoteException {
        return new M1CardHandler(reader.getCard());
    }
}

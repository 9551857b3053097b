/*
 * Sends one APDU to the card in the current reader through the CPU card handler and writes the
 * response back into the caller's Apdu. Each Apdu field is copied into a new APDUCmd, the service
 * exchanges it, and the integer return code becomes the inherited result. Fields flow back only
 * when the code is 0 or both status bytes are non-zero. On any other failure, the caller's Apdu
 * keeps its request values.
 */
package com.dorsaza.upos.sdk.action.icc;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.core.ActionContext;
import com.dorsaza.upos.sdk.card.cpu.Apdu;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.card.cpu.APDUCmd;
import com.dorsaza.upos.uapi.card.cpu.CPUCardHandler;

public class IcExchangeAction extends Action {
	/**
	 * Holds both the request and the response; execute mutates it in place.
	 */
	private Apdu apdu;

	public IcExchangeAction(Apdu apdu) {
		this.apdu = apdu;
	}

	@Override
	public void execute(String params) throws CallServiceException {

		try {
            CPUCardHandler cpuCardHandler = ActionContext.getInstance().getDeviceService().getCPUCardHandler(ActionContext.getInstance().getIccCardReader());
            // The service takes its own command type, so all eleven fields are transferred one by
            // one, including the status bytes.
            APDUCmd cmd = new APDUCmd();
            cmd.setP2(apdu.getP2());
            cmd.setDataIn(apdu.getDataIn());
            cmd.setDataOut(apdu.getDataOut());
            cmd.setDataOutLen(apdu.getDataOutLen());
            cmd.setP1(apdu.getP1());
            cmd.setLc(apdu.getLc());
            cmd.setLe(apdu.getLe());
            cmd.setCla(apdu.getCla());
            cmd.setIns(apdu.getIns());
            cmd.setSw1(apdu.getSw1());
            cmd.setSw2(apdu.getSw2());
            int ret = cpuCardHandler.exchangeAPDUCmd(cmd);
            this.result = ret;

            // copy the response back on success or when both status bytes were returned
            if(ret == 0 || cmd.getSw1() != 0 && cmd.getSw2() != 0){
                apdu.setP2(cmd.getP2());
                apdu.setDataIn(cmd.getDataIn());
                apdu.setDataOut(cmd.getDataOut());
                apdu.setDataOutLen(cmd.getDataOutLen());
                apdu.setP1(cmd.getP1());
                apdu.setLc(cmd.getLc());
                apdu.setLe(cmd.getLe());
                apdu.setCla(cmd.getCla());
                apdu.setIns(cmd.getIns());
                apdu.setSw1(cmd.getSw1());
                apdu.setSw2(cmd.getSw2());
            }
		} catch (RemoteException e) {
			Log.d("IcExchangeAction", "exchangeapducmd with remote exception", e);
			throw new CallServiceException();
		}
	}
}

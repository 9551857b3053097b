/*
 * Ends the session with the card in the current reader. It halts the card, powers it off through
 * the CPU card handler, and then clears the reader stored in ActionContext. The reader is cleared
 * last because the handler is looked up from it. No result is set.
 */
package com.dorsaza.upos.sdk.action.icc;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.core.ActionContext;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.card.cpu.CPUCardHandler;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;

public class IcQuitAction extends Action {
    private final String logTag;

    public IcQuitAction() {
        logTag = "IcQuitAction";
    }

    @Override
    public void execute(String params) throws CallServiceException {
        try {
            CPUCardHandler cpuCardHandler = ActionContext.getInstance().getDeviceService().getCPUCardHandler(ActionContext.getInstance().getIccCardReader());
            // halt runs before setPowerOff; if halt throws, power-off is never attempted.
            cpuCardHandler.halt();
            cpuCardHandler.setPowerOff();
            // Runs only after both card calls succeed; a RemoteException leaves the reader stored
            // in ActionContext.
            ActionContext.getInstance().setIccCardReader((IccCardReader) null);
        } catch (RemoteException e) {
            Log.d(logTag, "ic quit with remote exception", e);
            throw new CallServiceException();
        }
    }
}

/*
 * Powers off the industry card in the current reader and then clears the reader stored in
 * ActionContext. Unlike the CPU quit action, there is no halt step, and no result is set.
 */
package com.dorsaza.upos.sdk.action.industry;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.core.ActionContext;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.card.industry.IndustryCardHandler;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;

public class IndustryQuitAction extends Action {
    private final String logTag;

    public IndustryQuitAction() {
        logTag = "IcQuitAction";
    }

    @Override
    public void execute(String params) throws CallServiceException {
        try {
            IndustryCardHandler industryCardHandler = ActionContext.getInstance().getDeviceService().getIndustryCardHandler(ActionContext.getInstance().getIccCardReader());
            industryCardHandler.setPowerOff();
            // Reached only if setPowerOff succeeds; on a RemoteException the reader stays stored.
            ActionContext.getInstance().setIccCardReader((IccCardReader) null);
        } catch (RemoteException e) {
            Log.d(logTag, "ic quit with remote exception", e);
            throw new CallServiceException();
        }
    }
}

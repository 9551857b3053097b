/*
 * Asks the industry card handler bound to the current ActionContext reader for the card type and
 * stores that integer unchanged as the inherited result. A RemoteException becomes
 * CallServiceException before result is assigned.
 */
package com.dorsaza.upos.sdk.action.industry;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.core.ActionContext;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.card.industry.IndustryCardHandler;

public class IndustryGetCardTypeAction extends Action {
    private final String logTag;

    public IndustryGetCardTypeAction() {
        logTag = "IndustryGetCardTypeAction";
    }

    @Override
    public void execute(String params) throws CallServiceException {
        try {
            IndustryCardHandler industryCardHandler = ActionContext.getInstance().getDeviceService().getIndustryCardHandler(ActionContext.getInstance().getIccCardReader());
            // The raw value is neither mapped nor range-checked here, so callers interpret it
            // themselves.
            int cardType=industryCardHandler.getCardType();
            this.result = cardType;

        } catch (RemoteException e) {
            Log.d(logTag, "ic quit with remote exception", e);
            throw new CallServiceException();
        }
    }
}

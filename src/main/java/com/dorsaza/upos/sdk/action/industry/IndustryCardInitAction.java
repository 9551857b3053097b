/*
 * Powers on an industry card in the reader held by ActionContext and returns the answer-to-reset
 * in the caller's array, with a boolean in the inherited result. It follows the contact path of
 * the CPU card init action, but goes through the industry card handler and has no contactless
 * branch.
 */
package com.dorsaza.upos.sdk.action.industry;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.core.ActionContext;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.card.industry.IndustryCardHandler;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;

public class IndustryCardInitAction extends Action{
    /**
     * Caller-owned array of at least 4 bytes, overwritten in place after a successful power-on.
     */
    private byte[] atr;

    public IndustryCardInitAction(byte[] atr) {
        this.atr = atr;
    }

    @Override
    public void execute(String params) throws CallServiceException {

        try {
            // Null, or fewer than 4 bytes: result is false and no card call is made.
            if (atr ==null || atr.length < 4){
                this.result = false;
                Log.e("IndustryCardInitAction", "active fail,mAtr is null");
                return ;
            }
            IccCardReader iccCardReader = ActionContext.getInstance().getIccCardReader();
            IndustryCardHandler industryCardHandler = ActionContext.getInstance().getDeviceService().getIndustryCardHandler(iccCardReader);

            byte[] resultAtr = new byte[512];
            boolean ret = industryCardHandler.setPowerOn(resultAtr);
            Log.e("IndustryCardInitAction", "setPowerOn success:" + ret);
            if (!ret){
                this.result = false;
                return ;
            }
            // For a 16-byte atr, 16 bytes are copied; an atr longer than 512 has only its first
            // 512 bytes replaced.
            System.arraycopy(resultAtr,0,atr,0,(resultAtr.length>atr.length?atr.length:resultAtr.length));
            this.result = ret;
        } catch (RemoteException e) {
            Log.e("IndustryCardInitAction", "ic init with remote exception", e);
            throw new CallServiceException();
        }
    }
}

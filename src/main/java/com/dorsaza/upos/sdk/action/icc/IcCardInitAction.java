/*
 * Powers up the card in the reader held by ActionContext, using the CPU card handler the device
 * service returns for that reader, and stores a boolean in the inherited result field. The slot
 * type picks the path. An RF slot calls active(). Any other slot calls setPowerOn() and copies the
 * answer-to-reset into the caller's array, so the caller reads the ATR from the same array it
 * passed in.
 */
package com.dorsaza.upos.sdk.action.icc;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.core.ActionContext;
import com.dorsaza.upos.sdk.cardslot.CardSlotTypeEnum;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.card.cpu.CPUCardHandler;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;

public class IcCardInitAction extends Action{
    /**
     * Decides in execute between contactless activation and contact power-on.
     */
    private CardSlotTypeEnum slotType;
    /**
     * Caller-owned buffer that must hold at least 4 bytes; a successful contact power-on
     * overwrites it in place.
     */
    private byte[] atr;

    public IcCardInitAction(CardSlotTypeEnum slotType, byte[] atr) {
        this.slotType = slotType; this.atr = atr;
    }

    @Override
    public void execute(String params) throws CallServiceException {

        try {
            // A null array, or one shorter than 4 bytes, sets result to false before the reader or
            // service is touched.
            if (atr ==null || atr.length < 4){
                this.result = false;
                Log.e("IcCardInitAction", "active fail,mAtr is null");
                return ;
            }
            IccCardReader iccCardReader = ActionContext.getInstance().getIccCardReader();
            CPUCardHandler cpuCardHandler = ActionContext.getInstance().getDeviceService().getCPUCardHandler(iccCardReader);

            if(CardSlotTypeEnum.RF == slotType)
            {
                boolean ret = cpuCardHandler.active();
                this.result = ret;
                Log.e("IcCardInitAction", "active success:" + ret);
            }
            else
            {
                // Fixed 512-byte buffer for the service to fill, so the copy length below depends
                // only on atr's length.
                byte[] resultAtr = new byte[512];
                boolean ret = cpuCardHandler.setPowerOn(resultAtr);
                Log.e("IcCardInitAction", "setPowerOn success:" + ret);
                if (!ret){
                    this.result = false;
                    return ;
                }
                // Copies min(512, atr.length) bytes whatever the card's answer length is; for a
                // 32-byte atr, bytes 0 to 31 of resultAtr are copied.
                System.arraycopy(resultAtr,0,atr,0,(resultAtr.length>atr.length?atr.length:resultAtr.length));
                this.result = ret;
            }
        } catch (RemoteException e) {
            Log.e("IcCardInitAction", "ic init with remote exception", e);
            throw new CallServiceException();
        }
    }
}

package com.zaldavan.gxydbs.module.mine.bsrgl;

import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.utils.CallbackWithBooleanHandler;

class SmbsLoginUtils$17 extends ServerTimeListener
{

    public void onServerTime(String s)
    {
        long l = SmbsLoginUtils.faceValidMinutes * 60000L;
        long l1 = Long.parseLong(s);
        if (SmbsLoginUtils.faceCheckTime + l >= l1)
        {
            callback.onResult(true);
            return;
        } else
        {
            callback.onResult(false);
            return;
        }
    }

    public void onTimeChanged(String s)
    {
        callback.onResult(false);
    }

    CallbackWithBooleanHandler callback;
}

package com.zaldavan.gxydbs.module.mine.bsrgl;

import android.content.Context;
import android.util.Log;

import com.zaldavan.gxydbs.utils.CallbackWithBooleanHandler;

class SmbsLoginUtils$1 extends CallbackWithBooleanHandler
{

    final SmbsLoginUtils utils;
    final Context context;

    SmbsLoginUtils$1(SmbsLoginUtils utils, Context context)
    {
        super();
        this.utils = utils;
        this.context = context;
    }

    public void onResult(boolean flag)
    {
        Log.e("smrz11", "smrz11=" + flag);
        if (!flag)
        {
            utils.navigateAfterLogin(context);
        } else
        {
            utils.checkBsrxxExists(context, new SmbsLoginUtils$1$1(this));
        }
    }
}

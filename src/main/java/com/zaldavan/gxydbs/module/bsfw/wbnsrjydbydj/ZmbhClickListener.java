package com.zaldavan.gxydbs.module.bsfw.wbnsrjydbydj;

import android.content.DialogInterface;

class ZmbhClickListener implements DialogInterface.OnClickListener{
    String[] zmbhArray;
    MenuTwoWbnsrjydbydjFragment fragment;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 根据 证明编号 选择
        fragment.selectZmbh(zmbhArray[which]);
        fragment.wjzbhView.setText(zmbhArray[which]);
        dialog.dismiss();
    }

}

/*
 * Shows one update dialog described by the DialogInfo extra and closes itself when the dialog's
 * listener returns false. CheckUpdate.showDialog launches this screen and supplies the listener
 * through the static field.
 */
package com.zaldavan.orm.lib.cibase.checkupdate;

import android.os.Bundle;

import com.zaldavan.orm.base.ui.dialog.ChooseDialog;
import com.zaldavan.orm.base.ui.page.BaseFragmentActivity;
import com.zaldavan.orm.base.utils.JumpMode;
import com.zaldavan.orm.lib.cibase.checkupdate.model.DialogInfo;

public class UpdateActivity extends BaseFragmentActivity {

    /**
     * Set by CheckUpdate.showDialog just before the start and read on each button press.
     */
    public static ChooseDialog.OnChooseDialogListener listener;
    private ChooseDialog dialog = null;
    private DialogInfo dialogInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dialogInfo = (DialogInfo) getIntent().getSerializableExtra("dialog_extar");
        showDialog();
    }

    private void showDialog(){

        if(dialogInfo!=null){
            dialog = CheckUtil.createDialog(UpdateActivity.this, dialogInfo.content,dialogInfo.nagBtn,dialogInfo.comfirmBtn,
                    new ChooseDialog.OnChooseDialogListener() {

                        @Override
                        public boolean onChooseDialog(ChooseDialog dialog, int which) {
                            // The shared listener decides: false dismisses the dialog and closes
                            // this screen, while true keeps both open.
                            if(!UpdateActivity.listener.onChooseDialog(dialog, which)){
                                dialog.dismiss();
                                finish();
                                JumpMode.out(UpdateActivity.this,-1);
                            }
                            return true;
                        }
                    });
            dialog.show();
        }else{
            // With no DialogInfo extra there is nothing to show, so the screen closes at once.
            finish();
            JumpMode.out(UpdateActivity.this,-1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving its window.
        if(dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }
        // Cleared so the static field no longer holds the last listener after close; a screen
        // recreated (on rotation) still needs it.
        if (isFinishing()) {
            listener = null ;
        }
    }
}

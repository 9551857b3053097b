/*
 * Holds the prompt's texts in a Serializable form, so it can be put in an intent extra.
 */
package com.zaldavan.orm.lib.cibase.checkupdate.model;

import com.zaldavan.orm.base.ui.dialog.ChooseDialog;

import java.io.Serializable;

/**
 * What UpdateActivity shows: the text, the confirm button and the negative button ("" for none). The listener
 * does not travel with the extra; UpdateActivity takes it from its static field.
 */
public class DialogInfo implements Serializable {
    public String content;
    public String comfirmBtn;
    public String nagBtn;
    /**
     * Because the field is transient, a deserialized copy always has a null listener.
     */
    public transient ChooseDialog.OnChooseDialogListener dialogListener;

    public DialogInfo(String content, String comfirmBtn, String nagBtn, ChooseDialog.OnChooseDialogListener dialogListener) {
        this.content = content;
        this.comfirmBtn = comfirmBtn;
        this.nagBtn = nagBtn;
        this.dialogListener = dialogListener;
    }
}

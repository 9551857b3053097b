package com.zaldavan.gxydbs.module.bsfw.zzszyfpdk;

import android.view.View;
import android.widget.TextView;

    class ZzszyfpdkFragment$27 implements View.OnClickListener {
        final ZzszyfpdkFragment fragment;
        final TextView selectedView;

        ZzszyfpdkFragment$27(ZzszyfpdkFragment zzszyfpdkFragment, TextView textView) {
            this.fragment = zzszyfpdkFragment;
            this.selectedView = textView;
        }

        @Override
        public void onClick(View v) {
            // The placeholder "请选择" is never copied into the result view, but the dialog closes in
            // either case.
            if (!this.selectedView.getText().toString().equals("请选择")) {
                this.fragment.selectionResultView.setText(this.selectedView.getText().toString());
            }
            this.fragment.selectDialog.dismiss();
        }
    }

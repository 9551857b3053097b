package com.zaldavan.gxydbs.module.bsfw.zzszyfpdk;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

    class ZzszyfpdkFragment$31 implements View.OnClickListener {
        final ZzszyfpdkFragment fragment;
        final TextView thirdText;
        final ListView listView;
        final TextView fourthText;
        final View firstMarker;
        final View secondMarker;
        final View thirdMarker;
        final View fourthMarker;

        ZzszyfpdkFragment$31(ZzszyfpdkFragment zzszyfpdkFragment, TextView textView, ListView listView, TextView textView2, View view, View view2, View view3, View view4) {
            this.fragment = zzszyfpdkFragment;
            this.thirdText = textView;
            this.listView = listView;
            this.fourthText = textView2;
            this.firstMarker = view;
            this.secondMarker = view2;
            this.thirdMarker = view3;
            this.fourthMarker = view4;
        }

        @Override
        public void onClick(View v) {
            if (!this.thirdText.getText().toString().equals("请选择")) {
                // This handler binds no adapter of its own. The list view is stored on the
                // fragment before loadYsxmLabels is called, and the item handler below reads
                // ysxmLabels by position.
                this.fragment.listView = this.listView;
                ZzszyfpdkFragment.loadYsxmLabels(this.fragment, this.fragment.switchnr(this.thirdText.getText().toString(), this.fragment.codeDictionary));
                this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                        ZzszyfpdkFragment$31 outer = ZzszyfpdkFragment$31.this;
                        // This is the last level, so there is nothing deeper to reset.
                        outer.fourthText.setText(((String) outer.fragment.ysxmLabels.get(i)).toString());
                        outer.firstMarker.setVisibility(4);
                        outer.secondMarker.setVisibility(4);
                        outer.thirdMarker.setVisibility(4);
                        outer.fourthMarker.setVisibility(0);
                        outer.listView.setAdapter(outer.fragment.new adapter(outer.fragment.defaultItems));
                    }
                });
            }
        }
    }

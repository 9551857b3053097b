package com.zaldavan.gxydbs.module.bsfw.zzszyfpdk;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

    class ZzszyfpdkFragment$30 implements View.OnClickListener {
        final ZzszyfpdkFragment fragment;
        final TextView secondText;
        final ListView listView;
        final TextView thirdText;
        final TextView fourthText;
        final View firstMarker;
        final View secondMarker;
        final View thirdMarker;
        final View fourthMarker;

        ZzszyfpdkFragment$30(ZzszyfpdkFragment zzszyfpdkFragment, TextView textView, ListView listView, TextView textView2, TextView textView3, View view, View view2, View view3, View view4) {
            this.fragment = zzszyfpdkFragment;
            this.secondText = textView;
            this.listView = listView;
            this.thirdText = textView2;
            this.fourthText = textView3;
            this.firstMarker = view;
            this.secondMarker = view2;
            this.thirdMarker = view3;
            this.fourthMarker = view4;
        }

        @Override
        public void onClick(View v) {
            // The third level opens only once a second-level value is chosen.
            if (!this.secondText.getText().toString().equals("请选择")) {
                // The displayed second-level name is mapped back to its code through
                // codeDictionary before loading. townNames is bound immediately after the load
                // call.
                ZzszyfpdkFragment.loadTownNames(this.fragment, this.fragment.switchnr(this.secondText.getText().toString(), this.fragment.codeDictionary));
                this.listView.setAdapter(this.fragment.new adapter(this.fragment.townNames));
                this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                        ZzszyfpdkFragment$30 outer = ZzszyfpdkFragment$30.this;
                        // Choosing a town clears only the fourth level. The first and second
                        // choices stay, and the marker moves to the third level.
                        outer.thirdText.setText(((String) outer.fragment.townNames.get(i)).toString());
                        outer.fourthText.setText("请选择");
                        outer.firstMarker.setVisibility(4);
                        outer.secondMarker.setVisibility(4);
                        outer.thirdMarker.setVisibility(0);
                        outer.fourthMarker.setVisibility(4);
                        outer.listView.setAdapter(outer.fragment.new adapter(outer.fragment.defaultItems));
                    }
                });
            }
        }
    }

package com.zaldavan.gxydbs.module.bsfw.zzszyfpdk;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

    class ZzszyfpdkFragment$29 implements View.OnClickListener {
        final ZzszyfpdkFragment fragment;
        final TextView firstText;
        final ListView listView;
        final TextView secondText;
        final TextView thirdText;
        final TextView fourthText;
        final View firstMarker;
        final View secondMarker;
        final View thirdMarker;
        final View fourthMarker;

        ZzszyfpdkFragment$29(ZzszyfpdkFragment zzszyfpdkFragment, TextView textView, ListView listView, TextView textView2, TextView textView3, TextView textView4, View view, View view2, View view3, View view4) {
            this.fragment = zzszyfpdkFragment;
            this.firstText = textView;
            this.listView = listView;
            this.secondText = textView2;
            this.thirdText = textView3;
            this.fourthText = textView4;
            this.firstMarker = view;
            this.secondMarker = view2;
            this.thirdMarker = view3;
            this.fourthMarker = view4;
        }

        @Override
        public void onClick(View v) {
            // The second level opens only after a first-level value has replaced the placeholder.
            // Otherwise the click does nothing.
            if (!this.firstText.getText().toString().equals("请选择")) {
                this.fragment.loadZgswsLabels();
                // zgswsLabels is bound right after loadZgswsLabels is called, so the list shows
                // whatever it holds at that moment.
                this.listView.setAdapter(this.fragment.new adapter(this.fragment.zgswsLabels));
                this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                        ZzszyfpdkFragment$29 outer = ZzszyfpdkFragment$29.this;
                        // Picking a second-level value clears the third and fourth levels and
                        // moves the marker to the second level. The first level is kept.
                        outer.secondText.setText(((String) outer.fragment.zgswsLabels.get(i)).toString());
                        outer.thirdText.setText("请选择");
                        outer.fourthText.setText("请选择");
                        outer.firstMarker.setVisibility(4);
                        outer.secondMarker.setVisibility(0);
                        outer.thirdMarker.setVisibility(4);
                        outer.fourthMarker.setVisibility(4);
                        // The list goes back to the default items after each pick.
                        outer.listView.setAdapter(outer.fragment.new adapter(outer.fragment.defaultItems));
                    }
                });
            }
        }
    }

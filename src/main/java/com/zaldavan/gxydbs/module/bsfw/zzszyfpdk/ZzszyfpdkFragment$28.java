package com.zaldavan.gxydbs.module.bsfw.zzszyfpdk;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

    class ZzszyfpdkFragment$28 implements View.OnClickListener {
        final ZzszyfpdkFragment fragment;
        final ListView listView;
        final TextView secondText;
        final TextView thirdText;
        final TextView fourthText;
        final TextView firstText;
        final View firstMarker;
        final View secondMarker;
        final View thirdMarker;
        final View fourthMarker;

        ZzszyfpdkFragment$28(ZzszyfpdkFragment zzszyfpdkFragment, ListView listView, TextView textView, TextView textView2, TextView textView3, TextView textView4, View view, View view2, View view3, View view4) {
            this.fragment = zzszyfpdkFragment;
            this.listView = listView;
            this.secondText = textView;
            this.thirdText = textView2;
            this.fourthText = textView3;
            this.firstText = textView4;
            this.firstMarker = view;
            this.secondMarker = view2;
            this.thirdMarker = view3;
            this.fourthMarker = view4;
        }

        @Override
        public void onClick(View v) {
            // Opening the first level always reloads the level-one names, whatever was chosen
            // before.
            this.listView.setAdapter(this.fragment.new adapter(this.fragment.levelOneNames));
            this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                    ZzszyfpdkFragment$28 outer = ZzszyfpdkFragment$28.this;
                    // The lower levels go back to the placeholder because they depend on this
                    // choice. Their own handlers act only when the level above is not "请选择".
                    outer.secondText.setText("请选择");
                    outer.thirdText.setText("请选择");
                    outer.fourthText.setText("请选择");
                    // 0 is VISIBLE and 4 is INVISIBLE, so only the first level's marker shows.
                    outer.firstMarker.setVisibility(0);
                    outer.secondMarker.setVisibility(4);
                    outer.thirdMarker.setVisibility(4);
                    outer.fourthMarker.setVisibility(4);
                    outer.firstText.setText((CharSequence) outer.fragment.levelOneNames.get(i));
                    // The first two characters of the code found for the chosen name are stored on
                    // the fragment and passed to the loader. A code shorter than two characters
                    // throws here.
                    outer.fragment.firstCodePrefix = outer.fragment.switchnr(((String) outer.fragment.levelOneNames.get(i)).toString(), outer.fragment.levelOneDictionary).substring(0, 2);
                    ZzszyfpdkFragment.loadDictionaryByType(outer.fragment, outer.fragment.switchnr(((String) outer.fragment.levelOneNames.get(i)).toString(), outer.fragment.levelOneDictionary).substring(0, 2));
                    // The list goes back to the default items until another level is opened.
                    outer.listView.setAdapter(outer.fragment.new adapter(outer.fragment.defaultItems));
                }
            });
        }
    }

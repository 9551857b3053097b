/*
 * Lets the user pick attachments from public storage. When the "key" extra equals IMAGES it lists
 * jpg, jpeg and png files in Pictures; otherwise it lists every file in Downloads. Names are
 * sorted and paths are built in that same order, so a list position maps to a path. On confirm,
 * the checked paths go back as a string array list under the key that was passed in, so the caller
 * reads the result with the key it sent.
 */
package com.zaldavan.gxydbs.module.bsfw.bspj;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选择附件：列出相册（extra key 为 select_result 时，只列图片）或下载目录（其它 key）中的文件，
 * 勾选后“确定”，以该 key 返回所选文件路径的 ArrayList。
 */
public class FlzlPickActivity extends BaseActivity {

    public static final String IMAGES = "select_result";
    public static final String FILES = "KEY_SELECTED_FILE";

    private final List<String> paths = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_flzl_pick);
        final String key = getIntent().getStringExtra("key");
        boolean images = IMAGES.equals(key);
        changeTitle(images ? "选择图片" : "选择文件");
        File dir = Environment.getExternalStoragePublicDirectory(images ? Environment.DIRECTORY_PICTURES : Environment.DIRECTORY_DOWNLOADS);
        String[] names = dir.list();
        List<String> shown = new ArrayList<String>();
        // dir.list() returns null when the directory cannot be read, and that case is treated as
        // empty.
        for (String name : names == null ? new String[0] : names) {
            // Subdirectories are skipped. The extension test uses the lower-cased name, so "A.JPG"
            // matches while "a.gif" does not.
            if (new File(dir, name).isFile() && (!images || name.toLowerCase().matches(".*\\.(jpg|jpeg|png)"))) {
                shown.add(name);
            }
        }
        // Sorting before building paths keeps paths.get(i) aligned with row i of the list.
        Collections.sort(shown);
        for (String name : shown) {
            paths.add(new File(dir, name).getPath());
        }
        TextView empty = (TextView) findViewById(R.id.tv_flzl_pick_empty);
        empty.setText((images ? "相册" : "下载目录") + "中没有可选的文件：" + dir.getPath());
        empty.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
        final ListView list = (ListView) findViewById(R.id.lv_flzl_pick);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, shown));
        findViewById(R.id.btn_flzl_pick_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> picked = new ArrayList<String>();
                SparseBooleanArray checked = list.getCheckedItemPositions();
                // Positions that were never checked read as false. Pressing with nothing checked
                // still returns RESULT_OK, with an empty list.
                for (int i = 0; i < paths.size(); i++) {
                    if (checked.get(i)) {
                        picked.add(paths.get(i));
                    }
                }
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(key, picked));
                finish();
            }
        });
    }
}

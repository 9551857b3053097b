/*
 * Hosts a BsrglFragment inside the container layout, adding it only when the activity starts
 * fresh.
 */
package com.zaldavan.gxydbs.module.mine.bsrgl;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BsrglActivity extends BaseActivity{

    List<Map<String, Object>> bsrList = new ArrayList<>();

    List<Map<String, Object>> bsrdelete = new ArrayList<>();
    List<Map<String, Object>> bsradd = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);
        // On recreation the FragmentManager restores the earlier fragment, so adding only on a
        // fresh start avoids a second copy in the container.
        if (savedInstanceState == null) {
            addFragment();
        }
    }
    private void addFragment() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction beginTransaction = manager.beginTransaction();
        beginTransaction.add(R.id.contanier,  new BsrglFragment());
        // Commits even if the activity state has already been saved, accepting that this
        // transaction may be lost on restore.
        beginTransaction.commitAllowingStateLoss();
    }
}

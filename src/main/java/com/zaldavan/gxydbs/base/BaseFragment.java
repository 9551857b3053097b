/*
 * Gives pages a host reference typed as BaseActivity and forwards title, toast, alert and
 * loading-state calls to it, so subclasses need not cast getActivity. The reference is set in
 * onCreateView, so these helpers must not run before the view is created, and attaching to any
 * other activity makes the cast throw ClassCastException.
 */
package com.zaldavan.gxydbs.base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/***
 * fragment基类: 宿主是 BaseActivity，内容由子类的 createViewImpl 给出
 */
public abstract class BaseFragment extends Fragment {

    protected BaseActivity mActivity;

    /**
     * Subclasses implement this instead of onCreateView, so the host reference is captured before
     * their view is built.
     */
    public abstract View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = (BaseActivity) getActivity();
        return createViewImpl(inflater, container, savedInstanceState);
    }

    public void setTitle(String title) {
        mActivity.changeTitle(title);
    }

    public void toast(String msg) {
        mActivity.toast(msg);
    }

    public void alert(String message, DialogInterface.OnClickListener... clickListeners) {
        mActivity.alert(message, clickListeners);
    }

    public void loadDataError() {
        mActivity.loadDataError();
    }

    public void loadDataNull() {
        mActivity.loadDataNull();
    }

    public void loadDataSuccess() {
        mActivity.loadDataSuccess();
    }

    /**
     * The short forms pass no arguments, no back stack entry and the hide-and-add mode.
     */
    public void nextFragment(Fragment next) {
        nextFragment(next, null);
    }

    public void nextFragment(Fragment next, Bundle args) {
        nextFragment(next, args, false, false);
    }

    /**
     * 打开下一个fragment。默认隐藏当前页并在同一容器中加入下一页（不入回退栈，
     * BaseActivity.onBackPressed 会移除它们并重新显示第一页）；replace 为 true 时替换当前页。
     */
    public void nextFragment(Fragment next, Bundle args, boolean addToBackStack, boolean replace) {
        if (args != null) {
            next.setArguments(args);
        }
        // The container id comes from this fragment's parent view, so next lands in the same
        // container; getView is null before onCreateView and after onDestroyView, and this line
        // then throws.
        int containerId = ((View) getView().getParent()).getId();
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        if (replace) {
            ft.replace(containerId, next);
        } else {
            // Hiding keeps this fragment and its state under the new page, whereas replace removes
            // it.
            ft.hide(this).add(containerId, next);
        }
        if (addToBackStack) {
            ft.addToBackStack(null);
        }
        // commit is asynchronous: the change is applied on a later main-thread pass, and
        // committing after the host's state is saved throws IllegalStateException.
        ft.commit();
    }
}

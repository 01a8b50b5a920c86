/*
 * Base for fragments that mirrors the activity base: it keeps the attached context, returns a root
 * view that subclasses assign, and offers a loading dialog created on first use, keyboard hiding
 * and bottom slide launches that act on the host activity.
 */
package com.quavoria.ddvideo.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.common.view.DialogLoad;

/**
 * 描述：Fragment基类 . <br>
 */
public class BaseFragment extends Fragment {

    protected Context mContext;
    protected View mRootView;
    private DialogLoad mDialogLoad;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A kept root view may still sit in the parent from an earlier view creation; detaching it
        // lets it be added again without the "child already has a parent" error.
        if (mRootView != null && mRootView.getParent() != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        // Returns null until a subclass sets mRootView, in which case the fragment has no view.
        return mRootView;
    }

    public <T extends View> T findViewById(int id) {
        // Works only once mRootView is set; before that the call throws a NullPointerException.
        return mRootView.findViewById(id);
    }

    /**
     * 显示加载框
     */
    protected void showLD() {
        try {
            if (mDialogLoad == null) {
                // getActivity() is null while the fragment is detached; any exception that follows
                // is swallowed by the catch.
                mDialogLoad = new DialogLoad(getActivity());
            }
            mDialogLoad.show();
        } catch (Exception e) {
        }
    }

    /**
     * 关闭加载框
     */
    protected void dismissLD() {
        try {
            if (mDialogLoad != null && mDialogLoad.isShowing()) {
                mDialogLoad.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 隐藏软键盘
     */
    protected void hideSoftInputFromWindow() {
        // Requires the fragment to be attached, because getActivity() is null otherwise.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 从底部滑入打开页面
     */
    protected void startActivityWithBottom(Intent intent) {
        startActivity(intent);
        // The transition is set on the host activity, because only an activity has
        // overridePendingTransition.
        getActivity().overridePendingTransition(R.anim.base_slide_in_bottom, 0);
    }

    protected void startActivityForResultWithBottom(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
        getActivity().overridePendingTransition(R.anim.base_slide_in_bottom, 0);
    }

}

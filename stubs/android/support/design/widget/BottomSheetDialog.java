// 替身：代替 support design 的 BottomSheetDialog：内容放在屏幕底部的 sheet 里，sheet 带 BottomSheetBehavior。
package android.support.design.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

public class BottomSheetDialog extends Dialog {

    private boolean mCanceledOnTouchOutside = true;

    public BottomSheetDialog(Context context, int theme) {
        // Theme 0 reaches Dialog as it is; the support library swaps in its bottom-sheet theme for
        // 0.
        super(context, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        mCanceledOnTouchOutside = cancel;
    }

    @Override
    public void setContentView(int layoutResID) {
        FrameLayout root = new FrameLayout(getContext());
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCanceledOnTouchOutside) cancel();
            }
        });
        final Sheet sheet = new Sheet(getContext());
        sheet.mBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // Only code that calls setState(STATE_HIDDEN) gets here; in the support library a
                // downward swipe also hides the sheet and cancels.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) cancel();
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }
        });
        getLayoutInflater().inflate(layoutResID, sheet, true);
        root.addView(sheet, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        super.setContentView(root);
    }

    /** 底部的 sheet 容器，BottomSheetBehavior.from 由它取得行为对象。 */
    static class Sheet extends FrameLayout {
        final BottomSheetBehavior<FrameLayout> mBehavior = new BottomSheetBehavior<FrameLayout>(this);

        Sheet(Context context) {
            super(context);
            setClickable(true);
        }
    }
}

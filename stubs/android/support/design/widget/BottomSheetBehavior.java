// 替身：代替 support design 的 BottomSheetBehavior：记录状态并把状态变化报给回调（不做拖动）。
package android.support.design.widget;

import android.view.View;

public class BottomSheetBehavior<V extends View> {

    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    public static final int STATE_EXPANDED = 3;
    public static final int STATE_COLLAPSED = 4;
    public static final int STATE_HIDDEN = 5;

    private final V mSheet;
    private int mState = STATE_COLLAPSED;
    private BottomSheetCallback mCallback;

    BottomSheetBehavior(V sheet) {
        mSheet = sheet;
    }

    @SuppressWarnings("unchecked")
    public static <V extends View> BottomSheetBehavior<V> from(V view) {
        if (!(view instanceof BottomSheetDialog.Sheet)) {
            throw new IllegalArgumentException("The view is not associated with BottomSheetBehavior");
        }
        return (BottomSheetBehavior<V>) ((BottomSheetDialog.Sheet) view).mBehavior;
    }

    /** 替身的 sheet 总是完整显示，露出高度只被接受。 */
    public void setPeekHeight(int peekHeight) {
    }

    public void setBottomSheetCallback(BottomSheetCallback callback) {
        mCallback = callback;
    }

    public void setState(int state) {
        if (state == mState) return;
        mState = state;
        // Reports the new state at once. The support library first settles with an animation and
        // calls onSlide, which this stub never does.
        if (mCallback != null) mCallback.onStateChanged(mSheet, state);
    }

    public int getState() {
        return mState;
    }

    public abstract static class BottomSheetCallback {
        public abstract void onStateChanged(View bottomSheet, int newState);

        public abstract void onSlide(View bottomSheet, float slideOffset);
    }
}

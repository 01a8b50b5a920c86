/*
 * Detects the soft keyboard opening and closing by listening to every global layout of a root view
 * and comparing the root view's height with the visible window frame. setRootView must be called
 * first, because it stores the view and registers the helper as the layout listener. On each
 * layout pass the height gap is recomputed and the opened flag flips when the gap crosses 150
 * pixels. Each flip is reported once to the first registered listener.
 */
package com.quavoria.ddvideo.module.home.comments;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    private View activityRootView;
    private boolean isSoftKeyboardOpened;
    /**
     * Last measured gap between root height and visible frame height. It is reset to 0 when a
     * close is reported.
     */
    private int heightDiff;
    private final List<SoftKeyboardStateListener> listeners = new LinkedList<>();

    public void setRootView(View activityRootView) {
        this.activityRootView = activityRootView;
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        final Rect r = new Rect();
        activityRootView.getWindowVisibleDisplayFrame(r);
        int rootViewHeight = activityRootView.getRootView().getHeight();
        int visibleWindowHeight = r.bottom - r.top;
        // Example: a root of 2000 and a visible frame of 1200 give a gap of 800, which reports an
        // open. A gap of exactly 150 matches neither branch, so the state stays as it was.
        heightDiff = rootViewHeight - visibleWindowHeight;
        // The flag check makes each change report once rather than on every layout pass while the
        // keyboard stays up.
        if (!isSoftKeyboardOpened && heightDiff > 150) {
            isSoftKeyboardOpened = true;
            notifyOnSoftKeyboardOpened(heightDiff);
        } else if (isSoftKeyboardOpened && heightDiff < 150) {
            isSoftKeyboardOpened = false;
            heightDiff = 0;
            notifyOnSoftKeyboardClosed();
        }
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.add(listener);
    }

    public void removeSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        // Removing a listener that was never added changes nothing.
        if (listeners.size() > 0) {
            listeners.remove(listener);
        }
    }

    // 只通知第一个监听者
    private void notifyOnSoftKeyboardOpened(int keyboardSize) {
        for (SoftKeyboardStateListener listener : listeners) {
            if (listener != null) {
                listener.onSoftKeyboardOpened(keyboardSize);
            }
            break;
        }
    }

    // 只通知第一个监听者
    private void notifyOnSoftKeyboardClosed() {
        for (SoftKeyboardStateListener listener : listeners) {
            if (listener != null) {
                listener.onSoftKeyboardClosed();
            }
            break;
        }
    }

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardSize);

        void onSoftKeyboardClosed();
    }
}

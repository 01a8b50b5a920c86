// 替身：代替 android-wheel 的 WheelView：竖排显示当前项及上下各两项，点某一项即选中它；
// setCurrentItem 在有效范围内改变当前项时回调 OnWheelChangedListener（无适配器、空列表或越界时不变）。
package widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import widget.adapters.WheelViewAdapter;

public class WheelView extends LinearLayout {

    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<>();
    private WheelViewAdapter mViewAdapter;
    private int mCurrentItem;
    private int mVisibleItems = 5;
    private int mForegroundRes;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        mViewAdapter = viewAdapter;
        if (viewAdapter == null || mCurrentItem >= viewAdapter.getItemsCount()) mCurrentItem = 0;
        rebuild();
    }

    public void setVisibleItems(int count) {
        // Even counts become the next odd one here, so 4 shows 5 rows, whereas the library's
        // WheelView keeps the count as given.
        mVisibleItems = Math.max(1, count | 1);
        rebuild();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        if (mViewAdapter == null || index < 0 || index >= mViewAdapter.getItemsCount() || index == mCurrentItem) return;
        int old = mCurrentItem;
        mCurrentItem = index;
        rebuild();
        for (OnWheelChangedListener listener : new ArrayList<>(mChangingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    /** 盖在当前项上的图（中间选中框）。 */
    public void setWheelForeground(int resource) {
        mForegroundRes = resource;
        rebuild();
    }

    public void setWheelBackground(int resource) {
        setBackgroundResource(resource);
    }

    /**
     * Rows are rebuilt at a fixed 40dp height with no scrolling or fling, unlike the library,
     * where the user drags the wheel to change items.
     */
    private void rebuild() {
        removeAllViews();
        int rowHeight = (int) (40 * getResources().getDisplayMetrics().density);
        int half = mVisibleItems / 2;
        int count = mViewAdapter == null ? 0 : mViewAdapter.getItemsCount();
        for (int i = mCurrentItem - half; i <= mCurrentItem + half; i++) {
            View row;
            if (i >= 0 && i < count) {
                row = mViewAdapter.getItem(i, null, this);
                final int index = i;
                row.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setCurrentItem(index);
                    }
                });
            } else {
                row = new View(getContext());
            }
            if (i == mCurrentItem && mForegroundRes != 0) row.setBackgroundResource(mForegroundRes);
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight));
        }
    }
}

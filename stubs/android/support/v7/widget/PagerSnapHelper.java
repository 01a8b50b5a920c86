// 替身：代替 support v7 的 PagerSnapHelper：挂上后 RecyclerView 替身按页显示，只有当前页一个子 View。
package android.support.v7.widget;

import android.view.View;

public class PagerSnapHelper {

    private RecyclerView mRecyclerView;

    public void attachToRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        if (recyclerView != null) recyclerView.setPaging();
    }

    /** 当前页的 View（没有条目时为 null）。 */
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (mRecyclerView == null) return null;
        // The support library's PagerSnapHelper returns the child closest to the list's center;
        // this stub returns the view at the stub RecyclerView's current page.
        return layoutManager.findViewByPosition(mRecyclerView.currentPage());
    }
}

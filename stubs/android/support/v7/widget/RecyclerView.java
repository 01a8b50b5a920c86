// 替身：代替 support v7 的 RecyclerView，只含本应用调用的成员。
// 每个条目一个 ViewHolder，按布局管理器的方向/列数排成真实子 View（不回收）；notify* 重新绑定。
// 挂上 PagerSnapHelper 后按页显示：只有当前页一个子 View。
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {

    public static final int NO_POSITION = -1;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    private Adapter mAdapter;
    private LayoutManager mLayout;
    private final ItemAnimator mItemAnimator = new SimpleItemAnimator();
    private final ArrayList<ViewHolder> mHolders = new ArrayList<>();
    private final ArrayList<ItemDecoration> mItemDecorations = new ArrayList<>();
    private final ArrayList<OnScrollListener> mScrollListeners = new ArrayList<>();
    private final ArrayList<OnChildAttachStateChangeListener> mChildListeners = new ArrayList<>();
    private final Recycler mRecycler = new Recycler();
    private final State mState = new State();
    private int mScrollState = SCROLL_STATE_IDLE;
    /** 按页显示（PagerSnapHelper）时的当前页 */
    boolean mPaging;
    private int mPage;
    private int mPendingPosition = NO_POSITION;
    private int mContentMain;
    private boolean mLaidOut;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The body is empty, so this stub ignores the flag, whereas the library's RecyclerView stores
     * it and uses it to skip some relayouts when the adapter changes.
     */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    /**
     * This stub does not check whether the layout manager is already used by another RecyclerView,
     * while the library's RecyclerView throws IllegalArgumentException in that case.
     */
    public void setLayoutManager(LayoutManager layout) {
        if (mLayout != null) {
            if (isAttachedToWindow()) mLayout.onDetachedFromWindow(this, mRecycler);
            mLayout.mRecyclerView = null;
        }
        mLayout = layout;
        if (layout != null) {
            layout.mRecyclerView = this;
            if (isAttachedToWindow()) layout.onAttachedToWindow(this);
        }
        sync();
    }

    public LayoutManager getLayoutManager() {
        return mLayout;
    }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.onDetachedFromRecyclerView(this);
            mAdapter.mRecyclerView = null;
        }
        mHolders.clear();
        mAdapter = adapter;
        if (adapter != null) {
            adapter.mRecyclerView = this;
            adapter.onAttachedToRecyclerView(this);
        }
        sync();
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    public ItemAnimator getItemAnimator() {
        return mItemAnimator;
    }

    public void addItemDecoration(ItemDecoration decor) {
        mItemDecorations.add(decor);
        requestLayout();
    }

    public void addOnScrollListener(OnScrollListener listener) {
        mScrollListeners.add(listener);
    }

    public void removeOnScrollListener(OnScrollListener listener) {
        mScrollListeners.remove(listener);
    }

    public void addOnChildAttachStateChangeListener(OnChildAttachStateChangeListener listener) {
        mChildListeners.add(listener);
    }

    public void removeOnChildAttachStateChangeListener(OnChildAttachStateChangeListener listener) {
        mChildListeners.remove(listener);
    }

    public int getScrollState() {
        return mScrollState;
    }

    /**
     * A view with a different parent yields null here, whereas the library's getChildViewHolder
     * throws IllegalArgumentException for a view that is not its direct child.
     */
    public ViewHolder getChildViewHolder(View child) {
        for (ViewHolder holder : mHolders) {
            if (holder != null && holder.itemView == child) return holder;
        }
        return null;
    }

    public int getChildAdapterPosition(View child) {
        ViewHolder holder = getChildViewHolder(child);
        return holder == null ? NO_POSITION : holder.mPosition;
    }

    /**
     * Layout position always equals adapter position in this stub, because it has no pending
     * adapter updates; in the library the two can differ until the next layout pass.
     */
    public int getChildLayoutPosition(View child) {
        return getChildAdapterPosition(child);
    }

    // ---------------- 滚动 ----------------

    public void scrollToPosition(int position) {
        // The stub performs the scroll itself, or records the position until the next layout,
        // while the library's RecyclerView hands the request to its LayoutManager.
        moveTo(position, false);
    }

    public void smoothScrollToPosition(int position) {
        // The view jumps to the target at once. The scroll state goes from SETTLING back to IDLE
        // within the same call, whereas the library animates over later frames and reports IDLE
        // only when the animation ends.
        moveTo(position, true);
    }

    public void smoothScrollBy(int dx, int dy) {
        // The change of offset is applied in one step. In paging mode it moves one page per call
        // whatever the size of the delta, whereas the library animates by exactly that many
        // pixels.
        int delta = isVertical() ? dy : dx;
        if (delta == 0) return;
        if (mPaging) {
            moveTo(mPage + (delta > 0 ? 1 : -1), true);
            return;
        }
        setScrollState(SCROLL_STATE_SETTLING);
        scrollMain(getScrollMain() + delta);
        setScrollState(SCROLL_STATE_IDLE);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return isVertical() && canScrollMain(direction);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return !isVertical() && canScrollMain(direction);
    }

    private boolean canScrollMain(int direction) {
        if (mPaging) return direction < 0 ? mPage > 0 : mPage < itemCount() - 1;
        return direction < 0 ? getScrollMain() > 0 : getScrollMain() < maxScroll();
    }

    private void moveTo(int position, boolean smooth) {
        if (smooth) setScrollState(SCROLL_STATE_SETTLING);
        if (mPaging) {
            int target = Math.max(0, Math.min(position, itemCount() - 1));
            if (target != mPage && itemCount() > 0) {
                int delta = (target - mPage) * Math.max(1, viewportMain());
                if (mLayout != null) {
                    if (isVertical()) mLayout.scrollVerticallyBy(delta, mRecycler, mState);
                    else mLayout.scrollHorizontallyBy(delta, mRecycler, mState);
                }
                mPage = target;
                sync();
                dispatchScrolled(isVertical() ? 0 : delta, isVertical() ? delta : 0);
            }
        } else if (mLaidOut && position >= 0 && position < mHolders.size() && mHolders.get(position) != null) {
            scrollMain(mainStart(mHolders.get(position)));
        } else {
            mPendingPosition = position;
            requestLayout();
        }
        if (smooth) setScrollState(SCROLL_STATE_IDLE);
    }

    private void scrollMain(int offset) {
        int target = Math.max(0, Math.min(offset, maxScroll()));
        int delta = target - getScrollMain();
        if (isVertical()) scrollTo(0, target);
        else scrollTo(target, 0);
        if (mLayout != null && delta != 0) {
            if (isVertical()) mLayout.scrollVerticallyBy(delta, mRecycler, mState);
            else mLayout.scrollHorizontallyBy(delta, mRecycler, mState);
        }
        dispatchScrolled(isVertical() ? 0 : delta, isVertical() ? delta : 0);
    }

    private void setScrollState(int state) {
        if (state == mScrollState) return;
        mScrollState = state;
        if (mLayout != null) mLayout.onScrollStateChanged(state);
        for (OnScrollListener l : new ArrayList<>(mScrollListeners)) l.onScrollStateChanged(this, state);
    }

    private void dispatchScrolled(int dx, int dy) {
        for (OnScrollListener l : new ArrayList<>(mScrollListeners)) l.onScrolled(this, dx, dy);
    }

    private int getScrollMain() {
        return isVertical() ? getScrollY() : getScrollX();
    }

    private int viewportMain() {
        return isVertical() ? getHeight() - getPaddingTop() - getPaddingBottom()
                : getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int maxScroll() {
        return mPaging ? 0 : Math.max(0, mContentMain - viewportMain());
    }

    boolean isVertical() {
        return mLayout == null || mLayout.orientation() == LinearLayoutManager.VERTICAL;
    }

    // ---------------- 可见范围 ----------------

    int findVisiblePosition(boolean first) {
        int found = NO_POSITION;
        for (int i = 0; i < getChildCount(); i++) {
            ViewHolder holder = getChildViewHolder(getChildAt(i));
            if (holder == null || !isVisible(holder)) continue;
            if (found == NO_POSITION || (first ? holder.mPosition < found : holder.mPosition > found)) {
                found = holder.mPosition;
            }
        }
        return found;
    }

    private boolean isVisible(ViewHolder holder) {
        if (mPaging) return true;
        View v = holder.itemView;
        int start = isVertical() ? v.getTop() : v.getLeft();
        int end = isVertical() ? v.getBottom() : v.getRight();
        int from = getScrollMain() + (isVertical() ? getPaddingTop() : getPaddingLeft());
        return mLaidOut && end > from && start < from + viewportMain();
    }

    private int mainStart(ViewHolder holder) {
        MarginLayoutParams lp = (MarginLayoutParams) holder.itemView.getLayoutParams();
        return isVertical() ? holder.itemView.getTop() - lp.topMargin - holder.mDecor.top - getPaddingTop()
                : holder.itemView.getLeft() - lp.leftMargin - holder.mDecor.left - getPaddingLeft();
    }

    // ---------------- 数据与子 View ----------------

    private int itemCount() {
        return mAdapter == null ? 0 : mAdapter.getItemCount();
    }

    void onItemsChanged(int start, int count) {
        int end = (int) Math.min((long) start + count, mHolders.size());
        for (int i = Math.max(0, start); i < end; i++) {
            if (mHolders.get(i) != null) mHolders.get(i).mBound = false;
        }
        sync();
    }

    void onItemsInserted(int start, int count) {
        for (int i = 0; i < count && start <= mHolders.size(); i++) mHolders.add(start, null);
        sync();
    }

    void onItemRemoved(int position) {
        if (position >= 0 && position < mHolders.size()) {
            ViewHolder removed = mHolders.remove(position);
            if (removed != null && removed.itemView.getParent() == this) detachChild(removed);
        }
        sync();
    }

    /** 让条目、ViewHolder 与子 View 同适配器一致：创建、绑定、加入或移除。 */
    @SuppressWarnings("unchecked")
    void sync() {
        int count = mLayout == null ? 0 : itemCount();
        while (mHolders.size() > count) {
            ViewHolder extra = mHolders.remove(mHolders.size() - 1);
            if (extra != null && extra.itemView.getParent() == this) detachChild(extra);
        }
        while (mHolders.size() < count) mHolders.add(null);
        mState.mItemCount = count;
        if (mPaging) mPage = Math.max(0, Math.min(mPage, count - 1));

        List<View> wanted = new ArrayList<>();
        for (int pos = 0; pos < count; pos++) {
            if (mPaging && pos != mPage) continue;
            int type = mAdapter.getItemViewType(pos);
            ViewHolder holder = mHolders.get(pos);
            if (holder == null || holder.mItemViewType != type) {
                if (holder != null && holder.itemView.getParent() == this) detachChild(holder);
                holder = mAdapter.onCreateViewHolder(this, type);
                holder.mItemViewType = type;
                mHolders.set(pos, holder);
            }
            if (!holder.mBound || holder.mPosition != pos) {
                holder.mPosition = pos;
                holder.mBound = true;
                mAdapter.onBindViewHolder(holder, pos);
            }
            wanted.add(holder.itemView);
        }
        // 先加入新的，再移除多余的（翻页时新页加入时旧页仍在）
        for (int i = 0; i < wanted.size(); i++) {
            View v = wanted.get(i);
            if (v.getParent() == this) continue;
            if (v.getParent() instanceof ViewGroup) ((ViewGroup) v.getParent()).removeView(v);
            int index = 0;
            if (i > 0) index = indexOfChild(wanted.get(i - 1)) + 1;
            addView(v, index);
            if (isAttachedToWindow()) dispatchChildAttached(v);
        }
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (!wanted.contains(child)) {
                ViewHolder holder = getChildViewHolder(child);
                if (holder != null) detachChild(holder);
                else removeViewAt(i);
            }
        }
        requestLayout();
        invalidate();
    }

    private void detachChild(ViewHolder holder) {
        removeView(holder.itemView);
        dispatchChildDetached(holder);
    }

    @SuppressWarnings("unchecked")
    private void dispatchChildDetached(ViewHolder holder) {
        if (!holder.mAttached) return;
        holder.mAttached = false;
        for (OnChildAttachStateChangeListener l : new ArrayList<>(mChildListeners)) {
            l.onChildViewDetachedFromWindow(holder.itemView);
        }
        if (mAdapter != null) mAdapter.onViewDetachedFromWindow(holder);
    }

    @SuppressWarnings("unchecked")
    private void dispatchChildAttached(View child) {
        ViewHolder holder = getChildViewHolder(child);
        if (holder == null || holder.mAttached) return;
        holder.mAttached = true;
        if (mAdapter != null) mAdapter.onViewAttachedToWindow(holder);
        for (OnChildAttachStateChangeListener l : new ArrayList<>(mChildListeners)) {
            l.onChildViewAttachedToWindow(child);
        }
    }

    /** PagerSnapHelper 挂上后改为按页显示，当前页取此刻最前面可见的条目。 */
    void setPaging() {
        if (mPaging) return;
        int first = mPendingPosition != NO_POSITION ? mPendingPosition : findVisiblePosition(true);
        mPendingPosition = NO_POSITION;
        mPage = Math.max(0, first);
        scrollTo(0, 0);
        mPaging = true;
        sync();
    }

    int currentPage() {
        return mPaging ? mPage : NO_POSITION;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mLayout != null) mLayout.onAttachedToWindow(this);
        for (int i = 0; i < getChildCount(); i++) dispatchChildAttached(getChildAt(i));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        for (int i = 0; i < getChildCount(); i++) {
            ViewHolder holder = getChildViewHolder(getChildAt(i));
            if (holder != null) dispatchChildDetached(holder);
        }
        if (mLayout != null) mLayout.onDetachedFromWindow(this, mRecycler);
    }

    // ---------------- 测量与布局 ----------------

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        boolean vertical = isVertical();
        int padMain = vertical ? getPaddingTop() + getPaddingBottom() : getPaddingLeft() + getPaddingRight();
        int padCross = vertical ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        int mainSpec = vertical ? heightSpec : widthSpec;
        int crossSpec = vertical ? widthSpec : heightSpec;
        int mainMode = MeasureSpec.getMode(mainSpec);
        int crossMode = MeasureSpec.getMode(crossSpec);
        int mainSize = Math.max(0, MeasureSpec.getSize(mainSpec) - padMain);
        int crossSize = Math.max(0, MeasureSpec.getSize(crossSpec) - padCross);

        int[] extent = place(vertical, mainSize, mainMode, crossSize, crossMode);
        mContentMain = extent[0];
        int main = mainMode == MeasureSpec.EXACTLY ? mainSize
                : mainMode == MeasureSpec.AT_MOST ? Math.min(extent[0], mainSize) : extent[0];
        int cross = crossMode == MeasureSpec.EXACTLY ? crossSize
                : crossMode == MeasureSpec.AT_MOST ? Math.min(extent[1], crossSize) : extent[1];
        main += padMain;
        cross += padCross;
        setMeasuredDimension(vertical ? cross : main, vertical ? main : cross);
    }

    /** 测量子 View 并算出各自位置（存于 ViewHolder.mBounds），返回 {内容主轴长度, 最大交叉轴长度}。 */
    private int[] place(boolean vertical, int mainSize, int mainMode, int crossSize, int crossMode) {
        int lanes = mPaging || mLayout == null ? 1 : Math.max(1, mLayout.spanCount());
        boolean staggered = mLayout instanceof StaggeredGridLayoutManager;
        int laneSize = crossSize / lanes;
        int[] laneEnd = new int[lanes];
        int col = 0, rowStart = 0, rowEnd = 0, maxCross = 0;
        Rect decor = new Rect();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewHolder holder = getChildViewHolder(child);
            if (holder == null || child.getVisibility() == GONE) continue;
            holder.mDecor.setEmpty();
            for (ItemDecoration d : mItemDecorations) {
                decor.setEmpty();
                d.getItemOffsets(decor, child, this, mState);
                holder.mDecor.left += decor.left;
                holder.mDecor.top += decor.top;
                holder.mDecor.right += decor.right;
                holder.mDecor.bottom += decor.bottom;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            Rect d = holder.mDecor;
            int mainBefore = vertical ? lp.topMargin + d.top : lp.leftMargin + d.left;
            int mainAfter = vertical ? lp.bottomMargin + d.bottom : lp.rightMargin + d.right;
            int crossBefore = vertical ? lp.leftMargin + d.left : lp.topMargin + d.top;
            int crossAfter = vertical ? lp.rightMargin + d.right : lp.bottomMargin + d.bottom;

            int span = 1, lane, start;
            if (staggered) {
                lane = 0;
                for (int l = 1; l < lanes; l++) if (laneEnd[l] < laneEnd[lane]) lane = l;
                start = laneEnd[lane];
            } else {
                span = Math.max(1, Math.min(lanes, mLayout == null || mPaging ? 1 : mLayout.spanSize(holder.mPosition)));
                if (col + span > lanes) {
                    col = 0;
                    rowStart = rowEnd;
                }
                lane = col;
                col += span;
                start = rowStart;
            }

            int laneMode = crossMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED
                    : lanes > 1 ? MeasureSpec.EXACTLY : crossMode;
            int crossChildSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(laneSize * span, laneMode),
                    crossBefore + crossAfter, vertical ? lp.width : lp.height);
            int mainDim = vertical ? lp.height : lp.width;
            int mainChildSpec;
            if (mainDim >= 0) {
                mainChildSpec = MeasureSpec.makeMeasureSpec(mainDim, MeasureSpec.EXACTLY);
            } else if (mainDim == LayoutParams.MATCH_PARENT && mainMode != MeasureSpec.UNSPECIFIED) {
                mainChildSpec = MeasureSpec.makeMeasureSpec(Math.max(0, mainSize - mainBefore - mainAfter), MeasureSpec.EXACTLY);
            } else {
                mainChildSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }
            if (vertical) child.measure(crossChildSpec, mainChildSpec);
            else child.measure(mainChildSpec, crossChildSpec);

            int childMain = vertical ? child.getMeasuredHeight() : child.getMeasuredWidth();
            int childCross = vertical ? child.getMeasuredWidth() : child.getMeasuredHeight();
            int mainPos = start + mainBefore;
            int crossPos = lane * laneSize + crossBefore;
            int end = mainPos + childMain + mainAfter;
            if (staggered) laneEnd[lane] = end;
            else rowEnd = Math.max(rowEnd, end);
            maxCross = Math.max(maxCross, crossPos + childCross + crossAfter);
            if (vertical) holder.mBounds.set(crossPos, mainPos, crossPos + childCross, mainPos + childMain);
            else holder.mBounds.set(mainPos, crossPos, mainPos + childMain, crossPos + childCross);
        }
        int content = rowEnd;
        for (int e : laneEnd) content = Math.max(content, e);
        return new int[]{content, maxCross};
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mLayout != null) mLayout.onLayoutChildren(mRecycler, mState);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewHolder holder = getChildViewHolder(child);
            if (holder == null || child.getVisibility() == GONE) continue;
            Rect rc = holder.mBounds;
            child.layout(rc.left + getPaddingLeft(), rc.top + getPaddingTop(),
                    rc.right + getPaddingLeft(), rc.bottom + getPaddingTop());
        }
        mLaidOut = true;
        if (mPendingPosition != NO_POSITION && !mPaging) {
            int pending = mPendingPosition;
            mPendingPosition = NO_POSITION;
            if (pending < mHolders.size() && mHolders.get(pending) != null) {
                scrollMain(mainStart(mHolders.get(pending)));
                return;
            }
        }
        if (getScrollMain() > maxScroll()) {
            scrollMain(maxScroll());
            return;
        }
        dispatchScrolled(0, 0);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    // ---------------- 内部类型 ----------------

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView mRecyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        }

        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        }

        public void onViewAttachedToWindow(VH holder) {
        }

        public void onViewDetachedFromWindow(VH holder) {
        }

        public final void notifyDataSetChanged() {
            if (mRecyclerView != null) mRecyclerView.onItemsChanged(0, Integer.MAX_VALUE);
        }

        public final void notifyItemChanged(int position) {
            notifyItemRangeChanged(position, 1);
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount) {
            if (mRecyclerView != null) mRecyclerView.onItemsChanged(positionStart, itemCount);
        }

        public final void notifyItemInserted(int position) {
            if (mRecyclerView != null) mRecyclerView.onItemsInserted(position, 1);
        }

        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            if (mRecyclerView != null) mRecyclerView.onItemsInserted(positionStart, itemCount);
        }

        public final void notifyItemRemoved(int position) {
            if (mRecyclerView != null) mRecyclerView.onItemRemoved(position);
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int mPosition = NO_POSITION;
        int mItemViewType = -1;
        boolean mBound;
        boolean mAttached;
        final Rect mBounds = new Rect();
        final Rect mDecor = new Rect();

        public ViewHolder(View itemView) {
            if (itemView == null) throw new IllegalArgumentException("itemView may not be null");
            this.itemView = itemView;
        }

        /**
         * This returns the same value as getLayoutPosition. In the library, getAdapterPosition can
         * differ from the layout position, or give NO_POSITION, while adapter changes are still
         * pending.
         */
        public final int getAdapterPosition() {
            return mPosition;
        }

        public final int getLayoutPosition() {
            return mPosition;
        }

        public final int getItemViewType() {
            return mItemViewType;
        }
    }

    public abstract static class LayoutManager {
        RecyclerView mRecyclerView;

        int orientation() {
            return LinearLayoutManager.VERTICAL;
        }

        int spanCount() {
            return 1;
        }

        int spanSize(int position) {
            return 1;
        }

        public void onAttachedToWindow(RecyclerView view) {
        }

        public void onDetachedFromWindow(RecyclerView view, Recycler recycler) {
        }

        public void onLayoutChildren(Recycler recycler, State state) {
        }

        public void onScrollStateChanged(int state) {
        }

        public int scrollVerticallyBy(int dy, Recycler recycler, State state) {
            return 0;
        }

        public int scrollHorizontallyBy(int dx, Recycler recycler, State state) {
            return 0;
        }

        public boolean canScrollVertically() {
            return false;
        }

        public boolean canScrollHorizontally() {
            return false;
        }

        /**
         * This calls back into the RecyclerView, whereas the library's base
         * LayoutManager.scrollToPosition does nothing and concrete managers override it.
         */
        public void scrollToPosition(int position) {
            if (mRecyclerView != null) mRecyclerView.scrollToPosition(position);
        }

        public int getChildCount() {
            return mRecyclerView == null ? 0 : mRecyclerView.getChildCount();
        }

        public View getChildAt(int index) {
            return mRecyclerView == null ? null : mRecyclerView.getChildAt(index);
        }

        public int getItemCount() {
            return mRecyclerView == null ? 0 : mRecyclerView.itemCount();
        }

        public int getPosition(View view) {
            return mRecyclerView == null ? NO_POSITION : mRecyclerView.getChildLayoutPosition(view);
        }

        public View findViewByPosition(int position) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getPosition(getChildAt(i)) == position) return getChildAt(i);
            }
            return null;
        }
    }

    public abstract static class ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    /** 本替身没有条目动画，时长只被接受。 */
    public abstract static class ItemAnimator {
        public void setAddDuration(long addDuration) {
        }

        public void setRemoveDuration(long removeDuration) {
        }

        public void setMoveDuration(long moveDuration) {
        }

        public void setChangeDuration(long changeDuration) {
        }
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    public interface OnChildAttachStateChangeListener {
        void onChildViewAttachedToWindow(View view);

        void onChildViewDetachedFromWindow(View view);
    }

    /**
     * The class is empty here, while the library's Recycler keeps scrapped and cached views for
     * reuse and offers methods such as getViewForPosition.
     */
    public static final class Recycler {
    }

    public static class State {
        int mItemCount;

        public int getItemCount() {
            return mItemCount;
        }
    }
}

/*
 * Lays out child views left to right and wraps to a new line when the next child would pass the
 * container width, and builds clickable single-line text chips from a list of strings. addData
 * replaces all children with styled TextViews whose clicks pass their text to the registered
 * HotSearchListener. onMeasure sizes the container by summing line heights and taking the widest
 * line. onLayout then regroups the children into lines and positions each one line by line. Both
 * passes count each child's margins, so they depend on every child carrying MarginLayoutParams.
 */
package com.quavoria.ddvideo.module.life.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe：the flowlayout of hot search history
 */
public class HotSearchFlowLayout extends ViewGroup {
    private static final String TAG = "FlowLayout";

    /**
     * Children grouped into lines, rebuilt on every onLayout and indexed in step with mLineHeight,
     * so entry i of one list matches entry i of the other.
     */
    private List<List<View>> mAllViews = new ArrayList<List<View>>();
    /**
     * Height of each line, which is the tallest child plus its top and bottom margins; onLayout
     * adds these up to find each line's top.
     */
    private List<Integer> mLineHeight = new ArrayList<Integer>();

    private final Context mContext;
    private HotSearchListener mListener;

    public HotSearchFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * These three overrides give inflated children and children added without params
     * MarginLayoutParams, which the casts in onMeasure and onLayout need.
     */
    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call sets a provisional size that setMeasuredDimension below overwrites.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        int width = 0;
        int height = 0;

        int lineWidth = 0;
        int lineHeight = 0;

        int cCount = getChildCount();

        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);

            // 测量子View
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            // A child that would push the running line width past the available width starts a new
            // line. For example, with width 300 and children 120 wide including margins, the first
            // two fill 240, and the third would reach 360, so it wraps.
            if (lineWidth + childWidth > sizeWidth) { // 换行
                width = Math.max(lineWidth, childWidth);
                lineWidth = childWidth;
                height += lineHeight;
                lineHeight = childHeight;
            } else {
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }

            // The last line is never closed by a wrap, so its height and width are added here.
            // With zero children this never runs, and the size stays 0 by 0 unless the spec is
            // EXACTLY.
            if (i == cCount - 1) {
                width = Math.max(width, lineWidth);
                height += lineHeight;
            }
        }

        // EXACTLY specs keep the parent's size. Any other mode uses the content size worked out
        // from the lines.
        setMeasuredDimension(modeWidth == MeasureSpec.EXACTLY ? sizeWidth : width,
                modeHeight == MeasureSpec.EXACTLY ? sizeHeight : height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // onLayout can run many times, so the line lists are cleared first. Without this, lines
        // from earlier passes would pile up and be placed again.
        mAllViews.clear();
        mLineHeight.clear();

        int width = getWidth();

        int lineWidth = 0;
        int lineHeight = 0;

        List<View> lineViews = new ArrayList<View>();
        int cCount = getChildCount();

        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            // The same wrap test as onMeasure, with margins added, so the lines found here should
            // match the measured ones.
            if (childWidth + lineWidth + lp.leftMargin + lp.rightMargin > width) {
                mLineHeight.add(lineHeight);
                mAllViews.add(lineViews);

                lineWidth = 0;
                lineViews = new ArrayList<View>();
            }
            // This runs for every child, so the child that caused a wrap becomes the first entry
            // of the new line.
            lineWidth += childWidth + lp.leftMargin + lp.rightMargin;
            lineHeight = Math.max(lineHeight, childHeight + lp.topMargin + lp.bottomMargin);
            lineViews.add(child);

        }
        mLineHeight.add(lineHeight);
        mAllViews.add(lineViews);

        int left = 0;
        int top = 0;

        int lineNum = mAllViews.size();
        for (int i = 0; i < lineNum; i++) {
            lineViews = mAllViews.get(i);
            lineHeight = mLineHeight.get(i);

            for (int j = 0; j < lineViews.size(); j++) {
                View child = lineViews.get(j);

                // GONE children are skipped only when placing. They were still counted when the
                // lines were grouped above.
                if (child.getVisibility() == View.GONE) {
                    continue;
                }

                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

                // Each child sits inside its margins. left advances by the full margin box, so the
                // next child starts after this one's right margin.
                int lc = left + lp.leftMargin;
                int tc = top + lp.topMargin;
                int rc = lc + child.getMeasuredWidth();
                int bc = tc + child.getMeasuredHeight();

                child.layout(lc, tc, rc, bc);

                left += child.getMeasuredWidth() + lp.rightMargin + lp.leftMargin;
            }
            left = 0;
            top += lineHeight;
        }

    }

    /**
     * Replaces any current children rather than appending to them.
     */
    public void addData(List<String> datas) {
        clearViews();
        // One params object is shared by every chip: 30 px left margin and 40 px bottom margin.
        // For a chip 90 px wide, that gives 120 px of line width.
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = 30;
        params.rightMargin = 0;
        params.topMargin = 0;
        params.bottomMargin = 40;
        for (int x = 0; x < datas.size(); x++) {
            final String item = datas.get(x);
            TextView view = new TextView(mContext);
            view.setText(item);
            view.setTextSize(12);
            setTextViewMaxWidth(view);
            view.setTextColor(mContext.getResources().getColor(R.color.c_222222));
            view.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_hot_life_history));
            // The click hands back the chip's own text, and nothing happens while no listener is
            // set.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mListener) {
                        mListener.hotSearchItemClickListener(item);
                    }
                }
            });
            addView(view, params);
        }
    }

    public void setHotSearchOnItemClickListener(HotSearchListener listener) {
        this.mListener = listener;
    }

    /**
     * @Describe: 设置TextView单行显示及最大宽度
     */
    private void setTextViewMaxWidth(final TextView mContentText) {
        // Any exception from these setters is swallowed, so the chip keeps its default single-line
        // settings.
        try {
            mContentText.setSingleLine();
            //文字过长省略
            mContentText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
            /** 最大宽度为屏幕宽度减去50像素 */
            mContentText.setMaxWidth(DeviceUtil.getWidth(mContext) - 50);
        } catch (Exception e) {

        }
    }

    /**
     * @Describe: 清空所有子view
     */
    public boolean clearViews() {
        // Returns true only when there were children to remove.
        if (getChildCount() > 0) {
            removeAllViews();
            return true;
        }
        return false;
    }

    /**
     * Receives the text of a tapped chip.
     */
    public interface HotSearchListener {
        void hotSearchItemClickListener(String history);
    }
}

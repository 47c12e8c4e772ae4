/*
 * Places children left to right and wraps them onto a new row when the next one would pass the
 * width inside the padding. onMeasure walks the children once to size the layout. onLayout splits
 * them into rows again against the final width, storing the rows in rowViews and their heights in
 * rowHeights before placing each child. Both passes count a child's margins in its width and
 * height, and every child's layout params must be MarginLayoutParams, which children inflated from
 * XML get from generateLayoutParams.
 */
package com.brareto.jetli.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {

    /**
     * Parallel lists rebuilt on each layout pass: row i holds the views in rowViews.get(i) and is
     * rowHeights.get(i) tall, margins included.
     */
    private List<List<View>> rowViews = new ArrayList<List<View>>();
    private List<Integer> rowHeights = new ArrayList<Integer>();

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {


        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        int lineWidth = 0;
        int lineHeight = 0;

        int maxLineWidth = 0;
        int totalHeight = 0;

        int i = 0;
        int count = getChildCount();


        // 遍历子view
        for (i = 0; i < count; i++) {
            View childView = getChildAt(i);
            // Every child is measured and counted here, GONE ones included, so they take width in
            // row breaking even though onLayout never places them.
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);

            MarginLayoutParams params = (MarginLayoutParams) childView.getLayoutParams();
            int width = childView.getMeasuredWidth() + params.leftMargin + params.rightMargin;
            int height = childView.getMeasuredHeight() + params.topMargin + params.bottomMargin;

                /*
                 * 如果lineWidth +width小于等于可用宽度 则取lineHeight =Math.max(lineHeight, height);
                 * 否则换行
                 */
            if (lineWidth + width <= sizeWidth - getPaddingLeft() - getPaddingRight()) {

                lineHeight = Math.max(lineHeight, height);
                lineWidth = lineWidth + width;

            } else {
                // 换行
                maxLineWidth = Math.max(maxLineWidth, lineWidth);

                // Close the row: its height adds to the total and the widest row is kept in
                // maxLineWidth. A child wider than the space on an empty row closes a row of height 0
                // and starts its own.
                totalHeight = totalHeight + lineHeight;
                lineWidth = width;
                lineHeight = height;// 从此行加入;

            }

        }
        // Exact modes keep the given size; otherwise the content decides, e.g. an inner width of
        // 300 with children 120, 150 and 100 wide and 40, 50 and 30 tall gives rows 270 and 100
        // wide, so the width is 270 and the height 50 + 30, each plus padding. The last row's
        // height is added here because the loop only adds the rows it closes.
        setMeasuredDimension(modeWidth == MeasureSpec.EXACTLY ? sizeWidth : getPaddingLeft()
                + Math.max(maxLineWidth, lineWidth) + getPaddingRight(), modeHeight == MeasureSpec.EXACTLY ? sizeHeight
                : getPaddingTop() + totalHeight + lineHeight + getPaddingBottom());

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {


        rowViews.clear();
        rowHeights.clear();

        // Rows are split against the final width, getWidth(), with the same test onMeasure used.
        int width = getWidth();

        int lineWidth = 0;
        int lineHeight = 0;
        List<View> lineViews = new ArrayList<View>();
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) childView.getLayoutParams();
            int childWidth = childView.getMeasuredWidth();
            int childHeight = childView.getMeasuredHeight();
            /**
             * 如果lineWidth + width小于等于可用宽度 则取lineHeight =Math.max(lineHeight, height);
             * 否则加入一行并创建新的list,重置lineWidth=0
             *
             */

            if (lineWidth + childWidth + lp.leftMargin + lp.rightMargin > width - getPaddingLeft() - getPaddingRight()) {
                // 换行,因此将上一行的数据加入
                rowHeights.add(lineHeight);
                // The row closed here is stored with its height; when it is still empty, e.g. the
                // first child is wider than the space, an empty row of height 0 is stored,
                // matching onMeasure.
                rowViews.add(lineViews);

                lineWidth = 0;

                lineHeight = childHeight + lp.topMargin + lp.bottomMargin;
                lineViews = new ArrayList<View>();
            }
            lineWidth += childWidth + lp.leftMargin + lp.rightMargin;
            lineHeight = Math.max(lineHeight, childHeight + lp.topMargin + lp.bottomMargin);

            lineViews.add(childView);
        }
        rowHeights.add(lineHeight);
        rowViews.add(lineViews);

        // 放置views
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int lineNum = rowViews.size();
        // Each child goes at its row's top plus its top margin, so shorter children sit at the top
        // of a taller row; left moves by the child's width and margins, and top by the row height.
        for (int i = 0; i < lineNum; i++) {
            lineViews = rowViews.get(i);
            lineHeight = rowHeights.get(i);

            for (int j = 0; j < lineViews.size(); j++) {
                View childView = lineViews.get(j);

                // GONE children are skipped without advancing left, although their width was
                // counted when the row was split.
                if (childView.getVisibility() == View.GONE) {
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) childView.getLayoutParams();
                int childLeft = left + lp.leftMargin;
                int childTop = top + lp.topMargin;
                int childRight = childLeft + childView.getMeasuredWidth();
                int childBottom = childTop + childView.getMeasuredHeight();
                // 为子元素进行布局
                childView.layout(childLeft, childTop, childRight, childBottom);

                left += childView.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
            left = getPaddingLeft();
            top += lineHeight;
        }

    }


    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Only children built from XML attributes get MarginLayoutParams this way; the casts in
        // both passes rely on it.
        return new MarginLayoutParams(getContext(), attrs);

    }

}

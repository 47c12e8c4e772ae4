/*
 * A ScrollView that takes over a touch stream only when it would do so itself and the scroll moves
 * more vertically than horizontally, leaving horizontal drags to its children.
 */
package com.brareto.jetli.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class VerticalScrollView extends ScrollView {

    private GestureDetector gestureDetector;

    public VerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        gestureDetector = new GestureDetector(context, new ScrollGestureListener());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // && short-circuits, so the detector sees only events ScrollView already wanted; e.g.
        // distanceY 12 against distanceX 5 intercepts.
        return super.onInterceptTouchEvent(ev) && gestureDetector.onTouchEvent(ev);
    }

    class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener{
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return Math.abs(distanceY) > Math.abs(distanceX);
        }
    }
}

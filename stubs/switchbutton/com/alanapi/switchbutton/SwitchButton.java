// Stand-in for com.alanapi.switchbutton.SwitchButton: a two-state switch (track and sliding thumb) that
// toggles on click like any CompoundButton.
package com.alanapi.switchbutton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

public class SwitchButton extends CompoundButton {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private long animationDuration = 300;
    /** Thumb position: 0 at the off end, 1 at the on end. */
    private float thumb;
    private ValueAnimator animator;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setAnimationDuration(long ms) {
        animationDuration = ms;
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        float target = checked ? 1 : 0;
        if (animator != null) {
            animator.cancel();
        }
        // Also reached from the superclass constructor, before this class's fields are set.
        if (animationDuration <= 0 || !isAttachedToWindow()) {
            thumb = target;
            invalidate();
            return;
        }
        animator = ValueAnimator.ofFloat(thumb, target).setDuration(animationDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                thumb = (float) a.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float dp = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (52 * dp) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize((int) (30 * dp) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        track.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        float r = track.height() / 2;
        paint.setColor(isChecked() ? Color.rgb(0x4C, 0xAF, 0x50) : Color.rgb(0xBD, 0xBD, 0xBD));
        canvas.drawRoundRect(track, r, r, paint);
        paint.setColor(Color.WHITE);
        float inset = r * 0.15f;
        canvas.drawCircle(track.left + r + thumb * (track.width() - 2 * r), track.centerY(), r - inset, paint);
    }
}

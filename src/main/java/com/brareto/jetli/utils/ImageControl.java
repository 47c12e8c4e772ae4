/*
 * An ImageView subclass holding fields for a transform matrix, a touch mode, a maximum scale of 3,
 * a zoom flag, the last tap time, a bitmap, enable flags and a scale listener; all three
 * constructors only forward to ImageView.
 */
package com.brareto.jetli.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageControl extends ImageView {

    Matrix matrix = null;
    private int touchMode = 0;     //表示当前状态


    float maxScale = 3f;            //最大可放大倍数为3
    Boolean isZoomed = false;
    long lastTapTime = 0;

    Bitmap bitmap = null;

    Boolean enabled = true;
    Boolean scalable = true;

    OnScaleListener listener = null;




    public ImageControl(Context context) {
        super(context);
    }

    public ImageControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public interface OnScaleListener{

    }

}

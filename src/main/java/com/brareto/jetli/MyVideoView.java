/*
 * A VideoView that measures itself from its parent's measure specs alone and ignores the video's
 * own size and aspect ratio.
 */
package com.brareto.jetli;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class MyVideoView extends VideoView {
	/**
	 * The three constructors only forward to VideoView, so the view can be built in code or
	 * inflated from XML.
	 */
	public MyVideoView(Context context) {
		super(context);
	}

	public MyVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 以默认尺寸 0 交给 getDefaultSize，使视频视图填满父布局给出的尺寸
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				getDefaultSize(0, heightMeasureSpec));

	}
}

/*
 * VideoView whose measured size is simply whatever space the parent offers.
 */
package com.pelverel.AndroidDragonWarCHS.uc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/** 占满给定尺寸的VideoView，不按视频比例缩放 */
public class CustomSizeVideoView extends VideoView {

	public CustomSizeVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize gives the spec's size for exact or at-most specs and 0 when unspecified.
		// Skipping super.onMeasure means the video's aspect ratio is ignored.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				getDefaultSize(0, heightMeasureSpec));
	}
}

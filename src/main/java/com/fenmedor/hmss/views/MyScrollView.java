package com.fenmedor.hmss.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 滚动时通知 OnScroll（用来判断是否滚到底部）
 */
public class MyScrollView extends ScrollView {
	private OnScroll onScroll;

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnScroll(OnScroll onScroll) {
		this.onScroll = onScroll;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScroll != null) {
			// scrollTo reaches here too, not only drags and flings
			onScroll.onScroll(l, t, false, false);
		}
	}

	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
		if (onScroll != null) {
			// a drag or fling reaches here even when the content fits and nothing scrolls
			onScroll.onScroll(scrollX, scrollY, clampedX, clampedY);
		}
	}

	public interface OnScroll {
		void onScroll(int scrollX, int scrollY, boolean clampedX, boolean clampedY);
	}
}

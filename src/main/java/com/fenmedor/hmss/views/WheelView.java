/*
 * Draws a vertical picker around a shaded centre row, taking row text from a WheelAdapter and
 * changing the current index as the user drags. Touch moves add up into a pixel offset. Each time
 * the offset passes half a row height, the index steps by one and the offset shifts by a whole
 * row, so the drawing stays continuous. setAdapter resets the picker to the first row, and lifting
 * the finger drops any leftover offset so the current row snaps back to centre.
 */
package com.fenmedor.hmss.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滚轮选择：显示 visibleItems 条，中间一条为当前项，上下拖动换项
 */
public class WheelView extends View {
	/** 文字大小（像素），行高为它的两倍 */
	public int TEXT_SIZE = 24;
	private WheelAdapter<?> adapter;
	private int visibleItems = 5;
	private int currentItem = 0;
	private float lastY;
	private float offset;// 拖动中还没换成整项的距离
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setVisibleItems(int count) {
		visibleItems = Math.max(1, count);
		requestLayout();
		invalidate();
	}

	public void setAdapter(WheelAdapter<?> adapter) {
		this.adapter = adapter;
		setCurrentItem(0);
	}

	public void setCurrentItem(int index) {
		int count = getCount();
		// Clamps into 0..count-1; for example, count 3 and index 7 give 2. With count 0 the index
		// stays 0, and onDraw's range check keeps an empty adapter from being read.
		currentItem = count == 0 ? 0 : Math.max(0, Math.min(index, count - 1));
		offset = 0;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	private int getCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int getItemHeight() {
		// The floor of 1 means a zero or negative TEXT_SIZE still gives rows 2 px high.
		return Math.max(TEXT_SIZE, 1) * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? TEXT_SIZE * 10 : MeasureSpec.getSize(widthMeasureSpec);
		// The height fits exactly visibleItems rows plus padding; resolveSize may still shrink it
		// to the parent's limit.
		int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int itemHeight = getItemHeight();
		float centerY = getHeight() / 2f;
		// 当前项的底色
		paint.setColor(0x22000000);
		canvas.drawRect(0, centerY - itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
		paint.setTextSize(TEXT_SIZE);
		paint.setTextAlign(Paint.Align.CENTER);
		// One extra row is drawn on each side so rows sliding in under the offset appear early;
		// for example, 5 visible rows give i from -3 to 3.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= getCount()) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			// Subtracting half of descent plus ascent (ascent is negative) lowers the baseline so
			// the text is centred on the row's middle.
			float y = centerY + i * itemHeight + offset - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(text, getWidth() / 2f, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int itemHeight = getItemHeight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			offset += event.getY() - lastY;
			lastY = event.getY();
			// 向下拖是前一项，向上拖是后一项
			while (offset > itemHeight / 2f && currentItem > 0) {
				currentItem--;
				offset -= itemHeight;
			}
			while (offset < -itemHeight / 2f && currentItem < getCount() - 1) {
				currentItem++;
				offset += itemHeight;
			}
			// At either end of the list the loops stop stepping, and this clamp keeps the first or
			// last row within half a row of centre.
			offset = Math.max(-itemHeight / 2f, Math.min(offset, itemHeight / 2f));
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Any partial drag is discarded rather than animated, so the wheel jumps straight to
			// the current row.
			offset = 0;
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}
}

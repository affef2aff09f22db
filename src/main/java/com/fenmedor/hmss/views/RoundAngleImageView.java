/*
 * Draws an ImageView clipped to a rounded rectangle the size of the view, with corner radii taken
 * from XML attributes or a 5dp default.
 */
package com.fenmedor.hmss.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fenmedor.hmss.R;

/**
 * 圆角图片：角的大小由 roundWidth / roundHeight 给出（默认 5dp）
 */
public class RoundAngleImageView extends ImageView {
	private float roundWidth;
	private float roundHeight;
	private final Path path = new Path();
	private final RectF rect = new RectF();

	public RoundAngleImageView(Context context) {
		this(context, null);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = context.getResources().getDisplayMetrics().density;
		// The default radius is 5dp in pixels, for example 10px at density 2. Any roundWidth or
		// roundHeight attribute given in XML replaces it.
		roundWidth = 5 * density;
		roundHeight = 5 * density;
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
			roundWidth = a.getDimension(R.styleable.RoundAngleImageView_roundWidth, roundWidth);
			roundHeight = a.getDimension(R.styleable.RoundAngleImageView_roundHeight, roundHeight);
			// recycle hands the TypedArray back to the framework once both values are read.
			a.recycle();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// path and rect are reused on every draw. The path is reset first because addRoundRect
		// appends to whatever the path already holds.
		path.reset();
		rect.set(0, 0, getWidth(), getHeight());
		// roundWidth and roundHeight are the x and y radii of each corner.
		path.addRoundRect(rect, roundWidth, roundHeight, Path.Direction.CW);
		// The canvas state is saved and then restored to this count, so the clip affects only this
		// image's drawing and not later drawing on the same canvas.
		int save = canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}

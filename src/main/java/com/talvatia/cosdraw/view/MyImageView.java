/*
 * Lets the user pick a crop box on a bitmap held in static fields shared with createClipImage. The
 * box is kept in bitmap pixels. fitView maps the bitmap into the view before every draw and touch,
 * and touches are mapped back with the same scale and offsets.
 */
package com.talvatia.cosdraw.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 图片裁剪: shows img with a clip box; drag inside moves the box, a corner resizes it.
 */
public class MyImageView extends View {

	public static Bitmap img = null;//原图，裁剪后为结果图
	public static boolean needAdjust = true;//重新设置裁剪框为整幅图
	public static float lockRate = 0f;//裁剪框宽高比，0为不锁定
	static RectF clip = new RectF();//裁剪框，原图像素坐标

	float scale = 1, left, top;
	int drag = -1;//0-3 角，4 移动
	float lastx, lasty;
	Paint paint = new Paint();

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static Bitmap createClipImage() {
		if (img == null) return null;
		if (needAdjust) fitClip();
		Rect r = new Rect();
		clip.round(r);
		// The box is clamped to the image; if they do not overlap, the whole image comes back
		// uncut.
		if (!r.intersect(0, 0, img.getWidth(), img.getHeight())) return img;
		return Bitmap.createBitmap(img, r.left, r.top, r.width(), r.height());
	}

	static void fitClip() {
		float w = img.getWidth(), h = img.getHeight();
		if (lockRate > 0) {
			// For a 400x300 image and lockRate 1, 400/300 > 1 so w = 300, giving the box 50,0 to
			// 350,300.
			if (w / h > lockRate) w = h * lockRate;
			else h = w / lockRate;
		}
		clip.set((img.getWidth() - w) / 2, (img.getHeight() - h) / 2, (img.getWidth() + w) / 2, (img.getHeight() + h) / 2);
		needAdjust = false;
	}

	public void doRatotion() {
		if (img == null) return;
		Matrix m = new Matrix();
		m.setRotate(90);
		img = Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), m, true);
		doMaxsize();
	}

	public void doMaxsize() {
		if (img == null) return;
		fitClip();
		invalidate();
	}

	void fitView() {
		if (needAdjust) fitClip();
		// A 1000x800 view and a 400x300 image give scale min(2.5, 2.67) = 2.5, left 0 and top 25.
		scale = Math.min((float) getWidth() / img.getWidth(), (float) getHeight() / img.getHeight());
		left = (getWidth() - img.getWidth() * scale) / 2;
		top = (getHeight() - img.getHeight() * scale) / 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (img == null) return;
		fitView();
		canvas.save();
		canvas.translate(left, top);
		canvas.scale(scale, scale);
		canvas.drawBitmap(img, 0, 0, null);
		canvas.save();
		// DIFFERENCE leaves the box out of the clip, so only the area outside it is darkened.
		canvas.clipRect(clip, Region.Op.DIFFERENCE);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0x99000000);
		canvas.drawRect(0, 0, img.getWidth(), img.getHeight(), paint);
		canvas.restore();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(3 / scale);
		canvas.drawRect(clip, paint);
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (img == null) return false;
		fitView();
		// r is 40 view pixels in bitmap units; it is both the corner grab radius and the smallest
		// box side.
		float x = (event.getX() - left) / scale, y = (event.getY() - top) / scale, r = 40 / scale;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			drag = -1;
			for (int i = 0; i < 4; i++) {
				// Corner i: even is left, odd is right; below 2 is top, else bottom. If several
				// corners are in reach, the highest index wins.
				if (Math.abs(x - ((i & 1) == 0 ? clip.left : clip.right)) < r && Math.abs(y - (i < 2 ? clip.top : clip.bottom)) < r) drag = i;
			}
			if (drag < 0 && clip.contains(x, y)) drag = 4;
			break;
		case MotionEvent.ACTION_MOVE:
			if (drag == 4) {
				// Each step is clamped so the moved box stays within the image and keeps its size.
				clip.offset(Math.max(-clip.left, Math.min(x - lastx, img.getWidth() - clip.right)),
						Math.max(-clip.top, Math.min(y - lasty, img.getHeight() - clip.bottom)));
			} else if (drag >= 0) {
				if ((drag & 1) == 0) clip.left = Math.max(0, Math.min(x, clip.right - r));
				else clip.right = Math.min(img.getWidth(), Math.max(x, clip.left + r));
				if (drag < 2) clip.top = Math.max(0, Math.min(y, clip.bottom - r));
				else clip.bottom = Math.min(img.getHeight(), Math.max(y, clip.top + r));
				// With a locked ratio the height follows the new width, moving the edge on the
				// dragged corner's side.
				if (lockRate > 0) {
					if (drag < 2) clip.top = clip.bottom - clip.width() / lockRate;
					else clip.bottom = clip.top + clip.width() / lockRate;
				}
			}
			invalidate();
			break;
		}
		// Saved on every event, so each move step is measured from the previous point.
		lastx = x;
		lasty = y;
		return true;
	}
}

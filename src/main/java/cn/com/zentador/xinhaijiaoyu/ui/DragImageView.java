package cn.com.zentador.xinhaijiaoyu.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Picture that can be dragged with one finger and zoomed with two, kept within the visible area
 * given by setScreen_W and setScreen_H. It starts at the size its scale type gives and can be
 * zoomed up to MAX_ZOOM times that, but not below it.
 */
public class DragImageView extends ImageView {
	private static final float MAX_ZOOM = 4.0f;

	private Activity mActivity;
	private int screen_W, screen_H;
	private final Matrix mMatrix = new Matrix();
	private final float[] mValues = new float[9];
	/** Scale of the picture when the first touch came, the smallest it may get. */
	private float mMinScale;
	private float mLastX, mLastY;
	private float mLastDistance;
	private boolean mZooming;

	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setmActivity(Activity activity) {
		mActivity = activity;
	}

	/** Width of the visible area the picture is kept in. */
	public void setScreen_W(int screen_W) {
		this.screen_W = screen_W;
	}

	/** Height of the visible area the picture is kept in. */
	public void setScreen_H(int screen_H) {
		this.screen_H = screen_H;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		// Takes over the matrix the scale type gave, so the picture does not jump at the first
		// touch.
		if (getScaleType() != ScaleType.MATRIX) {
			mMatrix.set(getImageMatrix());
			// The scale the scale type first gave becomes the floor for zooming.
			mMinScale = getScale();
			setScaleType(ScaleType.MATRIX);
			setImageMatrix(mMatrix);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			mLastY = event.getY();
			mZooming = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			mLastDistance = spacing(event);
			// Fingers 10 pixels apart or less do not start a zoom, because dividing by such a
			// small spacing would make the first step jump.
			mZooming = mLastDistance > 10f;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The finger still down carries on dragging from where it is.
			mZooming = false;
			// Only the first two pointers are used; dragging goes on with whichever of them stays
			// down.
			int index = event.getActionIndex() == 0 ? 1 : 0;
			mLastX = event.getX(index);
			mLastY = event.getY(index);
			break;
		case MotionEvent.ACTION_MOVE:
			if (mZooming && event.getPointerCount() >= 2) {
				float distance = spacing(event);
				float scale = getScale();
				float factor = distance / mLastDistance;
				// Clamps so that the new scale stays between mMinScale and mMinScale * MAX_ZOOM.
				// With min 0.5, scale 1.8 and a pinch of 1.5, the bound is 2.0 / 1.8, so the scale
				// ends at 2.0.
				factor = Math.max(mMinScale / scale, Math.min(factor, mMinScale * MAX_ZOOM / scale));
				mMatrix.postScale(factor, factor, (event.getX(0) + event.getX(1)) / 2,
						(event.getY(0) + event.getY(1)) / 2);
				mLastDistance = distance;
			} else if (!mZooming) {
				// This also runs while two fingers are down but no zoom started, and then it
				// follows the first pointer.
				mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
				mLastX = event.getX();
				mLastY = event.getY();
			}
			// Runs after every move, so the picture never drifts out even in the middle of a
			// gesture.
			keepInside();
			setImageMatrix(mMatrix);
			break;
		default:
			break;
		}
		// Consumes every event so the following moves and pointer events keep arriving.
		return true;
	}

	private float getScale() {
		mMatrix.getValues(mValues);
		// Both axes are always scaled by the same factor, so X scale stands for both.
		return mValues[Matrix.MSCALE_X];
	}

	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Centres the picture on an axis where it is smaller than the visible area; on an axis where
	 * it is larger, keeps its edges from coming inside the area.
	 */
	private void keepInside() {
		Drawable drawable = getDrawable();
		RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		mMatrix.mapRect(rect);
		// A size of 0 or less falls back to the view's own size.
		int width = screen_W > 0 ? screen_W : getWidth();
		int height = screen_H > 0 ? screen_H : getHeight();
		float dx = 0, dy = 0;
		if (rect.width() <= width) {
			// For an area 1080 wide and a picture 600 wide with left at 100, dx is 240 - 100 =
			// 140, so the picture sits centred with left at 240.
			dx = (width - rect.width()) / 2 - rect.left;
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < width) {
			dx = width - rect.right;
		}
		if (rect.height() <= height) {
			dy = (height - rect.height()) / 2 - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < height) {
			dy = height - rect.bottom;
		}
		mMatrix.postTranslate(dx, dy);
	}
}

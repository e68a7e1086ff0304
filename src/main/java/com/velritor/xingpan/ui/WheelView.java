/*
 * Draws a vertical list of adapter items around a selected centre row and moves the selection by
 * touch. Drags reach doScroll as pixel deltas from the GestureDetector, and flingTask replays
 * flings from a Scroller every 10 ms. After either one ends, justify snaps the leftover offset to
 * a whole row. currentItem and scrollingOffset together hold the position that onDraw renders, and
 * listeners hear each change of currentItem.
 */
package com.velritor.xingpan.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.velritor.xingpan.adapter.WheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：绘制可见的选项，拖动或快速滑动改变当前项并通知监听
 */
public class WheelView extends View {

	private WheelAdapter adapter;
	private int currentItem = 0;
	private int visibleItems = 5;
	private boolean isCyclic = false;
	private int itemHeight;
	/**
	 * Positive values shift the rows down, towards earlier items.
	 */
	private int scrollingOffset = 0;   //拖动中的像素偏移
	private int lastScrollY;
	private Paint itemPaint, valuePaint;
	private Scroller scroller;
	private GestureDetector gestureDetector;
	private Handler handler = new Handler();
	private List<OnWheelChangedListener> changingListeners = new ArrayList<>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics());
		itemHeight = (int) (textSize * 2);
		itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setTextSize(textSize);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		itemPaint.setColor(Color.GRAY);
		valuePaint = new Paint(itemPaint);
		valuePaint.setColor(Color.BLACK);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				scroller.forceFinished(true);
				handler.removeCallbacks(flingTask);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is positive when the finger moves up, so it is negated: dragging down
				// gives a positive delta and moves to earlier items.
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastScrollY = 0;
				// The fling starts from 0, and flingTask passes only the change since lastScrollY
				// to doScroll.
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
				handler.post(flingTask);
				return true;
			}
		});
		gestureDetector.setIsLongpressEnabled(false);
	}

	// 快速滑动：逐步滚动，停止后对齐到最近的一项
	private Runnable flingTask = new Runnable() {
		public void run() {
			boolean more = scroller.computeScrollOffset();
			int y = scroller.getCurrY();
			int delta = y - lastScrollY;
			lastScrollY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			if (more && !scroller.isFinished()) {
				handler.postDelayed(this, 10);
			} else {
				justify();
			}
		}
	};

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			// Wraps into range, so with 10 items -3 becomes 7 and 12 becomes 2.
			index = (index % count + count) % count;
		}
		// Because this reset happens here, doScroll must set scrollingOffset only after calling
		// this method.
		scrollingOffset = 0;
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	// 按像素滚动，每满一项高度换一项
	private void doScroll(int delta) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		int offset = scrollingOffset + delta;
		// Counts the whole rows crossed, truncated toward zero: with itemHeight 100, currentItem 3
		// and offset 30 + 90 = 120, steps is 1, the item becomes 2 and 20 px remain.
		int steps = offset / itemHeight;
		int pos = currentItem - steps;
		if (isCyclic) {
			pos = (pos % count + count) % count;
		} else if (pos < 0) {
			// At the ends of a non-cyclic list only the rows actually available count as steps.
			steps = currentItem;
			pos = 0;
		} else if (pos >= count) {
			steps = currentItem - count + 1;
			pos = count - 1;
		}
		setCurrentItem(pos);
		scrollingOffset = offset - steps * itemHeight;
		// The end item of a non-cyclic list cannot be dragged past the edge, so any overshoot
		// there is dropped.
		if (!isCyclic && ((pos == 0 && scrollingOffset > 0) || (pos == count - 1 && scrollingOffset < 0))) {
			scrollingOffset = 0;
		}
		invalidate();
	}

	private void justify() {
		// More than half a row of offset finishes the move into the next row: with itemHeight 100,
		// an offset of 60 scrolls 40 more and steps one item back, while an offset of 30 just
		// snaps back.
		if (Math.abs(scrollingOffset) > itemHeight / 2) {
			doScroll(scrollingOffset > 0 ? itemHeight - scrollingOffset : -itemHeight - scrollingOffset);
		}
		scrollingOffset = 0;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return true;
		}
		// On a release the detector reports the event unhandled unless it started a fling, so a
		// plain drag is snapped here; a running fling snaps itself in flingTask.
		if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP && scroller.isFinished()) {
			justify();
		}
		return true;
	}

	private String getItemText(int index) {
		int count = adapter.getItemsCount();
		if (isCyclic && count > 0) {
			index = (index % count + count) % count;
		}
		return index >= 0 && index < count ? adapter.getItem(index) : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width fits the longest item plus two widths of the digit "0", and the height shows
		// visibleItems rows.
		int length = adapter == null ? 3 : Math.max(adapter.getMaximumLength(), 1);
		int width = (int) (itemPaint.measureText("0") * (length + 2));
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(itemHeight * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		float centerX = getWidth() / 2f;
		int centerY = getHeight() / 2;
		// One extra row beyond each visible edge is drawn so that partly scrolled rows appear; 5
		// visible items draw rows -3 to 3.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			String text = getItemText(currentItem + i);
			if (text != null) {
				Paint paint = i == 0 ? valuePaint : itemPaint;
				// Subtracting half of descent plus ascent centres the text vertically on its row.
				float y = centerY + i * itemHeight + scrollingOffset - (paint.descent() + paint.ascent()) / 2;
				canvas.drawText(text, centerX, y, paint);
			}
		}
		// 选中项上下的分隔线
		canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, itemPaint);
		canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, itemPaint);
	}
}

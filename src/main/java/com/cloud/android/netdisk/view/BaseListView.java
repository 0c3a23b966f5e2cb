/*
 * Replaces ListView's touch handling with a custom one. Down, move, up and cancel events move rows
 * by hand and recycle rows that leave the viewport. At the list's edges, movement turns into an
 * elastic displacement stored in mScrollY, and each step is scaled by a friction that shrinks as
 * the displacement grows. On release, flings and the return from a displacement are handed to a
 * FlingRunner. All gesture state lives in the framework's own mTouchMode, which the code reads and
 * writes by reflection. Private members of AbsListView, AdapterView, ViewGroup and View are
 * reached through Field objects cached once at construction, or through Method objects looked up
 * on every call. The item, key and scroll listeners are kept in this class's own fields, and the
 * adapter must be a FileListAdapter.
 */
package com.cloud.android.netdisk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.EdgeEffect;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.OverScroller;

import com.cloud.android.netdisk.model.FileItem;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

@SuppressLint("NewApi")
public class BaseListView extends ListView {

	String TAG = "BaseListView";

	/**
	 * Static, so one instance serves every list; it is package-visible rather than private.
	 */
	static final Interpolator linearInterpolator = new LinearInterpolator();

	/**
	 * Created lazily on the first tap-up and then reused, so its pendingPosition is overwritten
	 * before each click is queued or run.
	 */
	private DelayedItemClickRunner pressRunnable;

	/**
	 * Read from ViewConfiguration in initReflectionFields. Once a finger moves farther than this
	 * from motionY, a press becomes a scroll.
	 */
	private int touchSlop;

	/**
	 * Scaled values from ViewConfiguration; overFlingVelocity is derived as 60% of
	 * maximumFlingVelocity.
	 */
	int maximumFlingVelocity;
	int minimumFlingVelocity;
	int overscrollDistance;
	int overflingDistance;
	int overFlingVelocity;
	/**
	 * Returned by the getChoiceMode override in place of the framework's value, so it reads -1
	 * until setChoiceMode is called.
	 */
	int choiceMode = -1;
	/**
	 * Subtracted from the raw finger delta in scrollIfNeeded. It is set to plus or minus touchSlop
	 * when a scroll starts, so the slop distance is never applied to the content, and set to 0
	 * whenever the baseline is rebased.
	 */
	int motionOffset;
	/**
	 * Adapter position under the finger; the matching child index is motionPosition minus
	 * getFirstVisiblePosition().
	 */
	int motionPosition;
	/**
	 * Integer.MIN_VALUE means no move has been handled since the last down, and scrollIfNeeded
	 * then takes the offset-adjusted delta from motionY instead of an increment.
	 */
	int lastMotionY;
	int motionX;
	int motionY;
	/**
	 * Top of the touched row, recorded on down and on pointer changes, and rebased when an
	 * overscroll turns back into a scroll.
	 */
	int motionViewTop;

	private FlingRunner flingRunnable;
	/**
	 * Removed whenever a press turns into a scroll and on every up, so it can only fire while the
	 * finger stays still.
	 */
	LongPressTask scrollRunnable;
	/**
	 * Posted after the tap timeout on a press over an enabled row; it is cancelled if the finger
	 * moves out of slop, if a button action consumes the down, or on a quick tap-up.
	 */
	private PressDownRunnable pressDownRunnable;
	private Context context;
	OnKeyEventListener keyListener;
	OnItemClickCallback itemClickListener;
	OnItemSelectListener deleteItemListener;
	private ViewStateMarker exitMultiChoiceListener;
	OnItemLongClickCallback itemLongClickListener;
	boolean itemLongClick = false;
	private boolean canExitEditMode = true;
	OnListScrollListener scrollStateListener;
	OnItemActionListener multiChoiceModeListener;
	FileListAdapter itemAdapter;

	List<FileItem> items;
	/**
	 * All cached in initReflectionFields. If one lookup throws, it and the fields after it stay
	 * null, and each accessor then catches the resulting exception and returns its default value.
	 */
	Field touchModeField;
	Field dataChangedField;
	Field listPaddingField;
	Field resurrectToPositionField;
	Field layoutModeField;
	Field groupFlagsField;
	Field firstPositionDistanceGuessField;
	Field lastPositionDistanceGuessField;
	Field blockLayoutRequestsField;
	Field firstPositionField;
	Field selectedPositionField;
	Field selectorPositionField;
	Field selectorRectField;
	Field scrollYField;
	Field recyclerField;

	int flingMaxDuration = 12000;

	/**
	 * Multiplier on the release velocity in SCROLL mode only; at 1 the velocity is unchanged.
	 */
	private float velocityScale = 1;

	/**
	 * -1 means no pointer is being tracked; it is set again on each down and cleared on up and
	 * cancel.
	 */
	int activePointerId = -1;


	/**
	 * Only one can be pending: a new tap removes the previous one before posting its replacement.
	 */
	Runnable pressFeedbackRunnable;

	/** 触发弹性反弹时，对手指移动的判断方向 */
	private int overscrollDirection = 0;

	/**
	 * Only incremented inside log messages.
	 */
	int logCounter = 0;
	VelocityTracker velocityTracker;
	/**
	 * These values are written straight into the framework's mTouchMode, so they must keep the
	 * same meaning as the values AbsListView itself uses.
	 */
	final static int TOUCH_MODE_REST = -1;

	final static int TOUCH_MODE_DOWN = 0;

	final static int TOUCH_MODE_TAP = 1;

	final static int TOUCH_MODE_DONE_WAITING = 2;

	final static int TOUCH_MODE_SCROLL = 3;

	final static int TOUCH_MODE_FLING = 4;

	final static int TOUCH_MODE_OVERSCROLL = 5;

	final static int TOUCH_MODE_OVERFLING = 6;


	public BaseListView(Context context, AttributeSet attrs, int defStyle) {
		super(context);
		this.context = context;
		// Must run before any touch is handled, because every touch-mode, padding and position
		// accessor reads the Field objects cached there.
		initReflectionFields();
	}

	public BaseListView(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
		initReflectionFields();
	}

	/**
	 * 处理ActionCancel
	 */
	private void handleTouchCancel() {

		// During OVERFLING a cancel is ignored and the running motion goes on. During OVERSCROLL
		// the FlingRunner is started so the displacement is not left in place. Every other mode
		// drops the press and scroll state.
		switch (getTouchMode()) {

		case TOUCH_MODE_OVERFLING:
			break;

		case TOUCH_MODE_OVERSCROLL:
			if (flingRunnable == null) {
				flingRunnable = new FlingRunner(BaseListView.this);
			}
			flingRunnable.startSpringbackAtOverFling();
			break;

		default:
			setTouchMode(TOUCH_MODE_REST);
			setPressed(false);
			// getChildAt returns null when the touched row has scrolled out of view, hence the
			// null check.
			View motionView = this.getChildAt(motionPosition - getFirstVisiblePosition());
			if (motionView != null) {
				motionView.setPressed(false);
			}
			releaseScrollingCache();
			removeCallbacks(scrollRunnable);
			releaseVelocityTracker();
			break;
		}

		activePointerId = -1;
	}

	/**
	 * 根据越界距离与内容高度的比例返回弹性摩擦系数
	 */
	private float getFrictionFactor(float index) {


		float result ; 


		if (getChildCount() == getCount()) {
			if (index < 0.36f) {
				result = 0.68f;
			} else if (index < 0.4f) {
				result = 0.5f;
			} else if (index < 0.45f) {
				result = 0.35f;
			} else if (index < 0.50f) {
				result = 0.30f;
			} else if (index < 0.55f) {
				result = 0.234f;
			} else if (index < 0.60f) {
				result = 0.185f;
			} else if (index < 0.65f) {
				result = 0.106f;
			} else if (index < 0.70f) {
				result = 0.085f;
			} else if (index < 0.75f) {
				result = 0.072f;
			} else if (index < 0.80f) {
				result = 0.056f;
			} else if (index < 0.90f) {
				result = 0.04f;
			} else if (index < 1.0f) {
				result = 0.025f;
			} else if (index < 1.05f) {
				result = 0.007f;  
			} else {
				result = 0.0f;
			}
		} else {
			if (index < 0.36f) {
				result = 0.48f;
			} else if (index < 0.4f) {
				result = 0.42f;
			} else if (index < 0.45f) {
				result = 0.35f;
			} else if (index < 0.50f) {
				result = 0.30f;
			} else if (index < 0.55f) {
				result = 0.234f;
			} else if (index < 0.60f) {
				result = 0.185f;
			} else if (index < 0.65f) {
				result = 0.106f;
			} else if (index < 0.70f) {
				result = 0.085f;
			} else if (index < 0.75f) {
				result = 0.072f;
			} else if (index < 0.80f) {
				result = 0.056f;
			} else if (index < 0.90f) {
				result = 0.04f;
			} else if (index < 1.0f) {
				result = 0.025f;
			} else if (index < 1.05f) {
				result = 0.007f;
			} else {
				result = 0.0f;
			}
		}
        
		
		return result ; 
	}

	/**
	 * 通过反射查找View类的方法isAccessibilityFocused
	 * 
	 * @param view
	 * @return View是否具有Accessibility焦点
	 */
	private boolean isViewAccessibilityFocused(View view) {
		// The loop only checks whether View is among the view's ancestors. The method is looked up
		// on View and invoked on the view, and any failure at all returns false.
		if (view == null) {
			return false;
		}

		try {

			Class<?> c = view.getClass();
			Method method = null;
			while (c != Object.class) {
				if (c == View.class) {
					try {
						method = c.getDeclaredMethod("isAccessibilityFocused");
					} catch (Exception e) {
						Log.e(TAG, "find method isAccessibilityFocused e:" + e);
					}
				}
				c = c.getSuperclass();

			}

			if (method != null) {
				method.setAccessible(true);
				return (Boolean) method.invoke(view);
			}

		} catch (Exception e) {
			Log.e(TAG, "isAccessibilityFocused e:" + e);
		}

		return false;

	}

	/**
	 * 通过反射调用Scroller的方法isScrollingInDirection，判断一个Scroller是否在给定的方向继续滑动
	 * 
	 * @param scroller
	 * @return Scroller是否在命中方向正在滑动
	 */
	boolean isScrollerInDirection(OverScroller scroller, float x, float y) {
		if (scroller == null) {
			return false;
		}

		try {

			Method method = scroller.getClass().getDeclaredMethod(
					"isScrollingInDirection", float.class, float.class);

			if (method != null) {
				method.setAccessible(true);
				return (Boolean) method.invoke(scroller, x, y);
			}

		} catch (Exception e) {
			Log.e(TAG, "isScrollingInDirection e:" + e);
		}

		return false;

	}

	/**
	 * 清除view的无障碍焦点 clearAccessibilityFocus
	 * 
	 * @param view
	 */
	private void clearViewAccessibilityFocus(View view) {
		// Walks up the class chain in the same way as isViewAccessibilityFocused.
		// trackMotionScroll calls it on rows that are about to be scrapped, so they do not keep
		// accessibility focus.
		if (view == null) {
			return;
		}

		try {
			// 反射父类
			Class<?> c = view.getClass();
			Method method = null;
			while (c != Object.class) {
				if (c == View.class) {
					try {
						method = c.getDeclaredMethod("clearAccessibilityFocus");
					} catch (Exception e) {
						Log.e(TAG, "find method clearAccessibilityFocus e:"
								+ e);
					}
				}
				c = c.getSuperclass();

			}

			if (method != null) {
				Log.e(TAG, "find method clearAccessibilityFocus OK");
				method.setAccessible(true);
				method.invoke(view);
			}

		} catch (Exception e) {
			Log.e(TAG, "clearAccessibilityFocus e:" + e);
		}
	}

	/**
	 * 通过反射设置ListView的mBlockLayoutRequests
	 * 
	 * @param blockLayoutRequests
	 */
	private void setBlockLayoutRequests(boolean blockLayoutRequests) {

		try {
			blockLayoutRequestsField.setBoolean(this, blockLayoutRequests);
		} catch (Exception e) {
			Log.e(TAG, "MySetBlockLayoutRequests e:" + e);
		}
	}

	/**
	 * 处理第二个手指up事件
	 * 
	 * @param ev
	 * @return 返回此次up的是否是mActivePointerId对应的手指。
	 */
	private boolean handleSecondaryPointerUp(MotionEvent ev) {

		boolean isUpWithActivePointer = true;

		final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		final int pointerId = ev.getPointerId(pointerIndex);

		Log.i(TAG, "onSecondaryPointerUp pointerId:" + pointerId
				+ ",mActivePointerId:" + activePointerId);
		Log.i(TAG, "onSecondaryPointerUp mMotionY:" + motionY + ",mLastY:"
				+ lastMotionY);

		if (pointerId == activePointerId) {
			// This was our active pointer going up. Choose a new
			// active pointer and adjust accordingly.
			final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
			motionX = (int) ev.getX(newPointerIndex);
			motionY = (int) ev.getY(newPointerIndex);
			motionOffset = 0;
			activePointerId = ev.getPointerId(newPointerIndex);

		} else {
			Log.i(TAG, "onSecondaryPointerUp after pointerId:" + motionY
					+ ",mLastY:" + lastMotionY);
			isUpWithActivePointer = false;

		}

		return isUpWithActivePointer;
	}

	/**
	 * 处理手指按下事件
	 * 
	 * @param ev
	 */
	private void handleTouchDown(MotionEvent ev) {

		activePointerId = ev.getPointerId(0);
		Log.i(TAG, "jdoe ontouchdown mode:" + getTouchMode() + ",scrollY:"
				+ getScrollY());

		if (getTouchMode() == TOUCH_MODE_OVERFLING) {

			// The press coordinates are rebased and lastMotionY is set to the down y, so the first
			// move is measured as an increment from this point.
			flingRunnable.stopFling();

			setTouchMode(TOUCH_MODE_OVERSCROLL);

			motionX = (int) ev.getX();
			motionY = (int) ev.getY();
			lastMotionY = motionY;
			motionOffset = 0;
			overscrollDirection = 0;

		}

		else {

			final int x = (int) ev.getX();
			final int y = (int) ev.getY();
			// This local shadows the field until the field is set below; in the fling branch it is
			// replaced by findTouchRow's result.
			int motionPosition = pointToPosition(x, y);

			if (!isDataChanged()) {

				if (getTouchMode() == TOUCH_MODE_FLING) {
					this.acquireScrollingCache();
					setTouchMode(TOUCH_MODE_SCROLL);
					motionOffset = 0;
					motionPosition = findTouchRow(y);

					// Called on a FlingRunner that this branch assumes already exists, because a
					// fling was running.
					flingRunnable.scheduleVelocityCheck();

				}

				else if (motionPosition >= 0
						&& getAdapter().isEnabled(motionPosition)) {
					setTouchMode(TOUCH_MODE_DOWN);

					if (pressDownRunnable == null) {
						pressDownRunnable = new PressDownRunnable(this);
					}

					postDelayed(pressDownRunnable,
							ViewConfiguration.getTapTimeout());
				}

			}

			if (motionPosition >= 0) {

				// 记录按到了某个行中
				View v = getChildAt(motionPosition - getFirstVisiblePosition());
				// pointToPosition only returns positions of rows that are on screen, so the child
				// exists here.
				motionViewTop = v.getTop();
			}

			motionX = x;
			motionY = y;
			this.motionPosition = motionPosition;
			// Marks that no move has been seen yet, so scrollIfNeeded's first step uses the full
			// delta from motionY minus motionOffset.
			lastMotionY = Integer.MIN_VALUE;

		}

		// Here motionPosition is the field, which the press path has just updated; on the
		// overfling path it keeps its old value.
		if (getTouchMode() == TOUCH_MODE_DOWN
				&& motionPosition != INVALID_POSITION) {

			// 调用父辈类的performButtonActionOnTouchDown操作
			if (handleButtonActionOnTouchDown(ev)) {

				// When the framework consumes the down as a button action, the pending press
				// highlight is dropped.
				removeCallbacks(pressDownRunnable);

			}

		}

	}

	/**
	 * 设置mScrollY，超出内容高度1.5倍时忽略
	 * 
	 * @param y
	 */
	void setScrollYSafely(int y) {
		try {
			double limit = 1.5;
			int nContentHeight = getContentHeight();

			if (y > limit * nContentHeight || y < -limit * nContentHeight) {
				Log.i(TAG, "jdoe MySetScrollY value is too large");
			}else{
				scrollYField.setInt(this, y);
			}
			
			

		} catch (Exception e) {
			Log.e(TAG, "MySetScrollY e:" + e);
		}
	}

	/**
	 * 处理手指移动事件
	 * 
	 * @param ev
	 */
	private void handleTouchMove(MotionEvent ev) {
		try {
			int pointerIndex = ev.findPointerIndex(activePointerId);
			if (pointerIndex == -1) {
				pointerIndex = 0;
				activePointerId = ev.getPointerId(pointerIndex);
			}

			if (isDataChanged()) {

				layoutChildren();
			}

			final int y = (int) ev.getY(pointerIndex);

			Log.i(TAG, "jdoe ontouchmove mode:" + getTouchMode()
					+ ",scrollY:" + getScrollY());

			switch (getTouchMode()) {

			case TOUCH_MODE_DOWN:
			case TOUCH_MODE_TAP:
			case TOUCH_MODE_DONE_WAITING:

				if (!startScrollIfNeeded(y)) {

					// isPointWithinSlop takes view-local coordinates. Leaving the view plus slop
					// before a scroll starts cancels the press and parks the gesture in
					// DONE_WAITING, where later moves can still start a scroll.
					if (!isPointWithinSlop(ev.getX(pointerIndex), y,
							touchSlop)) {
						setPressed(false);
						View motionView = getChildAt(motionPosition
								- getFirstVisiblePosition());
						if (motionView != null) {
							motionView.setPressed(false);
						}
						// In DOWN the pending press runnable is cancelled; in TAP or DONE_WAITING
						// it is the long-press task.
						removeCallbacks(getTouchMode() == TOUCH_MODE_DOWN ? pressDownRunnable
								: scrollRunnable);
						setTouchMode(TOUCH_MODE_DONE_WAITING);
						refreshSelectorState();
					}
				}
				break;

			case TOUCH_MODE_SCROLL:

				scrollIfNeeded(y);

				break;

			case TOUCH_MODE_OVERSCROLL:
				scrollIfNeeded(y);

				break;

			default:
				break;

			}

		} catch (Exception e) {
			
			Log.e(TAG, "onTouchMove error is ",e);

		}

		catch (Throwable e) {
			Log.e(TAG, "onTouchMove Throwable is ",e);

		}

	}

	/**
	 * 通过反射设置ListView的mFirstPosition
	 * 
	 */
	private void setFirstPosition(int firstPos) {
		try {

			firstPositionField.setInt(this, firstPos);
		} catch (Exception e) {
			Log.e(TAG, "MySetFirstPosition e:" + e);
		}
	}

	/**
	 * 处理手指up事件
	 * 
	 * @param ev
	 */
	private void handleTouchUp(MotionEvent ev) {

		switch (getTouchMode()) {
		case TOUCH_MODE_DOWN:
		case TOUCH_MODE_TAP:
		case TOUCH_MODE_DONE_WAITING:

			final int motionPosition = this.motionPosition;
			final View child = getChildAt(motionPosition
					- getFirstVisiblePosition());

			if (child != null) {
				if (getTouchMode() != TOUCH_MODE_DOWN) {
					child.setPressed(false);
				}

				final float x = ev.getX();
				// Clicks inside the left or right list padding, or on rows with focusable
				// descendants, are not turned into item clicks.
				final boolean inList = x > readListPaddingLeft()
						&& x < getWidth() - readListPaddingRight();
				if (inList && !child.hasFocusable()) {

					if (pressRunnable == null) {
						pressRunnable = new DelayedItemClickRunner(this);
					}

					final DelayedItemClickRunner performClick = pressRunnable;
					performClick.pendingPosition = motionPosition;
					// Lets the click runner notice if the window was detached and re-attached
					// before it runs.
					performClick.recordAttachCount();

					setResurrectToPosition(motionPosition);

					// When the finger lifts before the tap was shown, the code selects the row,
					// lays out, shows the pressed state, and posts PressResetRunnable with the
					// click runner after the pressed-state duration. The return below skips the
					// shared cleanup at the end of this method.
					if (getTouchMode() == TOUCH_MODE_DOWN
							|| getTouchMode() == TOUCH_MODE_TAP) {
						final Runnable TouchModeReset = getTouchMode() == TOUCH_MODE_DOWN ? pressDownRunnable
								: scrollRunnable;
						removeCallbacks(TouchModeReset);
						setListLayoutMode(0);
						if (!isDataChanged()
								&& getAdapter().isEnabled(motionPosition)) {

							setTouchMode(TOUCH_MODE_TAP);
							applySelectedPosition(this.motionPosition);

							layoutChildren();
							child.setPressed(true);
							updateSelectorPosition(this.motionPosition, child);
							setPressed(true);

							if (getSelector() != null) {

								final Drawable d = getSelector().getCurrent();

								if (d != null
										&& d instanceof TransitionDrawable) {
									((TransitionDrawable) d).resetTransition();
								}
							}

							if (pressFeedbackRunnable != null) {
								removeCallbacks(pressFeedbackRunnable);
							}

							pressFeedbackRunnable = new PressResetRunnable(
									BaseListView.this, child, performClick);

							postDelayed(pressFeedbackRunnable,
									ViewConfiguration.getPressedStateDuration());

						} else {

							setTouchMode(TOUCH_MODE_REST);

							refreshSelectorState();
						}
						return;
					} else if (!isDataChanged()
							&& getAdapter().isEnabled(motionPosition)) {

						performClick.run();
					}
				}
			}
			setTouchMode(TOUCH_MODE_REST);

			refreshSelectorState();

			break;

		case TOUCH_MODE_SCROLL:

			// 获取当前正在显示的item个数

			final int childCount = getChildCount();

			if (childCount > 0) {
				// 看是否是停留在顶部

				final int firstTop = getChildAt(0).getTop();
				final int lastBottom = getChildAt(childCount - 1).getBottom();
				final int contentTop = readListPaddingTop();
				final int contentBottom = getHeight() - readListPaddingBottom();

				// True when the first item sits at or below the top padding.
				final boolean cc = getFirstVisiblePosition() == 0
						&& firstTop >= contentTop;

				// 是否全部显示
				final boolean allViewVisible = getFirstVisiblePosition()
						+ childCount < getCount()
						&& lastBottom <= (getHeight() - contentBottom);

				final boolean stopAtTop = cc && allViewVisible;

					if (stopAtTop) {

						setTouchMode(TOUCH_MODE_REST);

						dispatchScrollStateChange(
								OnScrollListener.SCROLL_STATE_IDLE);

					}

					else 
					{

						final VelocityTracker velocityTracker = this.velocityTracker;

						// The unit argument is 1200 ms, so velocities come out 1.2 times the
						// pixels-per-second value, capped at maximumFlingVelocity, before
						// velocityScale is applied.
						velocityTracker.computeCurrentVelocity(1200,
								maximumFlingVelocity);
                        
						final int initialVelocity = (int) (velocityTracker.getYVelocity(activePointerId)*velocityScale);

						Log.i(TAG, "atEnd startAtFlingToOverFling start0 v:"
								+ initialVelocity + ",max:"
								+ maximumFlingVelocity + ",min:"
								+ minimumFlingVelocity);

						if (Math.abs(initialVelocity) <= minimumFlingVelocity) {

							Log.i(TAG, "atEnd startAtFlingToOverFling start1 v:"
									+ initialVelocity
									+ ",getScrollY:"
									+ getScrollY());

							// A slow release: a displaced list is handed to the FlingRunner in
							// OVERFLING mode, and an undisplaced one simply stops.
							if (getScrollY() != 0) {
								if (flingRunnable == null) {
									flingRunnable = new FlingRunner(BaseListView.this);
								}

								setTouchMode(TOUCH_MODE_OVERFLING);
								dispatchScrollStateChange(OnScrollListener.SCROLL_STATE_FLING);
								flingRunnable.startSpringbackAtOverFling();
							} else {

								setTouchMode(TOUCH_MODE_REST);
								dispatchScrollStateChange(OnScrollListener.SCROLL_STATE_IDLE);

								if (flingRunnable != null) {
									flingRunnable.stopFling();
								}
							}

						} else {

							if (flingRunnable == null) {
								flingRunnable = new FlingRunner(BaseListView.this);
							}

							dispatchScrollStateChange(OnScrollListener.SCROLL_STATE_FLING);

							boolean topEdge = (firstTop == contentTop);

							Log.i("testlist", "visibleP:"
									+ getFirstVisiblePosition()
									+ "  contenttop:" + topEdge
									+ "  initialVelocity:" + initialVelocity);

							// 看准是否是在顶部
							if (cc && topEdge && initialVelocity > 0) {
								Log.i("testlist", "\u5728\u9876\u90e8\u677e\ufffd?"
										+ stopAtTop + "----------"
										+ (logCounter++));
								setTouchMode(TOUCH_MODE_OVERFLING);

								Log.i(TAG, "fling to startAtScrollToOverFling");

								flingRunnable.startSpringbackAtOverFling();

							} else if ((getFirstVisiblePosition() + childCount) == getCount()
									&& lastBottom == contentBottom
									&& initialVelocity < 0) {

								Log.i("testlist", "\u5728\u4e2d\u90e8\u677e\ufffd?:"
										+ stopAtTop + "----------"
										+ (logCounter++));
								setTouchMode(TOUCH_MODE_OVERFLING);

								Log.i(TAG, "fling to startAtScrollToOverFling");

								flingRunnable.startSpringbackAtOverFling();

							} else {

								Log.i("testlist", "\u5728\u5e95\u7aef\u677e\ufffd?:"
										+ stopAtTop + "----------"
										+ (logCounter++));
								setTouchMode(TOUCH_MODE_FLING);
								Log.i(TAG, "fling to fling");

								// Negated because a downward finger velocity moves the content
								// toward earlier items.
								flingRunnable
										.startFling(-(int) initialVelocity);
							}

						}

					}

			}

			else 
			{
				setTouchMode(TOUCH_MODE_REST);
				dispatchScrollStateChange(OnScrollListener.SCROLL_STATE_IDLE);

			}

			break;

		case TOUCH_MODE_OVERSCROLL:

			if (flingRunnable == null) {
				flingRunnable = new FlingRunner(BaseListView.this);
			}

			final VelocityTracker velocityTracker = this.velocityTracker;

			// Units of 1000 ms give pixels per second, unlike the 1200 used in SCROLL mode.
			velocityTracker.computeCurrentVelocity(1000, maximumFlingVelocity);
			final int initialVelocity = (int) velocityTracker
					.getYVelocity(activePointerId);

			Log.i(TAG, "atEnd in up when overscroll:" + initialVelocity
					+ ",scrolly:" + getScrollY());

			dispatchScrollStateChange(OnScrollListener.SCROLL_STATE_FLING);

			if (Math.abs(initialVelocity) > minimumFlingVelocity) // 松开手指时速度大于最小fling速度时
			{

				// A positive scrollY means the content is pushed up past its end. A flick that
				// would deepen the displacement is ignored in favour of the overfling path; one
				// that reduces it is passed on to startOverScrollToFling. For example, at scrollY
				// -80 a velocity of -3000 goes to startOverScrollToFling(-3000), while +3000 goes
				// straight to startSpringbackAtOverFling.
				if ((initialVelocity < 0 && getScrollY() > 0)
						|| (initialVelocity > 0 && getScrollY() < 0)) {

					Log.i(TAG, "atEnd \u677e\u5f00\u624b\u6307\u65f6\ufffd?\u5ea6\u662f\u7528\u4e8e\u52a0\u5927overscroll\uff0c\u6b64\u65f6\ufffd?\u7387\u53ef\u4ee5\u5ffd\u7565\uff0c\u76f4\u63a5springback");

					flingRunnable.startSpringbackAtOverFling();

				} else {

					Log.i(TAG, "atEnd \u677e\u5f00\u624b\u6307\u65f6\ufffd?\u5ea6\u662f\u7528\u4e8e\u51cf\u5c0foverscroll");

					flingRunnable.startOverScrollToFling(initialVelocity);
				}

			}

			else {

				// 速度小于临界值，直接springback
				flingRunnable.startSpringbackAtOverFling();

			}

			break;

		}

		setPressed(false);

		if (getEdgeGlowTop() != null) 
		{
			
			// Releasing both glows lets any pull shown during the drag fade out.
			getEdgeGlowTop().onRelease();		
		    getEdgeGlowBottom().onRelease();
		}

		invalidate();

		removeCallbacks(scrollRunnable);

		releaseVelocityTracker();

		activePointerId = -1;

	}

	/**
	 * 通过反射获取ListView的mSelectorRect
	 * 
	 * @return
	 */
	private Rect getSelectorRect() {

		Rect rect = null;

		try {
			rect = (Rect) selectorRectField.get(this);
		} catch (Exception e) {
			Log.e(TAG, "MyGetSelectorRect e:" + e);
			rect = new Rect();
		}

		return rect;
	}

	/**
	 * 通过反射设置ListView的lastPositionDistanceGuess
	 * 
	 * @param nDistance
	 */
	private void setLastPositionDistanceGuess(int nDistance) {

		try {

			lastPositionDistanceGuessField.setInt(this, nDistance);

		} catch (Exception e) {
			Log.e(TAG, "MySetLastPositionDistanceGuess e:" + e);
		}
	}

	/**
	 * 通过反射获取ListView的mSelectorPosition
	 * 
	 * @return
	 */
	private int getSelectorPosition() {

		// Stays -1, the value trackMotionScroll treats as no selector, when the field cannot be
		// read.
		int nSelector = -1;

		try {

			nSelector = selectorPositionField.getInt(this);

		} catch (Exception e) {
			Log.e(TAG, "MyGetSelectorPosition e:" + e);
		}

		return nSelector;
	}

	/**
	 * 通过反射设置ListView的firstPositionDistanceGuess
	 * 
	 * @param nDistance
	 */
	private void setFirstPositionDistanceGuess(int nDistance) {

		try {

			firstPositionDistanceGuessField.setInt(this, nDistance);

		} catch (Exception e) {
			Log.e(TAG, "MySetFirstPositionDistanceGuess e:" + e);
		}
	}

	/**
	 * 获取内容高度（即列表高度减PaddingTop减PaddingBottom）
	 * 
	 * @return
	 */
	private int getContentHeight() {

		return getHeight() - readListPaddingBottom() - readListPaddingTop();
	}

	/**
	 * 获取弹性系数，用于根据当前内容高度与滑动的Y分量的绝对值的比例来计算反向弹性滑动距离。
	 * 
	 * @return
	 */
	private float getElasticFriction() {

		int scrollY = Math.abs(getScrollY());

		float result;

		if (getTouchMode() == TOUCH_MODE_OVERSCROLL && scrollY == 0) {

			result = 1.0f;

		} else {

			Log.i(TAG, "atEnd getElasticFriction scrollY:" + scrollY + ",h:"
					+ getContentHeight());

			result = getFrictionFactor(scrollY * 1.0f / getContentHeight());
		}

		return result;
	}

	/**
	 * 通过反射获取ListView的mSelectedPosition
	 * 
	 * @return
	 */
	private int getSelectedPosition() {

		int nSelect = -1;

		try {

			nSelect = selectedPositionField.getInt(this);

		} catch (Exception e) {
			Log.e(TAG, "MyGetSelectedPosition e:" + e);
		}

		return nSelect;
	}

	/**
	 * 通过反射设置mTouchMode
	 * 
	 * @param mode
	 */
	final void setTouchMode(int mode) {
		try {
			touchModeField.setInt(this, mode);
		} catch (Exception e) {
			Log.e(TAG, "MySetTouchMode e:" + e);
		}
	}

	/**
	 * 通过反射获取ListView的lastPositionDistanceGuess
	 * 
	 * @return
	 */
	private int getLastPositionDistanceGuess() {
		int nDistance = 0;

		try {

			nDistance = lastPositionDistanceGuessField.getInt(this);

		} catch (Exception e) {
			Log.e(TAG, "MyGetLastPositionDistanceGuess e:" + e);
		}

		return nDistance;
	}

	/**
	 * 通过反射设置ListView的mResurrectToPosition.
	 * 
	 * @param nResurrectToPosition
	 */
	private void setResurrectToPosition(int nResurrectToPosition) {

		try {

			resurrectToPositionField.setInt(this, nResurrectToPosition);

		} catch (Exception e) {
			Log.e(TAG, "MysetResurrectToPosition e:" + e);
		}

	}

	/**
	 * 通过反射获取ListView的firstPositionDistanceGuess
	 * 
	 * @return
	 */
	private int getFirstPositionDistanceGuess() {

		int nDistance = 0;

		try {

			nDistance = firstPositionDistanceGuessField.getInt(this);

		} catch (Exception e) {
			Log.e(TAG, "MyGetFirstPositionDistanceGuess e:" + e);
		}

		return nDistance;
	}

	/**
	 * 通过反射设置ListVIew的mLayoutMode
	 * 
	 * @param mode
	 */
	final void setListLayoutMode(int mode) {

		try {

			layoutModeField.setInt(this, mode);

		} catch (Exception e) {
			Log.e(TAG, "MysetLayoutMode e:" + e);
		}

	}

	/**
	 * 通过反射获取ListView的mTouchMode
	 * 
	 * @return
	 */
	final int getTouchMode() {
		int touchMode = -1;

		try {
			touchMode = touchModeField.getInt(this);
		} catch (Exception e) {
			Log.e(TAG, "MyGetTouchMode e:" + e);
		}

		return touchMode;
	}

	/**
	 * 通过反射调用AbsListView的reportScrollStateChange
	 * 
	 * @param scrollState
	 */
	final void dispatchScrollStateChange(int scrollState) {

		try {

			long time = System.currentTimeMillis();
			// Two superclass hops from the runtime class reach AbsListView only when the instance
			// is exactly a BaseListView; this holds for every hop-based lookup in this class.
			Method method = this.getClass().getSuperclass().getSuperclass()
					.getDeclaredMethod("reportScrollStateChange", int.class);
			long time1 = System.currentTimeMillis();
			if (method != null) {
				method.setAccessible(true);
				method.invoke(this, scrollState);
			}

		} catch (Exception e) {
			Log.e(TAG, "reportScrollStateChange e:" + e);
		}

	}

	/**
	 * 通过反射调用ViewGroup中的offsetChildrenTopAndBottom方法
	 * 
	 * @param offset
	 */
	private void offsetChildrenVertically(int offset) {

		try {

			// Four hops reach ViewGroup. Every child's top and bottom move by offset without a
			// layout pass.
			Method method = getClass().getSuperclass().getSuperclass()
					.getSuperclass().getSuperclass()
					.getDeclaredMethod("offsetChildrenTopAndBottom", int.class);

			if (method != null) {
				method.setAccessible(true);
				method.invoke(this, offset);
			}

		} catch (Exception e) {
			Log.e(TAG, "offsetChildrenTopAndBottom e:" + e);
		}
	}

	/**
	 * 通过反射获取ListView的mDataChanged
	 * 
	 * @return
	 */
	final boolean isDataChanged() {
		// Defaults to false when the field cannot be read, so touch handling then acts as if the
		// adapter data were unchanged.
		boolean nChanged = false;

		try {

			nChanged = dataChangedField.getBoolean(this);

		} catch (Exception e) {
			Log.e(TAG, "MyGetDataChanged e:" + e);
		}

		return nChanged;
	}

	/**
	 * 通过反射获取ListView的mListPading
	 * 
	 * @return
	 */
	private Rect getListPaddingRect() {

		Rect rect = null;

		try {

			rect = (Rect) listPaddingField.get(this);

		} catch (Exception e) {
			Log.e(TAG, "MyListPaddingRECT e:" + e);
		}

		return rect;
	}

	/**
	 * 如果需要则开始滑动
	 * 
	 * @param y
	 * @return
	 */
	private boolean startScrollIfNeeded(int y) {

		// Check if we have moved far enough that it looks more like a
		// scroll than a tap

		// 在手指有移动时处理内部滚动
		final int delta = y - motionY;
		final int distance = Math.abs(delta);

		final boolean overscroll = getScrollY() != 0;

		Log.i(TAG, "startScrollIfNeeded distance:" + distance + ",overscroll:"
				+ overscroll + ",getScrollY:" + getScrollY());

		if (overscroll || (distance > touchSlop)) {
			this.acquireScrollingCache();

			if (overscroll) {

				setTouchMode(TOUCH_MODE_OVERSCROLL);
				motionOffset = 0;
			}

			else {
				setTouchMode(TOUCH_MODE_SCROLL);
				motionOffset = delta > 0 ? touchSlop : -touchSlop;
			}

			removeCallbacks(scrollRunnable);
			setPressed(false);
			final View motionView = getChildAt(motionPosition
					- getFirstVisiblePosition());

			if (motionView != null) {
				motionView.setPressed(false);
			}

			dispatchScrollStateChange(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);

			// Once scrolling starts, the parent may no longer steal the gesture.
			final ViewParent parent = getParent();
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(true);
			}

			scrollIfNeeded(y);

			return true;
		}
		return false;
	}

	/**
	 * 通过反射获取ListView的mListPadingLeft
	 * 
	 * @return
	 */
	private int readListPaddingLeft() {

		int nPaddingly = 0;

		try {

			nPaddingly = ((Rect) listPaddingField.get(this)).left;

		} catch (Exception e) {
			Log.e(TAG, "MyListPaddingLeft e:" + e);
		}

		return nPaddingly;
	}

	/**
	 * 根据触摸状态滚动列表或处理弹性越界
	 * 
	 * @param y
	 */
	private void scrollIfNeeded(int y) {

		Log.i(TAG, "onSecondaryPointerUp start scrollIfNeeded y:" + y
				+ "mLastY:" + lastMotionY + ",mMotionY:" + motionY);

		int delta = y - motionY;
		final int m_mOverscroll = delta - motionOffset;
		int incrementalDeltaY = lastMotionY != Integer.MIN_VALUE ? y
				- lastMotionY : m_mOverscroll;

		Log.i(TAG, "onSecondaryPointerUp scrollIfNeeded y:" + y + "mMotionY:"
				+ motionY + ",incrementalDeltaY:" + incrementalDeltaY);

		// 手指移动的时候移动页面,根据不同状态移动

		int eventY = (int) y;

		boolean overscroll = false;

		L: {// 跳到end

			// 如果是在滚动未结束的状态
			if (getTouchMode() == TOUCH_MODE_SCROLL) {

				if (y == lastMotionY) {
					break L;
				}

				// We may be here after stopping a fling and continuing to scroll.
				// If so, we haven't disallowed intercepting touch events yet.
				// Make sure that we do so in case we're in a parent that can intercept.
				if ((getGroupFlags() & 0x80000) == 0
						&& Math.abs(delta) > touchSlop) {
					final ViewParent parent = getParent();
					if (parent != null) {
						parent.requestDisallowInterceptTouchEvent(true);
					}
				}

				// 声明一个引用用于记录滑动前位置
				View childBeforeMove;

				// 把滑动前的位置局部变量记录
				int childMovePosition = this.motionPosition;

				// The touched row is used as the reference; with no touched row, the middle child
				// is used instead.
				if (childMovePosition >= 0) {

					childMovePosition = childMovePosition
							- getFirstVisiblePosition();
					childBeforeMove = getChildAt(childMovePosition);
				}

				// 否则以中间位置取下标定位
				else {
					childMovePosition = getChildCount() / 2;
					childBeforeMove = getChildAt(childMovePosition);
					Log.i(TAG, "dely:motionIndex guess");
				}

				// 记录滑动前子View的Top值
				final int top = childBeforeMove != null ? childBeforeMove
						.getTop() : 0;

				// trackMotionScroll returns true when an edge stopped the rows, and only then does
				// the movement become displacement.
				overscroll = incrementalDeltaY != 0 ? trackMotionScroll(
						m_mOverscroll, incrementalDeltaY) : false;

				childBeforeMove = getChildAt(childMovePosition);

				// 可能会因为负值过大超出可见项范围而使得child为null
				if (childBeforeMove != null) {
					// 获取滑动后子View Top值
					final int top2 = childBeforeMove.getTop();

					if (overscroll && incrementalDeltaY != 0) {

						Log.i(TAG, "touch move deltay:" + incrementalDeltaY);

						overscrollDirection = 0;

						// The finger movement is scaled by friction and applied against scrollY.
						// For example, moving down 20 px at the top with nothing displaced uses
						// factor 0.48 or 0.68 in SCROLL mode, so scrollY becomes -10 or -14 and
						// the content shows as pulled down.
						int offset = -computeElasticOverscroll(incrementalDeltaY);

						if (offset != 0) {
						    setScrollYSafely(getScrollY()+offset);
						    invalidate();
						}

						setTouchMode(TOUCH_MODE_OVERSCROLL);

						// This is the part of the finger movement the reference row did not
						// follow, that is, the movement absorbed by the edge. It feeds
						// performOverScroll and the glow pull.
						int pullValue = -incrementalDeltaY - (top2 - top);

						performOverScroll(0, pullValue, 0, getScrollY(), 0, 0, 0,
								overscrollDistance, true);

						if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) 
						{
							// Once the displacement reaches overscrollDistance, the velocity
							// history is cleared, so a release here does not fling.
							if (Math.abs(overscrollDistance) == Math
									.abs(getScrollY())) // 表示已经到达极限
							{

								// 为清空速率

								if (velocityTracker != null) {
									velocityTracker.clear();
								}

							}
							// 发光处理
							final int overscrollMode = getOverScrollMode();
							if (overscrollMode == OVER_SCROLL_ALWAYS
									|| (overscrollMode == OVER_SCROLL_IF_CONTENT_SCROLLS && !isContentFitting())) {

								overscrollDirection = 0;

								if (getTouchMode() != TOUCH_MODE_OVERSCROLL) {

									setTouchMode(TOUCH_MODE_OVERSCROLL);

								}

								// A positive delta (finger moved down since motionY) pulls the top
								// glow and releases the bottom one; a negative delta does the
								// opposite.
								if (delta > 0) {

									getEdgeGlowTop()
											.onPull(
													(float) pullValue
															/ getHeight());

									if (!getEdgeGlowBottom().isFinished()) {
										getEdgeGlowBottom().onRelease();
									}

									invalidate(0, 0, getWidth(),
											getEdgeGlowTopMaxHeight()
													+ getPaddingTop());

								} else if (delta < 0) {

									getEdgeGlowBottom()
											.onPull(
													(float) pullValue
															/ getHeight());

									if (!getEdgeGlowTop().isFinished()) {
										getEdgeGlowTop().onRelease();
									}

									invalidate(
											0,
											getHeight() - getPaddingBottom()
													- getEdgeGlowBottomMaxHeight(),
											getWidth(), getHeight());

								}

							}
						}

					}

					// 更新手指在屏幕移动之后的坐标于记录中
					motionY = y;

				}

				lastMotionY = y;

			}

			// 处理越界回弹状态下的移动
			else if (getTouchMode() == TOUCH_MODE_OVERSCROLL) {
				// overScrolledBy is the displacement before this move; a negative value means the
				// content is shifted down past the top. springDelta is the change applied to
				// scrollY, and touchScrollDelta is movement given back to the rows.
				if (y != lastMotionY) {

					final int overscrollDirection = y > lastMotionY ? 1 : -1;

					if (this.overscrollDirection == 0) {
						this.overscrollDirection = overscrollDirection;
					}

					final int overScrolledBy = getScrollY();

					int lastOverScrollOffset = -incrementalDeltaY;
					int springDelta = 0;
					int touchScrollDelta = incrementalDeltaY;



					// 手指方向与当前偏移方向相同时
					if ((overScrolledBy <= 0 && incrementalDeltaY < 0)
							|| (overScrolledBy >= 0 && incrementalDeltaY > 0)) {


						touchScrollDelta = 0; 

						springDelta = computeElasticOverscroll(incrementalDeltaY);

						if (Math.abs(springDelta) >= Math.abs(overScrolledBy)) {

							touchScrollDelta = (int) ((springDelta - overScrolledBy) / getElasticFriction());
							springDelta =-overScrolledBy;

						} else {
							touchScrollDelta = 0;
							springDelta = -springDelta;
						}

					}

					else {

						// The finger moves deeper. If the first item is showing at one extreme, or
						// the last item at the other, the move goes to the rows unscaled;
						// otherwise it deepens the displacement by the scaled amount.
						if ((getFirstVisiblePosition() == 0)
								&& (overScrolledBy >= 0) && (incrementalDeltaY < 0)) {

							touchScrollDelta = incrementalDeltaY;
							springDelta = 0;
							Log.i(TAG, "jdoe move scrollifneed 顶部弹力上移");

						} else if ((getLastVisiblePosition() == getCount() - 1)
								&& (overScrolledBy <= 0) && (incrementalDeltaY > 0)) {

							springDelta = 0;
							Log.i(TAG, "jdoe move scrollifneed 底部弹力下移");
							touchScrollDelta = incrementalDeltaY;

						} else {

							springDelta = -computeElasticOverscroll(incrementalDeltaY);
							touchScrollDelta = 0;

						}

					}

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
					{

						// From Lollipop on, the split above is recomputed. When springDelta moves
						// the displacement away from zero, touchScrollDelta gains -overScrolledBy;
						// otherwise it is set to 0. lastOverScrollOffset, which is
						// -incrementalDeltaY unless replaced here, drives performOverScroll and
						// the edge glows.
						if ((springDelta < 0 && overScrolledBy >= 0)
								|| (springDelta > 0 && overScrolledBy <= 0))
						{
							lastOverScrollOffset = -overScrolledBy;
							touchScrollDelta += lastOverScrollOffset;
						} else {
							touchScrollDelta = 0;
						}

						if (lastOverScrollOffset != 0) {

							performOverScroll(0, lastOverScrollOffset, 0,
									getScrollY(), 0, 0, 0,
									overscrollDistance, true);

							final int overscrollMode = getOverScrollMode();
							if (overscrollMode == OVER_SCROLL_ALWAYS
									|| (overscrollMode == OVER_SCROLL_IF_CONTENT_SCROLLS && !isContentFitting())) {

								if (delta > 0) {

									getEdgeGlowTop().onPull(
											(float) lastOverScrollOffset
													/ getHeight());

									if (!getEdgeGlowBottom().isFinished()) {
										getEdgeGlowBottom().onRelease();
									}

									invalidate(0, 0, getWidth(),
											getEdgeGlowTopMaxHeight()
													+ getPaddingTop());

								} else if (delta < 0) {

									getEdgeGlowBottom().onPull(
											(float) lastOverScrollOffset
													/ getHeight());

									if (!getEdgeGlowTop().isFinished()) {
										getEdgeGlowTop().onRelease();
									}

									invalidate(
											0,
											getHeight() - getPaddingBottom()
													- getEdgeGlowBottomMaxHeight(),
											getWidth(), getHeight());

								}
							}

						}

					}

					// Any movement left for the rows is applied, the gesture returns to SCROLL,
					// and the baseline is rebased to the row nearest the finger with motionOffset
					// 0, so the next move starts a fresh scroll.
					if (touchScrollDelta != 0) {

						trackMotionScroll(touchScrollDelta, touchScrollDelta); 

						setTouchMode(TOUCH_MODE_SCROLL);

						final int childPosition = this.findClosestRow( eventY);
						motionOffset = 0;
						View closestChild = getChildAt(childPosition
								- getFirstVisiblePosition());
						motionViewTop = (closestChild != null)?closestChild.getTop():0;
						motionY = eventY;
						motionPosition = childPosition;
					}

					if (springDelta != 0) {

						// Applied relative to the displacement read before this move.
						// setScrollYSafely does not redraw, which is why the invalidate below runs
						// when the rows did not move.
						setScrollYSafely(overScrolledBy+springDelta);

					}

					if (touchScrollDelta == 0) {

						invalidate();
					}

					lastMotionY = y;
					// The field stores this move's direction; the local variable above shadows it.
					this.overscrollDirection = overscrollDirection;

				}
			}
		}

	}

	/**
	 * 通过反射获取ListView的mListPadingRight
	 * 
	 * @return
	 */
	private int readListPaddingRight() {

		int nPaddingSr = 0;

		try {

			nPaddingSr = ((Rect) listPaddingField.get(this)).right;

		} catch (Exception e) {
			Log.e(TAG, "MyListPaddingRight e:" + e);
		}

		return nPaddingSr;
	}

	/**
	 * 按弹性系数缩放滑动距离
	 * 
	 * @param deltaY2
	 */
	final int computeElasticOverscroll(int deltaY2) {
		float factor = getElasticFriction();

		Log.i(TAG, "atEnd friction:" + factor + ",value:" + deltaY2);

		return Math.round(factor * deltaY2);
	}

	/**
	 * 通过反射获取ListView的mListPadingTop
	 * 
	 * @return
	 */
	private int readListPaddingTop() {

		int nScrolly = 0;

		try {

			nScrolly = ((Rect) listPaddingField.get(this)).top;

		} catch (Exception e) {
			Log.e(TAG, "MyListPaddingTop e:" + e);
		}

		return nScrolly;
	}

	/**
	 * 根据滑动距离绝对值决定实际滚动动画时间。
	 * 
	 * @return
	 */
	final int getScrollDuration(int distance) {
		int absDistance = Math.abs(distance);

		Log.i(TAG, "atEnd getScrollDuration mDistance:" + distance);

		if (absDistance < 400) {
			absDistance = 420;
		} else if (absDistance > 600) {
			absDistance = 700;
		}

		return absDistance;
	}

	/**
	 * 通过反射获取ListView的mListPadingBottom
	 * 
	 * @return
	 */
	private int readListPaddingBottom() {

		int nBottom = 0;

		try {

			nBottom = ((Rect) listPaddingField.get(this)).bottom;

		} catch (Exception e) {
			Log.e(TAG, "MyListPaddingBottom e:" + e);
		}

		return nBottom;
	}

	/**
	 * 通过反射获取ListView的mGrouPFlags
	 * 
	 * @return
	 */
	private int getGroupFlags() {

		// Defaults to 0, so each flag test then behaves as though the bit were clear.
		int nFlag = 0;

		try {

			nFlag = groupFlagsField.getInt(this);

		} catch (Exception e) {
			Log.e(TAG, "MyGetViewGroupFlag e:" + e);
		}

		return nFlag;
	}

	/**
	 * 通过反射调用AbsListView的clearScrollingCache
	 */
	final void releaseScrollingCache() {

		try {

			Method method = getClass().getSuperclass().getSuperclass()
					.getDeclaredMethod("clearScrollingCache");

			if (method != null) {
				method.setAccessible(true);
				method.invoke(this);
			}

		} catch (Exception e) {
			Log.e(TAG, "clearScrollingCache e:" + e);
		}

	}

	/**
	 * 通过反射调用AbsListView的createScrollingCache
	 */
	private void acquireScrollingCache() {

		try {

			Method method = getClass().getSuperclass().getSuperclass()
					.getDeclaredMethod("createScrollingCache");

			if (method != null) {
				method.setAccessible(true);
				method.invoke(this);
			}

		} catch (Exception e) {
			Log.e(TAG, "createScrollingCache e:" + e);
		}

	}

	/**
	 * 通过反射调用AbsListView的contentFits方法
	 * 
	 */
	private boolean isContentFitting() {

		// Falls back to false, which lets edge glows show under OVER_SCROLL_IF_CONTENT_SCROLLS.
		try {
			Method method = getClass().getSuperclass().getSuperclass()
					.getDeclaredMethod("contentFits");

			if (method != null) {
				method.setAccessible(true);
				return (Boolean) method.invoke(this);
			}

		} catch (Exception e) {
			Log.e(TAG, "contentFits e:" + e);
		}

		return false;
	}

	/**
	 * Returns the framework's recycler object, or null when it cannot be read;
	 * removeSkippedScrapViews and addScrapViewToRecycler skip a null recycler. trackMotionScroll
	 * reads it again for each row it scraps.
	 */
	private Object getRecycler() {

		try {
			return recyclerField.get(this);
		} catch (IllegalArgumentException e) {

			e.printStackTrace();
		} catch (IllegalAccessException e) {

			e.printStackTrace();
		}

		return null;

	}

	/**
	 * 重置velocityTracker
	 * 
	 */
	private void resetVelocityTracker() {
		// Used on an intercepted down, so a new gesture starts with empty velocity history.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		} else {
			velocityTracker.clear();
		}
	}

	/**
	 * 启动velocityTracker
	 * 
	 */
	private void ensureVelocityTracker() {
		// Used on every onTouchEvent; existing history is kept so the release velocity covers the
		// whole drag.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
	}

	/**
	 * 释放velocityTracker
	 * 
	 */
	private void releaseVelocityTracker() {
		// Nulling after recycle is what makes the next ensureVelocityTracker obtain a new tracker.
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	/**
	 * 初始化反射调用的类和方法，提高效率
	 * 
	 */
	private void initReflectionFields() {

		try {

			long time = System.currentTimeMillis();

			touchModeField = getClass().getSuperclass().getSuperclass().getDeclaredField(
					"mTouchMode");

			touchModeField.setAccessible(true);

			dataChangedField = getClass().getSuperclass().getSuperclass()
					.getSuperclass().getDeclaredField("mDataChanged");
			dataChangedField.setAccessible(true);

			listPaddingField = getClass().getSuperclass().getSuperclass().getDeclaredField(
					"mListPadding");
			listPaddingField.setAccessible(true);

			resurrectToPositionField = getClass().getSuperclass()
					.getSuperclass().getDeclaredField("mResurrectToPosition");

			resurrectToPositionField.setAccessible(true);

			layoutModeField = getClass().getSuperclass().getSuperclass()
					.getDeclaredField("mLayoutMode");
			layoutModeField.setAccessible(true);

			blockLayoutRequestsField = getClass().getSuperclass()
					.getSuperclass().getSuperclass()
					.getDeclaredField("mBlockLayoutRequests");
			blockLayoutRequestsField.setAccessible(true);

			selectorRectField = getClass().getSuperclass().getSuperclass()
					.getDeclaredField("mSelectorRect");
			selectorRectField.setAccessible(true);

			groupFlagsField = getClass().getSuperclass().getSuperclass()
					.getSuperclass().getSuperclass()
					.getDeclaredField("mGroupFlags");
			groupFlagsField.setAccessible(true);

			firstPositionDistanceGuessField = getClass().getSuperclass()
					.getSuperclass().getDeclaredField(
							"mFirstPositionDistanceGuess");
			firstPositionDistanceGuessField.setAccessible(true);

			lastPositionDistanceGuessField = getClass().getSuperclass()
					.getSuperclass().getDeclaredField(
							"mLastPositionDistanceGuess");
			lastPositionDistanceGuessField.setAccessible(true);

			firstPositionField = getClass().getSuperclass().getSuperclass()
					.getSuperclass().getDeclaredField("mFirstPosition");

			firstPositionField.setAccessible(true);

			selectedPositionField = getClass().getSuperclass().getSuperclass()
					.getSuperclass().getDeclaredField("mSelectedPosition");
			selectedPositionField.setAccessible(true);

			selectorPositionField = getClass().getSuperclass().getSuperclass()
					.getDeclaredField("mSelectorPosition");
			selectorPositionField.setAccessible(true);

			recyclerField = getClass().getSuperclass().getSuperclass()
					.getDeclaredField("mRecycler");
			recyclerField.setAccessible(true);
			
			scrollYField = getClass().getSuperclass().getSuperclass()
					.getSuperclass()
					.getSuperclass()
					.getSuperclass()
					.getDeclaredField("mScrollY");
			
			scrollYField.setAccessible(true);
			

			long time1 = System.currentTimeMillis();
			Log.e(TAG, "init used:" + (time1 - time));

		} catch (Exception e) {

			e.printStackTrace();
			Log.e(TAG, "init e:" + e);
		}

		final ViewConfiguration configuration = ViewConfiguration
				.get(this.context);
		touchSlop = configuration.getScaledTouchSlop();
		minimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		maximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		overscrollDistance = configuration.getScaledOverscrollDistance();
		overflingDistance = configuration.getScaledOverflingDistance();
		overFlingVelocity = (int) (maximumFlingVelocity * 0.6f);

		// Together with isContentFitting, this mode decides whether edge glows are pulled during
		// overscroll.
		setOverScrollMode(OVER_SCROLL_IF_CONTENT_SCROLLS);

		// 初始化监听
		initListeners();

	}

	/**
	 * 通过反射调用AbsListView的updateSelectorState
	 * 
	 */
	void refreshSelectorState() {

		try {

			Method method = getClass().getSuperclass().getSuperclass()
					.getDeclaredMethod("updateSelectorState");

			if (method != null) {
				method.setAccessible(true);
				method.invoke(this);
			}

		} catch (Exception e) {
			Log.e(TAG, "updateSelectorState e:" + e);
		}

	}

	/**
	 * 通过反射调用AdapterView的setSelectedPositionInt
	 * 
	 * @param position
	 */
	void applySelectedPosition(int position) {

		try {

			// Three hops reach AdapterView, where this method is declared.
			Method method = getClass().getSuperclass().getSuperclass()
					.getSuperclass().getDeclaredMethod("setSelectedPositionInt",
							int.class);

			if (method != null) {
				method.setAccessible(true);
				method.invoke(this, position);
			}

		} catch (Exception e) {
			Log.e(TAG, "setSelectedPositionInt e:" + e);
			Log.e(TAG, "setSelectedPositionInt e:" + e.getCause());
		}

	}

	/**
	 * 调用AbsListView的positionSelector方法，即选中某个位置
	 * 
	 * @param position
	 * @param sel
	 */
	void updateSelectorPosition(int position, View sel) {

		try {

			Method method = getClass().getSuperclass().getSuperclass()
					.getDeclaredMethod("positionSelector", int.class, View.class);

			if (method != null) {
				method.setAccessible(true);
				method.invoke(this, position, sel);
			}

		} catch (Exception e) {
			Log.e(TAG, "positionSelector e:" + e);
		}

	}

	/**
	 * 通过反射调用OverScroller的setInterpolator方法
	 * 
	 * @param scroller
	 * @param interpolator
	 *            设置插值器
	 */
	void setScrollerInterpolator(OverScroller scroller,
			Interpolator interpolator) {
		if (scroller != null) {

			try {

				Method method = scroller.getClass().getDeclaredMethod(
						"setInterpolator", Interpolator.class);

				if (method != null) {
					method.setAccessible(true);
					method.invoke(scroller, interpolator);
				}

			} catch (Exception e) {
				Log.e(TAG, "setInterpolator e:" + e);
			}

		}

	}

	/**
	 * 通过反射调用RecycleBin的removeSkippedScrap方法
	 * 
	 * @param recycler
	 */
	void removeSkippedScrapViews(Object recycler) {

		// trackMotionScroll calls this after it detaches rows, so scraps the recycler skipped are
		// removed.
		if (recycler != null) {
			try {

				Method method = recycler.getClass().getDeclaredMethod(
						"removeSkippedScrap");

				if (method != null) {
					method.setAccessible(true);
					method.invoke(recycler);
				}

			} catch (Exception e) {
				Log.e(TAG, "removeSkippedScrap e:" + e);
			}

		}

	}

	/**
	 * 通过反射调用RecycleBin的addScrapView方法
	 * 
	 * @param recycler
	 * @param view
	 * @param position
	 */
	void addScrapViewToRecycler(Object recycler, View view, int position) {

		// trackMotionScroll hands over each row that scrolls fully out of view, except headers and
		// footers, together with its adapter position.
		if (recycler != null) {
			try {

				Method method = recycler.getClass().getDeclaredMethod(
						"addScrapView", View.class, int.class);

				if (method != null) {
					method.setAccessible(true);
					method.invoke(recycler, view, position);
				}

			} catch (Exception e) {
				Log.e(TAG, "addScrapView e:" + e);
			}

		}
	}

	/**
	 * 兼容不同版本，在下一动画帧（低版本延迟100ms）执行runnable
	 * 
	 * @param runnable
	 */
	public void postCompat(Runnable runnable) {
		if (Build.VERSION.SDK_INT >= 16) {
			postOnAnimation(runnable);
		} else {
			postDelayed(runnable, 100);
		}
	}

	/**
	 * 调用ListView的fillGap方法
	 * 
	 * @param down
	 *            是否向下
	 */
	void fillListGap(boolean down) {

		try {

			Method method = getClass().getSuperclass().getDeclaredMethod(
					"fillGap", boolean.class);

			if (method != null) {
				method.setAccessible(true);
				method.invoke(this, down);
			}

		} catch (Exception e) {
			Log.e(TAG, "fillGap e:" + e);
		}

	}

	/**
	 * Takes view-local coordinates; width and height come from the view's bounds. For example,
	 * with width 1080 and slop 16, x must lie in [-16, 1096).
	 */
	public boolean isPointWithinSlop(float x, float y, float slop) {
		return x >= -slop && y >= -slop && x < getRight() - getLeft() + slop
				&& y < getBottom() - getTop() + slop;
	}

	/**
	 * Returns false without moving anything; the displacement itself is applied through
	 * setScrollYSafely, and a subclass can override this to react to pulls.
	 */
	protected boolean performOverScroll(int deltaX, int deltaY, int scrollX,
			int scrollY, int scrollRangeX, int scrollRangeY,
			int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		return false;
	}

	protected boolean handleButtonActionOnTouchDown(MotionEvent ev) {

		try {

			// Five hops reach View. Returns false if the call fails.
			Method method = getClass().getSuperclass().getSuperclass()
					.getSuperclass().getSuperclass().getSuperclass()
					.getDeclaredMethod("performButtonActionOnTouchDown",
							MotionEvent.class);

			if (method != null) {
				method.setAccessible(true);
				return (Boolean) method.invoke(this, ev);
			}

		} catch (Exception e) {
			Log.e(TAG, "performButtonActionOnTouchDown e:" + e);
		}

		return false;
	}

	boolean dispatchLongPress(View view, int motionPosition, long rowId) {
		try {
			Method method = getClass().getSuperclass().getSuperclass()
					.getDeclaredMethod("performLongPress", View.class,
							int.class, long.class);

			if (method != null) {
				method.setAccessible(true);

				return (Boolean) method.invoke(this, view, motionPosition,
						rowId);
			}

		} catch (Exception e) {
			Log.e(TAG, "performLongPress e:" + e);
		}

		return false;
	}

	/**
	 * findClosestMotionRow is looked up on AbsListView, unlike findTouchRow's one-hop lookup on
	 * ListView. Both return -1 on failure.
	 */
	int findClosestRow(int y) {

		try {

			Method method = getClass().getSuperclass().getSuperclass()
					.getDeclaredMethod("findClosestMotionRow", int.class);

			if (method != null) {
				method.setAccessible(true);

				return (Integer) method.invoke(this, y);
			}

		} catch (Exception e) {
			Log.e(TAG, "findClosestMotionRow e:" + e);
		}

		return -1;
	}

	void hideSelectorView() {

		try {

			Method method = getClass().getSuperclass().getSuperclass()
					.getDeclaredMethod("hideSelector");

			if (method != null) {
				method.setAccessible(true);

				method.invoke(this);
			}

		} catch (Exception e) {
			Log.e(TAG, "hideSelector e:" + e);
		}

	}

	int findTouchRow(int y) {

		try {

			Method method = getClass().getSuperclass()
					.getDeclaredMethod("findMotionRow", int.class);

			if (method != null) {
				method.setAccessible(true);

				return (Integer) method.invoke(this, y);
			}

		} catch (Exception e) {
			Log.e(TAG, "findMotionRow e:" + e);
		}

		return -1;
	}

	/**
	 * Runs at the end of every trackMotionScroll that moved rows. When the listener itself throws,
	 * the wrapped InvocationTargetException is unwrapped and its cause printed.
	 */
	void notifyItemScroll() {

		try {

			Method method = getClass().getSuperclass().getSuperclass()
					.getDeclaredMethod("invokeOnItemScrollListener");

			if (method != null) {
				method.setAccessible(true);

				method.invoke(this);
			}

		} catch (Exception e) {
			Log.e(TAG, "invokeOnItemScrollListener e:" + e);

			if (e instanceof InvocationTargetException) {

				Log.e(TAG, "invokeOnItemScrollListener:");
				((InvocationTargetException) e).getTargetException()
						.printStackTrace();
			}

		}

	}

	/**
	 * Checked by both touch entry points. Returning false here makes onTouchEvent report the event
	 * as unhandled and onInterceptTouchEvent never intercept.
	 */
	boolean isTouchAllowed() {

		return true;
	}

	// 初始化监听
	protected void initListeners() {

		requestFocus();
		setCacheColorHint(0);

		// The divider height set here is replaced by 0 at the end of this method.
		setDivider(getResources().getDrawable(2130837761));
		setDividerHeight(1);
		setLongClickable(true);

		// item点击事件监听
		setOnItemClickListener(new ItemClickHandler(this));

		// 长按点击事件监听
		setOnItemLongClickListener(new ItemLongClickHandler(this));

		// 键盘按下事件监听
		setOnKeyListener(new KeyHandler(this));

		// listview滑动监听
		setOnScrollListener(new ScrollHandler(this));
		this.setDividerHeight(0);
	}


	@Override
	public int getChoiceMode() {
		return choiceMode;
	}

	/**
	 * Looked up on AbsListView.class directly rather than by hops, on every call. A missing field
	 * returns null without logging.
	 */
	public EdgeEffect getEdgeGlowBottom() {
		EdgeEffect mEdgeGlowBottom = null;
		try {
			final Field mEdgeGlowBottomField = AbsListView.class
					.getDeclaredField("mEdgeGlowBottom");
			mEdgeGlowBottomField.setAccessible(true);
			mEdgeGlowBottom = (EdgeEffect) mEdgeGlowBottomField.get(this);
		} catch (final NoSuchFieldException e) {
		} catch (final IllegalAccessException e) {
			mEdgeGlowBottom = null;
			e.printStackTrace();
		} catch (final IllegalArgumentException e) {
			mEdgeGlowBottom = null;
			e.printStackTrace();
		}
		return mEdgeGlowBottom;
	}

	/**
	 * Returns 0 if the lookup or the call fails.
	 */
	public int getEdgeGlowBottomMaxHeight() {
		try {
			final Method method = EdgeEffect.class
					.getDeclaredMethod("getMaxHeight");
			return (Integer) method.invoke(getEdgeGlowBottom());
		} catch (final NoSuchMethodException e) {
			e.printStackTrace();
		} catch (final IllegalAccessException e) {
			e.printStackTrace();
		} catch (final IllegalArgumentException e) {
			e.printStackTrace();
		} catch (final InvocationTargetException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public EdgeEffect getEdgeGlowTop() {
		EdgeEffect mEdgeGlowTop = null;
		try {
			final Field mEdgeGlowTopField = AbsListView.class
					.getDeclaredField("mEdgeGlowTop");
			mEdgeGlowTopField.setAccessible(true);
			mEdgeGlowTop = (EdgeEffect) mEdgeGlowTopField.get(this);
		} catch (final NoSuchFieldException e) {
		} catch (final IllegalAccessException e) {
			mEdgeGlowTop = null;
			e.printStackTrace();
		} catch (final IllegalArgumentException e) {
			mEdgeGlowTop = null;
			e.printStackTrace();
		}
		return mEdgeGlowTop;
	}

	public int getEdgeGlowTopMaxHeight() {
		try {
			final Method method = EdgeEffect.class
					.getDeclaredMethod("getMaxHeight");
			return (Integer) method.invoke(getEdgeGlowTop());
		} catch (final NoSuchMethodException e) {
			e.printStackTrace();
		} catch (final IllegalAccessException e) {
			e.printStackTrace();
		} catch (final IllegalArgumentException e) {
			e.printStackTrace();
		} catch (final InvocationTargetException e) {
			e.printStackTrace();
		}
		return 0;
	}

	


	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		boolean intercepted = false;
		if (isTouchAllowed()) {
			switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: {
				final int touchMode = getTouchMode();
				if (touchMode == TOUCH_MODE_OVERFLING
						|| touchMode == TOUCH_MODE_OVERSCROLL) {

					motionOffset = 0;

					intercepted = true;

					break;
				}

				final int oldX = (int) ev.getX();
				final int oldY = (int) ev.getY();
				activePointerId = ev.getPointerId(0);
				int motionPosition = findTouchRow( oldY);
				// findTouchRow returned an on-screen row, so getChildAt finds it.
				if (touchMode != TOUCH_MODE_FLING && motionPosition >= 0) {
					// User clicked on an actual view (and was not
					// stopping a fling). It might be a click or a
					// scroll. Assume it is a click until proven otherwise
					motionViewTop = getChildAt(motionPosition
							- getFirstVisiblePosition()).getTop();

					motionX = oldX;
					motionY = oldY;
					this.motionPosition = motionPosition;
					setTouchMode(TOUCH_MODE_DOWN);
					releaseScrollingCache();
				}
				lastMotionY = Integer.MIN_VALUE;
				resetVelocityTracker();
				velocityTracker.addMovement(ev);

				if (touchMode == TOUCH_MODE_FLING) {
					// Catch!
					intercepted = true;
				}
				break;
			}

			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:

				setTouchMode(TOUCH_MODE_REST);

				activePointerId = -1;
				releaseVelocityTracker();
				dispatchScrollStateChange(OnScrollListener.SCROLL_STATE_IDLE);
				break;

			case MotionEvent.ACTION_MOVE:

				switch (getTouchMode()) {

				case TOUCH_MODE_DOWN:
					int pointerIndex = ev.findPointerIndex(activePointerId);
					if (pointerIndex == -1) {
						pointerIndex = 0;
						activePointerId = ev.getPointerId(pointerIndex);
					}
					final int y = (int) ev.getY(pointerIndex);

					ensureVelocityTracker();
					velocityTracker.addMovement(ev);

					if (startScrollIfNeeded(y)) {
						intercepted = true;
					}

					break;
				}
				break;

			case MotionEvent.ACTION_POINTER_UP:
				handleSecondaryPointerUp(ev);
			}
		}
		return intercepted;

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		boolean handled = true;

		if (!isEnabled()) {

			// A disabled view that is clickable still consumes the touch
			// events, it just doesn't respond to them.

			return isClickable() || isLongClickable();
		}

		else if (!isTouchAllowed()) {

			return false;
		}

		ensureVelocityTracker();
		velocityTracker.addMovement(ev);

		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN: {
			
			Log.i(TAG,"touch down");

			handleTouchDown(ev);

			break;
		}

		case MotionEvent.ACTION_MOVE: {
			
    		Log.i(TAG,"touch up");

			handleTouchMove(ev);

			break;
		}

		case MotionEvent.ACTION_CANCEL:
			
    		Log.i(TAG,"touch cancel");

			handleTouchCancel();
			
			break;

		case MotionEvent.ACTION_UP: {
			
    		Log.i(TAG,"touch up");

			handleTouchUp(ev);

			break;
		}

		// The new finger becomes the active pointer, and the baseline moves to it with lastMotionY
		// at its y, so the next move does not jump by the distance between fingers.
		case MotionEvent.ACTION_POINTER_DOWN: {

			Log.i(TAG, "touch 第二手指按下 当前mActivePointerId:" + activePointerId);

			final int index = ev.getActionIndex();
			final int id = ev.getPointerId(index);

			final int motionX = (int) ev.getX(index);
			final int motionY = (int) ev.getY(index);

			motionOffset = 0; //这里假定移动基线重置
			
			activePointerId = id;
			this.motionX = motionX;
			this.motionY = motionY;

			final int motionPosition = pointToPosition(this.motionX, motionY);
			if (motionPosition >= 0) {
				final View child = getChildAt(motionPosition
						- getFirstVisiblePosition());
				motionViewTop = child.getTop();
				this.motionPosition = motionPosition;
			}
			lastMotionY = motionY;

			break;
		}

		case MotionEvent.ACTION_POINTER_UP: {

			Log.i(TAG, "touch 第二手指松开 当前mActivePointerId:" + activePointerId);

			final boolean activePointerUp = handleSecondaryPointerUp(ev);

			final int xx = this.motionX;
			final int yy = this.motionY;

			final int motionPosition = pointToPosition(xx, yy);
			if (motionPosition >= 0) {

				int position = motionPosition;
				final View child = getChildAt(position - getFirstVisiblePosition());
				motionViewTop = child.getTop();
				this.motionPosition = position;

			}

			// lastMotionY is kept only when a non-active finger lifts during OVERSCROLL, so the
			// elastic increment goes on from the active finger's last position.
			if (activePointerUp
					|| getTouchMode() != TOUCH_MODE_OVERSCROLL) {
				lastMotionY = yy;
			}
			break;
		}

		default:
			break;
		}

		return handled;
	}

	/**
	 * 给list设置adapter，adapter须为FileListAdapter
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		itemAdapter = (FileListAdapter) adapter;
		items = itemAdapter.getItems();
		super.setAdapter(adapter);
	}

	/**
	 * 设置是否可以退出编辑模式
	 * 
	 * @param canExitEditMode
	 */
	public void setCanExitEditMode(boolean canExitEditMode) {

		this.canExitEditMode = canExitEditMode;
	}

	/**
	 * 设置选择模式
	 * 
	 * @param choiceMode
	 */
	@Override
	public void setChoiceMode(int choiceMode) {
		this.choiceMode = choiceMode;

		if (itemAdapter != null) {

		}

	}

	/**
	 * 设置是否启用item长按
	 * 
	 */
	public void setItemLongClick(boolean useLongClicking) {
		itemLongClick = useLongClicking;
	}

	/**
	 * 内部多选工具栏监听 {@link OnItemActionListener}
	 * 
	 * @param listener
	 */

	public void setMultiChoiceModeListener(OnItemActionListener listener) {
		multiChoiceModeListener = listener;
	}

	/**
	 * 删除某个项后调用的监听
	 * 
	 * @param listener
	 */
	public void setOnDeleteItemListener(OnItemSelectListener listener) {
		deleteItemListener = listener;
	}

	/**
	 * 退出多选模式时触发的监听。
	 * 
	 * @param listener
	 */
	public void setOnExitMultiChoiceModeListener(ViewStateMarker listener) {
		exitMultiChoiceListener = listener;
	}

	/**
	 * ITEM点击时触发的监听
	 */
	public void setOnItemClickListener(OnItemClickCallback listener) {
		itemClickListener = listener;
	}

	/**
	 * 长按ITEM时触发的监听。
	 */
	public void setOnItemLongClickListener(OnItemLongClickCallback listener) {
		if (!isLongClickable()) {
			setLongClickable(true);
		}
		itemLongClickListener = listener;
	}

	/**
	 * 键盘按下事件监听 {@link OnKeyEventListener}.
	 * 
	 * @param listener
	 */
	public void setOnKeyListener(OnKeyEventListener listener) {
		keyListener = listener;
	}

	/**
	 * 滚动监听 {@link OnListScrollListener}.
	 * 
	 * @param listener
	 */
	public void setOnScrollListener(OnListScrollListener listener) {
		scrollStateListener = listener;
	}

	/**
	 * 移动子View并回收滑出的View
	 * 
	 * 
	 * @param deltaY
	 *            - Pixels that content should be moved by
	 * @param m_particalYOffset
	 *            - 本次事件的增量
	 * @return 已到达边界无法继续滚动时返回true（无子View时也返回true），否则返回false
	 */
	boolean trackMotionScroll(int deltaY, int m_particalYOffset) {

		final int childCount = getChildCount();
		if (childCount == 0) {
			return true;
		}

		Log.i(TAG, "trackMotionScroll deltaY:" + deltaY
				+ ",incrementalDeltaY:" + m_particalYOffset);

		// 获取第一个和最后一个的TOP、Bottom值
		final int firstTop = getChildAt(0).getTop();
		final int lastBottom = getChildAt(childCount - 1).getBottom();

		final Rect listPadding = getListPaddingRect();

		// 考虑clipToPadding时的padding（0x22为clip与padding标志位）
		final int effectivePaddingTop = (getGroupFlags() & 0x22) == 0x22 ? listPadding.top
				: 0;
		final int effectivePaddingBottom = (getGroupFlags() & 0x22) == 0x22 ? listPadding.bottom
				: 0;

		// 第一个和最后一个子View超出可视区域的距离
		final int spaceAbove = effectivePaddingTop - firstTop;

		final int spaceBelow = lastBottom
				- (getHeight() - effectivePaddingBottom);

		// 取去除padding后的内容高度
		final int height = getHeight() - readListPaddingBottom()
				- readListPaddingTop();

		// 如果deltaY<0说明是在上滑
		if (deltaY < 0) {

			// 滑动距离不超过内容高度减1
			deltaY = Math.max(-(height - 1), deltaY);

		} else {

			deltaY = Math.min(height - 1, deltaY);
		}

		if (m_particalYOffset < 0) {

			m_particalYOffset = Math.max(-(height - 1), m_particalYOffset);

		} else {

			m_particalYOffset = Math.min(height - 1, m_particalYOffset);
		}

		// 获取第一个被显示的Item的position
		final int firstPosition = getFirstVisiblePosition();
		// Distance guesses are exact when the first or last item is on screen; otherwise the
		// increment is added to the previous guess.
		if (firstPosition == 0) {
			setFirstPositionDistanceGuess(firstTop - readListPaddingTop());
		} else {
			setFirstPositionDistanceGuess(getFirstPositionDistanceGuess()
					+ m_particalYOffset);
		}
		if (firstPosition + childCount == getCount()) {
			setLastPositionDistanceGuess(readListPaddingBottom() + lastBottom);
		} else {
			setLastPositionDistanceGuess(getLastPositionDistanceGuess()
					+ m_particalYOffset);
		}

		// 判断是否已到达顶部或底部边界
		final boolean cannotScrollDown = firstPosition == 0
				&& firstTop >= listPadding.top && m_particalYOffset >= 0;

		final boolean cannotScrollUp = firstPosition + childCount == getCount()
				&& lastBottom <= getHeight() - listPadding.bottom
				&& m_particalYOffset <= 0;

		if (cannotScrollDown || cannotScrollUp) {

			return m_particalYOffset != 0;

		}

		// 定义一个变量用以表示是否在手指向上移动
		final boolean down = m_particalYOffset < 0;

		// 加载触屏模式
		final boolean inTouchMode = isInTouchMode();
		if (inTouchMode) {
			hideSelectorView();
		}

		// 获取ListView的头部和尾部View的个数
		final int headerViewsCount = getHeaderViewsCount();
		final int footerViewsCount = getFooterViewsCount();

		// 获取ListView的最后一个可被回收的position
		int end = getCount() - footerViewsCount;

		// 定义一个变量用记录需要移出的view的数量
		int leaveCount = 0;

		int smallestDelta = 0;

		int idx;
		View child;
		int topOffset = 0;

		// 内容向上移动
		if (down) {

			if ((getGroupFlags() & 0x22) == 0x22) {
				smallestDelta = listPadding.top;
			}

			// While content moves up, a row leaves when its bottom is above the increment plus any
			// clip padding; the leaving rows form a run starting at index 0.
			int limit = -m_particalYOffset + smallestDelta;

			leaveCount = 0;

			// 遍历所有child，处理将全部滚出的加入RecycleBin中。
			for (idx = 0; idx < childCount; ++idx) {

				child = getChildAt(idx);

				if (child.getBottom() >= limit) { // 第一个未滑出视野的child停止

					break;

				}

				leaveCount++;

				if (firstPosition + idx < headerViewsCount
						|| firstPosition + idx >= end) {
					continue;
				}

				// 如果View有无障碍焦点，则清除焦点
				if (isViewAccessibilityFocused(child)) {
					clearViewAccessibilityFocus(child);
				}

				addScrapViewToRecycler(getRecycler(), child, firstPosition
						+ idx);
			}

		} else {

			topOffset = 0;

			if ((getGroupFlags() & 0x22) == 0x22) {
				smallestDelta = listPadding.bottom;
			}

			int limit = getHeight() - m_particalYOffset - smallestDelta;

			leaveCount = 0;

			// While content moves down, the loop walks up from the last row, and topOffset ends at
			// the lowest index that leaves. For example, with 10 rows of which the last 3 leave,
			// indices 9, 8 and 7 are counted, so topOffset is 7, leaveCount is 3, and rows 7 to 9
			// are detached.
			for (idx = childCount - 1; idx >= 0; idx--) {

				child = getChildAt(idx);

				if (child.getTop() <= limit) {

					break;

				}

				leaveCount++;

				// 不处理header和footer
				if (firstPosition + idx >= headerViewsCount
						&& firstPosition + idx < end) {

					if (isViewAccessibilityFocused(child)) {
						clearViewAccessibilityFocus(child);
					}

					addScrapViewToRecycler(getRecycler(), child, firstPosition
							+ idx);
				}

				topOffset = idx;

			}

		}

		int motionViewNewTop = motionViewTop + deltaY;

		 setBlockLayoutRequests( true);
		 
		final int start = topOffset ;

		if (leaveCount > 0) {
			// 移除滑出的View
			detachViewsFromParent(start, leaveCount);
			removeSkippedScrapViews(getRecycler());
		}

		// 如果没有显示滚动条，则将整个UI重绘
		if (!awakenScrollBars()) {
			invalidate();
		}

		// 移动所有子View
		offsetChildrenVertically(m_particalYOffset);

		// 内容向上移动时，第一个位置加上移出的数量
		if (down) {

			// Rows detached from the top shift the first visible position by their count.
			setFirstPosition(leaveCount + getFirstVisiblePosition());

		}

		final int absIncrementalDelta = Math.abs(m_particalYOffset);

		// 移动距离超过空余区域时填充空隙
		if (spaceAbove < absIncrementalDelta
				|| spaceBelow < absIncrementalDelta) {

			this.fillListGap(down);

		}

		// Select the correct view, and also make sure we are hiding the box
		// when we are not in touch more
		if (!inTouchMode && getSelectedPosition() != INVALID_POSITION) {
			final int childIndex = getSelectedPosition()
					- getFirstVisiblePosition();
			if (childIndex >= 0 && childIndex < getChildCount()) {
				updateSelectorPosition(getSelectedPosition(),
						getChildAt(childIndex));
			}
		} else if (getSelectorPosition() != -1) {
			final int childIndex = getSelectorPosition()
					- getFirstVisiblePosition();
			if (childIndex >= 0 && childIndex < getChildCount()) {
				updateSelectorPosition(INVALID_POSITION,
						getChildAt(childIndex));
			}
		} else {
			getSelectorRect().setEmpty();
		}

		 setBlockLayoutRequests( false );

		notifyItemScroll();

		// False means the rows moved rather than being stopped by an edge.
		return false;
	}

	/**
	 * Redeclared here so that the helper classes of this package (AttachCountGuard, FlingRunner,
	 * PressDownRunnable) may call these protected methods of View and ListView.
	 */
	@Override
	protected int getWindowAttachCount() {
		return super.getWindowAttachCount();
	}

	/**
	 * handleTouchMove calls this after a data change, and the tap path calls it after selecting
	 * the row, so child positions match the adapter before the next step.
	 */
	@Override
	protected void layoutChildren() {
		super.layoutChildren();
	}

}

/*
 * Filters the touch events that reach BottomSheetBehavior's onInterceptTouchEvent so that single-finger gestures
 * starting on certain player controls never get there. On a one-pointer ACTION_DOWN while the state
 * is STATE_EXPANDED, it tests whether the raw touch point lies in the on-screen bounds of any
 * view in excludedViewIds. On a hit it sets touchLocked and returns false for the rest of that
 * gesture, until ACTION_UP or ACTION_CANCEL clears the lock.
 */
package by.renrevex.tuber.player.gesture;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import by.renrevex.tuber.R;

public class CustomBottomSheetBehavior extends BottomSheetBehavior {
	// Views whose touches are left to the view itself instead of the sheet
	public final List<Integer> excludedViewIds;
	/**
	 * Set when a gesture began on an excluded view; while true, onInterceptTouchEvent returns false for every event of
	 * that gesture.
	 */
	public boolean touchLocked = false;
	/**
	 * Reused for each getGlobalVisibleRect call, so no Rect is allocated per event.
	 */
	public final Rect visibleRect = new Rect();

	public CustomBottomSheetBehavior(Context context, AttributeSet attrs) {
		super(context, attrs);
		excludedViewIds = Collections.unmodifiableList(Arrays.asList(
				R.id.viewPager,
				R.id.speed_cotrol,
				R.id.cancel,
				R.id.playback_speed,
				R.id.playback_seek_seekbar,
				R.id.horizontalScrollView,
				R.id.control_menu,
				R.id.right_menu,
				R.id.download_layout_player
		));
	}

	@Override
	public final boolean onInterceptTouchEvent(@NonNull CoordinatorLayout parent, @NonNull View sheet, @NonNull MotionEvent event) {
		// The sheet must be a FrameLayout; any other view type throws ClassCastException here.
		final View child = (FrameLayout) sheet;

		// The lock is cleared before the check below, so the event that ends a locked gesture is
		// itself forwarded to the superclass when the state is not STATE_SETTLING.
		if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
			touchLocked = false;
		}

		if (!touchLocked && getState() != STATE_SETTLING) {
			if (event.getPointerCount() == 2) {
				return super.onInterceptTouchEvent(parent, child, event);
			}

			if (getState() == STATE_EXPANDED && event.getAction() == MotionEvent.ACTION_DOWN) {
				for (int viewId : excludedViewIds) {
					View view = child.findViewById(viewId);
					if (view != null && view.getGlobalVisibleRect(visibleRect)) {
						if (visibleRect.contains((int) event.getRawX(), (int) event.getRawY())) {
							// break leaves the whole loop, so when title_container is not VISIBLE
							// no later ids are checked and the event goes to the superclass.
							if (viewId == R.id.horizontalScrollView) {
								View title = child.findViewById(R.id.title_container);
								if (title == null || title.getVisibility() != View.VISIBLE) {
									break;
								}
							}
							touchLocked = true;
							return false;
						}
					}
				}
			}
			return super.onInterceptTouchEvent(parent, child, event);
		}

		return false;
	}
}

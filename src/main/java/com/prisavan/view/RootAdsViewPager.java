/*
 * A ViewPager for ad pages that reports taps and touch state, and can have swiping turned off.
 * dispatchTouchEvent follows each gesture. Down stores the start point and signals touching. A
 * move past the touch slop marks a drag. Up signals the end of the touch and reports a tap on the
 * current page if no drag happened. Cancel only signals the end. With noScroll set, intercept and
 * touch handling return false, so the pages cannot be swiped, yet dispatch still sees every event.
 */
package com.prisavan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.ViewPager;

public class RootAdsViewPager extends ViewPager {
    /**
     * False by default, so swiping works until setNoScroll(true).
     */
    private boolean noScroll;
    private OnPageItemClickListener itemClickListener;
    private OnTouchStateListener touchStateListener;
    /**
     * How far, in pixels, a finger may move and still count as a tap.
     */
    private final int touchSlop;
    /**
     * Start point of the current gesture, in this view's coordinates.
     */
    private float downX, downY;
    /**
     * Reset on each down; once set by a move, it stays set until the next down.
     */
    private boolean dragged;

    public interface OnPageItemClickListener {
        void onItemClick(int position);
    }

    public interface OnTouchStateListener {
        void onTouchStateChanged(boolean isTouching);
    }

    public RootAdsViewPager(Context context) {
        this(context, null);
    }

    public RootAdsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    public void setOnRootAdsPagerItemClickListener(OnPageItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnRootAdsViewPagerTouchListener(OnTouchStateListener listener) {
        touchStateListener = listener;
    }

    /**
     * Watches every touch for the touch state and taps, and always consumes the gesture so a tap
     * is still seen when noScroll keeps the pager itself from handling it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragged = false;
                notifyTouchState(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Either axis alone is enough: with a slop of 8, a move of 10 px across and 0 down
                // marks a drag.
                if (Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop) {
                    dragged = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                notifyTouchState(false);
                if (!dragged && itemClickListener != null) {
                    // The page reported is the one shown when the finger lifts, not where it first
                    // touched.
                    itemClickListener.onItemClick(getCurrentItem());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture never counts as a tap.
                notifyTouchState(false);
                break;
        }
        // The pager still handles the event itself, so swiping and the child views keep working.
        super.dispatchTouchEvent(ev);
        return true;
    }

    private void notifyTouchState(boolean touching) {
        if (touchStateListener != null) {
            touchStateListener.onTouchStateChanged(touching);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && stops the ViewPager from ever seeing the gesture while noScroll is set.
        return !noScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returns false without calling the ViewPager while noScroll is set, so no drag moves the
        // pages.
        return !noScroll && super.onTouchEvent(ev);
    }
}

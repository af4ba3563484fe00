/*
 * Turns horizontal flings on a view into quote changes: onTouch passes each event to a
 * GestureDetector, and SwipeGestureListener decides whether a fling counts as a swipe. The
 * listener expects to be a DetailSwipeListener, whose activity field supplies the reader settings
 * panel and showAdjacentQuote.
 */
package app.adapter;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.listeners.DetailSwipeListener;

public class SwipeTouchListener implements View.OnTouchListener {
    public final GestureDetector gestureDetector;

    public SwipeTouchListener(Context ctx) {
        this.gestureDetector = new GestureDetector(ctx, new SwipeGestureListener());
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    public final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public final boolean onDown(MotionEvent e) {
            // Claiming the down event makes onTouch return true for it, so the view keeps
            // receiving the move and up events that onFling needs.
            return true;
        }

        @Override
        public final boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
            if (event1 != null && event2 != null) {
                try {
                    float diffX = event2.getX() - event1.getX();
                    float diffY = event2.getY() - event1.getY();
                    // For example, dx 150, dy 40 and vx 800 px/s pass as a horizontal fling and
                    // give RIGHT, dx -150 gives LEFT, and dx 90 fails the 100 px distance check.
                    if (Math.abs(diffX) > Math.abs(diffY) && Math.abs(diffX) > 100 && Math.abs(velocityX) > 100) {
                        // Only switch quotes while the reader settings panel is hidden
                        if (diffX > 0) {
                            if (((DetailSwipeListener) SwipeTouchListener.this).activity.readerSettingsLayout.getVisibility() == View.GONE || ((DetailSwipeListener) SwipeTouchListener.this).activity.readerSettingsLayout.getVisibility() == View.INVISIBLE) {
                                ((DetailSwipeListener) SwipeTouchListener.this).activity.showAdjacentQuote("RIGHT");
                            }
                        } else if (((DetailSwipeListener) SwipeTouchListener.this).activity.readerSettingsLayout.getVisibility() == View.GONE || ((DetailSwipeListener) SwipeTouchListener.this).activity.readerSettingsLayout.getVisibility() == View.INVISIBLE) {
                            ((DetailSwipeListener) SwipeTouchListener.this).activity.showAdjacentQuote("LEFT");
                        }
                        // The fling is consumed even when the settings panel is visible and no
                        // quote changes.
                        return true;
                    }
                } catch (Exception ignored) {
                }
            }
            // Null events, vertical or short flings, and any exception, including a failed cast,
            // end here and leave the event unconsumed.
            return false;
        }
    }
}

/*
 * Drags a view with the finger by centering it on the raw touch point on each move event.
 */
package app.listeners;

import android.view.MotionEvent;
import android.view.View;

public final class DragTouchListener implements View.OnTouchListener {

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        if(action == MotionEvent.ACTION_MOVE){
            // move
            view.setX(event.getRawX() - view.getWidth() / 2.0F);
            view.setY(event.getRawY() - view.getHeight() / 2.0F);
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // receives it.
        return false;
    }
}

/*
 * Moves an overlay window with the finger: ACTION_DOWN records the raw finger and window
 * positions, ACTION_MOVE turns into a drag once either offset exceeds the touch slop and then
 * pushes the new x and y to WindowManager, and UP or CANCEL ends it. Events outside a drag still
 * reach ImageView.
 */
package com.brivivan.imageview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;

import com.brivivan.application.Mapplication;

/**
 * The floating overlay icon. Dragging it moves its window; a tap or a long press without moving
 * reaches the click and long-click listeners as usual.
 */
public class MoveView extends ImageView {
    private final int touchSlop;
    private final WindowManager windowManager;
    private float downRawX;
    private float downRawY;
    private int startX;
    private int startY;
    private boolean moving = false;

    public MoveView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The layout params are shared through the application object and changed in place, so the
        // offsets written below persist between gestures.
        WindowManager.LayoutParams params = Mapplication.getInstance().getWindowParams();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downRawX = event.getRawX();
            downRawY = event.getRawY();
            startX = params.x;
            startY = params.y;
            moving = false;
            break;
        case MotionEvent.ACTION_MOVE:
            // Raw screen coordinates do not shift as the window moves. Example: down at 300, now
            // at 340 and startX 10 give dx 40 and a new x of 50.
            float dx = event.getRawX() - downRawX;
            float dy = event.getRawY() - downRawY;
            if (!moving && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
                moving = true;
                // From here on the gesture is a drag: the pending tap and long press are cancelled.
                MotionEvent cancel = MotionEvent.obtain(event);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
            }
            if (moving) {
                params.x = startX + (int) dx;
                params.y = startY + (int) dy;
                windowManager.updateViewLayout(this, params);
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // Consuming UP after a drag keeps ImageView from treating the release as a click.
            if (moving) {
                moving = false;
                return true;
            }
            break;
        }
        return super.onTouchEvent(event);
    }
}

package renroto.mirriormagicphoto.MyTouch;

import android.view.MotionEvent;
import android.view.View;

/**
 * One finger drags the view it is set on, two fingers pinch-scale it.
 */
public class MultiTouchListener implements View.OnTouchListener {

    private float lastX, lastY;
    private float lastSpacing;
    // False after a finger lifts, so the next move of the remaining finger only re-anchors.
    private boolean anchored;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // getActionMasked is used so POINTER_DOWN and POINTER_UP match whichever pointer index
        // they carry.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                anchor(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // This is the starting spacing. Each pinch move scales relative to the last
                // spacing.
                lastSpacing = spacing(view, event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                anchored = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    float spacing = spacing(view, event);
                    // The scale follows the change in spacing since the last move. Spacing 40
                    // after 20 doubles the current scale.
                    float scale = view.getScaleX() * spacing / lastSpacing;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    lastSpacing = spacing;
                } else {
                    if (anchored) {
                        // Raw coordinates, so moving the view does not move the finger's position.
                        view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                        view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
                    }
                    // The anchor is reset on every move, so each move adds only its own delta.
                    anchor(event);
                }
                break;
        }
        return true;
    }

    private void anchor(MotionEvent event) {
        lastX = event.getRawX();
        lastY = event.getRawY();
        anchored = true;
    }

    /** Distance between the first two fingers, in the parent's pixels. */
    private float spacing(View view, MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        // getX is in the view's unscaled coordinates, so multiplying by the scale gives parent
        // pixels. For example, 20 px apart at scale 2 gives 40.
        return (float) Math.sqrt(x * x + y * y) * view.getScaleX();
    }
}

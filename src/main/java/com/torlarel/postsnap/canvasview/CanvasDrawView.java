/*
 * Extends DrawView so that each finished touch gesture notifies one registered listener, which
 * CanvasViewManager uses to report drawing changes to JavaScript.
 */
package com.torlarel.postsnap.canvasview;

import android.content.Context;
import android.view.MotionEvent;

import com.divyanshu.draw.widget.DrawView;

public class CanvasDrawView extends DrawView {
    interface OnDrawingChangeListener {
        void onDrawingChanged(CanvasDrawView view);
    }

    private OnDrawingChangeListener drawingChangeListener;

    public CanvasDrawView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = super.onTouchEvent(ev);
        // Checked after the parent has handled the event and only on ACTION_UP, so the listener
        // fires once per completed stroke; with no listener set, touches are handled as usual.
        if (ev.getAction() == MotionEvent.ACTION_UP && drawingChangeListener != null) {
            drawingChangeListener.onDrawingChanged(this);
        }
        return result;
    }

    public void setOnDrawingChangeListener(OnDrawingChangeListener listener) {
        drawingChangeListener = listener;
    }
}

/*
 * Touch gesture contract: feed MotionEvents in and receive drag, fling and scale callbacks.
 */
package com.elvivia.haisi.gestures;

import android.view.MotionEvent;

public interface GestureDetector {
    boolean isScaling();
    boolean onTouchEvent(MotionEvent event);
    void setOnGestureListener(OnGestureListener listener);
}

package com.elvivia.haisi.gestures;

/**
 * The drag deltas are relative to the previous event, not to where the gesture started.
 * scaleFactor is a change relative to the previous scale step.
 */
public interface OnGestureListener {
    /**
     * 拖动
     * @param distanceX 相对于上一个x坐标的 位移量
     * @param distanceY 相对于上一个y坐标的 位移量
     */
    void onDrag(float distanceX, float distanceY);

    /**
     * 滑动
     * @param startX 滑动的开始x坐标
     * @param startY 滑动的开始y坐标
     * @param velocityX 滑动x方向的速度
     * @param velocityY 滑动y方向的速度
     */
    void onFling(float startX, float startY, float velocityX, float velocityY);
    //缩放
    void onScale(float scaleFactor, float focusX, float focusY);
}

/*
 * Lets a view be dragged by raw screen coordinates and, on release, snapped to the nearer side
 * edge. The implementer supplies its current bounds and a layout call. The interface keeps two
 * points: the press point, used for tap detection, and the last pointer point, so each move
 * applies only the change since the previous event. Mark both points on press before calling the
 * move or slide methods.
 */
package com.melvilor.app.business.main.recommend.search.wordcloud

import kotlin.math.pow

interface FloatView {

    var markLastDownX: Int
    var markLastDownY: Int
    var floatViewLastX: Int
    var floatViewLastY: Int
    var screenWidth: Int
    var screenHeight: Int

    fun floatViewMarkDownPosition(rawX: Int, rawY: Int) {
        markLastDownX = rawX
        markLastDownY = rawY
    }

    fun isMove(rawX: Int, rawY: Int, offset: Int): Boolean {
        // Straight-line distance from the press point. For example, a press at (100,100) and a
        // release at (103,104) give 5, which is not greater than an offset of 5.
        val distance = Math.sqrt((rawX - markLastDownX).toDouble().pow(2.0) + (rawY - markLastDownY).toDouble().pow(2.0))
        return distance > offset
    }

    fun floatViewMarkPosition(rawX: Int, rawY: Int) {
        floatViewLastX = rawX
        floatViewLastY = rawY
    }

    /**
     * 移动到手指落点
     */
    fun floatViewToPosition(rawX: Int, rawY: Int) {
        val mx = rawX - floatViewLastX
        val my = rawY - floatViewLastY
        val left = floatViewLeft() + mx
        val right = floatViewRight() + mx
        val top = floatViewTop() + my
        val bottom = floatViewBottom() + my
        floatViewLayout(left, top, right, bottom)
        floatViewMarkPosition(rawX, rawY)
    }

    /**
     * 滑动到靠左或靠右
     */
    fun floatViewToSlide(rawX: Int, rawY: Int) {
        val mx = rawX - floatViewLastX
        val my = rawY - floatViewLastY
        val left: Int
        val right: Int
        // The side is chosen by comparing only the left edge with half the screen width, and the
        // view's width is kept on either side.
        if (floatViewLeft() > screenWidth / 2) {
            // 向右靠拢
            left = screenWidth - (floatViewRight() - floatViewLeft())
            right = screenWidth
        } else {
            // 向左靠拢
            left = 0
            right = floatViewRight() - floatViewLeft()
        }

        // Vertical position still follows the pointer change since the last event.
        val top = floatViewTop() + my
        val bottom = floatViewBottom() + my
        floatViewLayout(left, top, right, bottom)
        floatViewMarkPosition(rawX, rawY)
    }

    fun floatViewLayout(left: Int, top: Int, right: Int, bottom: Int)
    fun floatViewLeft(): Int
    fun floatViewRight(): Int
    fun floatViewTop(): Int
    fun floatViewBottom(): Int
}

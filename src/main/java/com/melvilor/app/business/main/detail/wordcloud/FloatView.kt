package com.melvilor.app.business.main.detail.wordcloud

interface FloatView {

    var screenWidth : Int
    var screenHeight : Int
    var floatViewLastX : Int
    var floatViewLastY : Int
    var markLastDownX : Int
    var markLastDownY : Int


    /**
     * 记录触点的位置
     *
     * @param rawX 触点X坐标
     * @param rawY 触点Y坐标
     */
    fun floatViewMarkPosition(rawX: Int, rawY: Int) {
        floatViewLastX = rawX
        floatViewLastY = rawY
    }

    /**
     * 获取控件范围的最左边距离
     *
     * @return 最左边距离
     */
    fun floatViewLeft(): Int

    /**
     * 获取控件范围的最右边距离
     *
     * @return 最右边距离
     */
    fun floatViewRight(): Int

    /**
     * 获取控件范围的最上边距离
     *
     * @return 最上边距离
     */
    fun floatViewTop(): Int

    /**
     * 获取控件范围的最下边距离
     *
     * @return 最下边距离
     */
    fun floatViewBottom(): Int

    /**
     * 改变控件的范围
     *
     * @param l 左距离
     * @param t 上距离
     * @param r 右距离
     * @param b 下距离
     */
    fun floatViewLayout(l: Int, t: Int, r: Int, b: Int)

    /**
     * 记录ACTION_DOWN时触点的位置，用判定是点击事件还是滑动事件
     *
     * @param rawX 触点X坐标
     * @param rawY 触点Y坐标
     */
    fun floatViewMarkDownPosition(rawX: Int, rawY: Int) {
        markLastDownX = rawX
        markLastDownY = rawY
    }

    /**
     * 移动触点时，按照移动的距离移动控件到新位置
     *
     * @param rawX 触点X坐标
     * @param rawY 触点Y坐标
     */
    fun floatViewToPosition(rawX: Int, rawY: Int) {
        // The delta is measured from the previous event, not from the down point, so each move
        // adds only its own step. Example: last x 100, now 112 shifts the view 12 px right.
        val dX: Int = rawX - floatViewLastX
        val dY: Int = rawY - floatViewLastY
        val l = floatViewLeft() + dX
        val r = floatViewRight() + dX
        val t = floatViewTop() + dY
        val b = floatViewBottom() + dY
        floatViewLayout(l, t, r, b)
        // 标记当前位置，为下次动作比较
        floatViewMarkPosition(rawX, rawY)
    }

    /**
     * 移动触点后抬起，此时将控件移动贴近屏幕边缘
     *
     * @param rawX 触点X坐标
     * @param rawY 触点Y坐标
     */
    fun floatViewToSlide(rawX: Int, rawY: Int) {
        val dX = rawX - floatViewLastX
        val dY = rawY - floatViewLastY
        val l: Int
        val r: Int
        val t: Int
        val b: Int
        t = floatViewTop() + dY
        b = floatViewBottom() + dY
        //判断距离是左靠还是右靠
        //如果的距离大于全屏宽度的一半，放到右侧，否则放到左侧
        if (floatViewLeft() > screenWidth / 2) {
            l = screenWidth - (floatViewRight() - floatViewLeft())
            r = screenWidth
        } else {
            l = 0
            r = floatViewRight() - floatViewLeft()
        }
        //告知控件 执行自身数据变化
        floatViewLayout(l, t, r, b)
        // 标记当前位置，为下次动作比较
        floatViewMarkPosition(rawX, rawY)
    }

    /**
     * 判定是否是拖动还是点击事件
     *
     * @param rawX 触点X坐标
     * @param rawY 触点Y坐标
     * @param offset 允许移动的最小值
     * @return true-拖动，false-点击
     */
    fun isMove(rawX: Int, rawY: Int, offset: Int): Boolean {
        // This is the straight-line distance from the down point, and it must strictly exceed
        // offset. Example: dx 3 and dy 4 give 5, which is not over 5, so it counts as a click.
        return Math.sqrt(
            Math.pow(
                (rawX - markLastDownX).toDouble(),
                2.0
            ) + Math.pow((rawY - markLastDownY).toDouble(), 2.0)
        ) > offset
    }
}

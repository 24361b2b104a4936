/*
 * Image view the user can drag, which snaps to the nearer side edge on release. The arithmetic
 * comes from FloatView's default methods. On down it records the start point, on move it shifts by
 * each step's delta, and on up it snaps and then decides between a click and a drag.
 */
package com.melvilor.app.business.main.detail.wordcloud

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView

/**
 *
 * 描述 文档详情页词云 悬浮按钮
 */
class WordCloudButtonView: AppCompatImageView,FloatView {

    override var screenWidth = 0
    override var screenHeight = 0
    override var floatViewLastX = 0
    override var floatViewLastY = 0
    override var markLastDownX = 0
    override var markLastDownY = 0


    constructor(context: Context) : this(context,null)
    constructor(context: Context,attrs :AttributeSet?): this(context,attrs,-1)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        val dm = context.resources.displayMetrics
        screenWidth = dm.widthPixels
        screenHeight = dm.heightPixels
    }

    override fun floatViewLeft(): Int {
        return getLeft()
    }

    override fun floatViewRight(): Int {
        return getRight()
    }

    override fun floatViewTop(): Int {
        return getTop()
    }

    override fun floatViewBottom(): Int {
        return getBottom()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {

        val action = event.action
        val rawX = event.rawX.toInt()
        val rawY = event.rawY.toInt()
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                // Stops the parent from taking over the gesture, so later MOVE and UP events reach
                // this view.
                parent.requestDisallowInterceptTouchEvent(true)
                floatViewMarkPosition(rawX, rawY) //标记手指所在的X坐标和Y坐标
                floatViewMarkDownPosition(rawX, rawY) //保存ACTION_DOWN事件发生时的触点的坐标
            }

            MotionEvent.ACTION_MOVE ->
                floatViewToPosition(rawX, rawY)

            MotionEvent.ACTION_UP -> {
                // This snaps even on a click. With screenWidth 1080 and left 600, 600 > 540, so
                // the view moves flush right and keeps its width.
                floatViewToSlide(rawX, rawY)
                // Down (100,200) and up (103,204) are 5 px apart, which is not more than 5, so
                // this counts as a click.
                if(!isMove(rawX, rawY, 5)){
                    //如果按下和抬起时距离小于制定距离，则认定为点击事件
                    performClick()
                    return false
                }
                return true
            }
        }
        return true
    }

    override fun floatViewLayout(l: Int, t: Int, r: Int, b: Int) {
        layout(l, t, r, b) //这个方法是傻瓜移动，没有边界判定
    }
}

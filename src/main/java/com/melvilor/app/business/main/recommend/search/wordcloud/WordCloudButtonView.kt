/*
 * An image view that the user can drag around the screen and that snaps to the left or right edge
 * on release. It reuses FloatView's logic by exposing its own layout bounds. Touches go press,
 * then moves, then release. A release within 5 pixels of the press counts as a tap and fires a
 * click.
 */
package com.melvilor.app.business.main.recommend.search.wordcloud

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView

class WordCloudButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : AppCompatImageView(context, attrs, defStyleAttr), FloatView {
    override var markLastDownX: Int = 0
    override var markLastDownY: Int = 0
    override var floatViewLastX: Int = 0
    override var floatViewLastY: Int = 0
    override var screenWidth: Int = 0
    override var screenHeight: Int = 0

    /**
     * Screen size is read once at construction from the display metrics. The slide uses this
     * width, so a later size change is not picked up.
     */
    init {
        val dm = context.resources.displayMetrics
        screenWidth = dm.widthPixels
        screenHeight = dm.heightPixels
    }


    override fun floatViewLayout(left: Int, top: Int, right: Int, bottom: Int) {
        layout(left, top, right, bottom)
    }

    override fun floatViewLeft(): Int {
        return left
    }

    override fun floatViewRight(): Int {
        return right
    }

    override fun floatViewTop(): Int {
        return top
    }

    override fun floatViewBottom(): Int {
        return bottom
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Stops the parent from intercepting the gesture, so the following moves reach
                // this view.
                parent.requestDisallowInterceptTouchEvent(true)
                // Both points are set to the press point, so the first move's change starts at
                // zero and the tap check has its reference.
                floatViewMarkPosition(event.rawX.toInt(), event.rawY.toInt())
                floatViewMarkDownPosition(event.rawX.toInt(), event.rawY.toInt())
            }
            MotionEvent.ACTION_MOVE -> {
                floatViewToPosition(event.rawX.toInt(), event.rawY.toInt())
            }
            MotionEvent.ACTION_UP -> {
                val rawX = event.rawX.toInt()
                val rawY = event.rawY.toInt()
                floatViewToSlide(rawX, rawY)
                if (!isMove(rawX, rawY, 5)) {
                    performClick()
                    return false
                }
            }
        }
        return true
    }
}

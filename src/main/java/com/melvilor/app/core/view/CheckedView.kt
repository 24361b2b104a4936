/*
 * An image view that keeps a checked flag and shows it through the drawable state, so a selector
 * drawable can draw both states. Only setChecked changes the flag: it refreshes the drawable and
 * notifies the listeners. toggle and a tap with no click listener both go through it.
 */
package com.melvilor.app.core.view

import android.content.Context
import android.util.AttributeSet
import android.widget.Checkable
import androidx.appcompat.widget.AppCompatImageView

/**
 * A checkable image: its drawable shows android:state_checked. A tap toggles it only while no
 * OnClickListener is set; a caller that sets one decides the new state itself.
 */
class CheckedView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr), Checkable {

    private var checked = false
    private val onCheckedChangeListeners = ArrayList<(view: CheckedView, isChecked: Boolean) -> Unit>()

    init {
        isClickable = true
    }

    override fun isChecked(): Boolean = checked

    override fun setChecked(checked: Boolean) {
        // Setting the current state again returns here, so listeners hear only real changes.
        if (this.checked == checked) return
        this.checked = checked
        refreshDrawableState()
        // Iterating over a copy lets a listener add another listener during the callback without
        // disturbing the loop.
        onCheckedChangeListeners.toList().forEach { it(this, checked) }
    }

    override fun toggle() {
        isChecked = !checked
    }

    override fun performClick(): Boolean {
        // The toggle happens before super.performClick, so checked-change listeners run before any
        // click handling.
        if (!hasOnClickListeners()) toggle()
        return super.performClick()
    }

    fun addOnCheckedChangeListener(listener: (view: CheckedView, isChecked: Boolean) -> Unit) {
        onCheckedChangeListeners.add(listener)
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // One extra slot is reserved, which mergeDrawableStates fills with state_checked.
        val state = super.onCreateDrawableState(extraSpace + 1)
        if (checked) mergeDrawableStates(state, intArrayOf(android.R.attr.state_checked))
        return state
    }
}

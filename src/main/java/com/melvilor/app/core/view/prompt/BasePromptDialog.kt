/*
 * Base dialog fragment that applies a no-title style with the theme passed in. It inflates the
 * layout the subclass names and passes the inflated view to bindView. Subclasses also decide
 * whether a touch outside the dialog cancels it.
 */
package com.melvilor.app.core.view.prompt

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

abstract class BasePromptDialog(var styles: Int) :
    DialogFragment() {

    private val DEFAULT_DIM = 0.2f
    open val cancelOutside = false

    abstract val layoutRes: Int
    abstract fun bindView(v: View)

    open fun getDimAmount() = DEFAULT_DIM

    open fun getHeight() = ViewGroup.LayoutParams.MATCH_PARENT

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
            DialogFragment.STYLE_NO_TITLE,
            styles
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A window feature must be requested before content is set. If there is no dialog or
        // window, the elvis throws, so this fragment has to be shown as a dialog.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE) ?: throw NullPointerException()
        dialog?.setCanceledOnTouchOutside(cancelOutside)
        val v: View = inflater.inflate(layoutRes, container, false)
        bindView(v)
        return v
    }

    fun show(fragmentManager: FragmentManager) {
        show(fragmentManager, "BasePromptDialog")
    }

}

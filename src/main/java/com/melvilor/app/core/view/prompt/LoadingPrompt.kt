package com.melvilor.app.core.view.prompt

import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.melvilor.app.R

/**
 * msg is read in bindView, so changing it after the view is bound has no effect. It is kept in the
 * arguments, and the no-argument constructor lets the fragment manager restore the prompt.
 */
class LoadingPrompt() : BasePromptDialog(R.style.PromptDialogStyle) {

    lateinit var mFragmentManager: FragmentManager
    var msg: String
        get() = arguments?.getString("msg") ?: ""
        set(value) { (arguments ?: Bundle().also { arguments = it }).putString("msg", value) }

    constructor(mFragmentManager: FragmentManager, msg: String) : this() {
        this.mFragmentManager = mFragmentManager
        this.msg = msg
    }


    override val layoutRes = R.layout.loading_dialog

    override fun bindView(v: View) {
        val icon = v.findViewById<ImageView>(R.id.loading_icon)
        val title = v.findViewById<TextView>(R.id.loading_title)
        // The rotation restarts whenever the view is recreated.
        icon.startAnimation(AnimationUtils.loadAnimation(v.context, R.anim.loading_rotat))
        title.text = msg
    }

    /**
     * Returns this so the caller can keep the prompt and dismiss it later.
     */
    fun show(): LoadingPrompt {
        show(mFragmentManager)
        return this
    }
}

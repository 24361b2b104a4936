package com.melvilor.app.core.view.prompt

import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.melvilor.app.R

/**
 * msg is read in bindView, so changing it after the view is bound has no effect.
 */
class LoadingPrompt(
    var mFragmentManager: FragmentManager,
    var msg: String

) : BasePromptDialog(R.style.PromptDialogStyle) {


    override val layoutRes = R.layout.loading_dialog

    override fun bindView(v: View) {
        val icon = v.findViewById<ImageView>(R.id.loading_icon)
        val title = v.findViewById<TextView>(R.id.loading_title)
        // The rotation restarts whenever the view is recreated.
        val mAnimation = AnimationUtils.loadAnimation(v.context, R.anim.loading_rotat)
        icon.startAnimation(mAnimation)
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

package com.melvilor.app.core.view.link

import android.view.View

/**
 * Called with the link text that was tapped.
 */
interface OnLinkClickListener {
    fun onClick(view: View, content: String)
}

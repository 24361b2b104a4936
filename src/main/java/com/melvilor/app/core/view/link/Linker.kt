/*
 * Marks link texts inside a TextView's content. The Builder collects the content, the target view,
 * the link strings, an optional colour and click listeners. apply() then writes a SpannableString
 * with one LinkSpan per match. A click passes the matched link text to every listener, so a single
 * listener can tell links apart by that string.
 */
package com.melvilor.app.core.view.link

import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

/**
 * Colours every occurrence of the given link texts in a TextView's content and makes them
 * clickable.
 */
class Linker private constructor() {

    class Builder {
        private var content = ""
        private var textView: TextView? = null
        private val links = ArrayList<String>()
        private var linkColor: Int? = null
        private val listeners = ArrayList<OnLinkClickListener>()

        fun content(content: String) = apply { this.content = content }

        fun textView(textView: TextView) = apply { this.textView = textView }

        fun links(links: List<String>) = apply { this.links.addAll(links) }

        fun links(link: String) = apply { this.links.add(link) }

        fun linkColor(color: Int) = apply { this.linkColor = color }

        fun addOnLinkClickListener(listener: OnLinkClickListener) = apply { listeners.add(listener) }

        /**
         * Sets the content on the TextView with the links marked.
         */
        fun apply() {
            // Without a TextView, apply does nothing.
            val textView = textView ?: return
            val text = SpannableString(content)
            // An empty link would match everywhere, so it marks nothing.
            links.filter { it.isNotEmpty() }.forEach { link ->
                var start = content.indexOf(link)
                // The search resumes after the end of each match, so matches of one link never
                // overlap: in "aaaa" the link "aa" is marked at 0 and 2.
                while (start >= 0) {
                    text.setSpan(LinkSpan(link), start, start + link.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    start = content.indexOf(link, start + link.length)
                }
            }
            textView.text = text
            // LinkMovementMethod is what routes touches to ClickableSpan.onClick. With no
            // listeners it is left unset, and the links are only coloured.
            if (listeners.isNotEmpty()) textView.movementMethod = LinkMovementMethod.getInstance()
        }

        private inner class LinkSpan(private val link: String) : ClickableSpan() {
            override fun onClick(widget: View) {
                listeners.forEach { it.onClick(widget, link) }
            }

            override fun updateDrawState(ds: TextPaint) {
                // With no colour set, ClickableSpan's default drawing keeps the TextPaint link
                // colour. The underline is turned off either way.
                linkColor?.let { ds.color = it } ?: super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }
    }
}

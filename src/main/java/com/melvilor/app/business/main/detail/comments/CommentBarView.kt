/*
 * A bottom bar for comments that inflates view_comment in either constructor. It exposes the
 * comment label, comment button, bookmark toggle and share button so callers can attach listeners
 * and state. The setters are private, so the four references always point into this bar's own
 * inflated layout.
 */
package com.melvilor.app.business.main.detail.comments

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.melvilor.app.R
import com.melvilor.app.core.view.CheckedView

class CommentBarView : FrameLayout{
    /**
     * Both constructors call initView, so all four are assigned before construction ends and can
     * be read at any later time.
     */
    lateinit var tv_comment : TextView
        private set
    lateinit var btn_comment : ImageView
        private set
    lateinit var cb_bookmark : CheckedView
        private set
    lateinit var btn_share : ImageView
        private set

    constructor(context : Context) : super(context){
        initView()
    }

    constructor(context : Context,attrs : AttributeSet?) : super(context,attrs){
        initView()
    }
     private fun initView(){
         val view = LayoutInflater.from(context).inflate(R.layout.view_comment, this, false)
         tv_comment = view.findViewById(R.id.tv_comment)
         btn_comment = view.findViewById(R.id.btn_comment)
         cb_bookmark = view.findViewById(R.id.cb_bookmark)
         btn_share = view.findViewById(R.id.btn_share)
         addView(view)
     }

}

/*
 * Builds a vertical list of document titles for one SquareDocVo. loadSquareDoc stores the value
 * and rebuilds the children in a collapsed form: at most two TitleView rows, plus one
 * TitleMoreView when there are three or more docs. Clicking that "more" entry calls back into the
 * outer view's showAllTitleView, which rebuilds the list with a row for every doc. Both build
 * paths read the shared squareDocVo field, and each TitleView opens the detail screen for its own
 * doc when clicked.
 */
package com.melvilor.app.business.main.square

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat

import com.alibaba.android.arouter.launcher.ARouter
import com.melvilor.app.R
import com.melvilor.app.remote.bean.DocDto

/**
 * 描述:广场文档标题栏
 */

class SquareTitleView : LinearLayoutCompat {
    /**
     * Read again by showAllTitleView, so it must stay the same value that built the collapsed
     * list; a null value or null doc list leaves the view empty.
     */
    var squareDocVo: SquareDocVo?=null
    var childDescView: TitleMoreView?=null
    constructor(context: Context):this(context,null)
    constructor(context: Context, attrs: AttributeSet?):super(context, attrs) {
        initView()
    }
    private fun initView(){
        layoutParams=ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        orientation=LinearLayoutCompat.VERTICAL
    }
    fun loadSquareDoc(squareDocVo: SquareDocVo){
        this.squareDocVo=squareDocVo
        createDescView()
    }
    fun clearView(){
        removeAllViews()
    }
    // Shows the first two titles, then a "more" entry that expands to all titles
    private fun createDescView(){
        // Clears first so that calling loadSquareDoc again replaces the old rows instead of adding
        // to them.
        clearView()
        // Example: 5 docs give rows for index 0 and 1, the more entry at index 2, and nothing for
        // 3 and 4, so 3 children; 2 docs give just 2 rows and no more entry.
        squareDocVo?.doc?.forEachIndexed { index, doc ->
            when(index){
                0,1->{
                    createView(doc)
                }
                2->{
                    // The outer view is passed in so the entry's click can reach the private
                    // showAllTitleView.
                    addView(TitleMoreView(this,context))
                }
            }
        }
    }
    private fun createView(doc:DocDto){
        val childView= TitleView(this,context)
        childView.data=doc
        childView.tv_title.text=doc.title
        addView(childView)
    }
    /**
     * Replaces the collapsed list, more entry included; only another loadSquareDoc call brings
     * back the collapsed form.
     */
    private fun showAllTitleView(){
        clearView()
        squareDocVo?.doc?.forEach {
            createView(it)
        }
    }
    class TitleMoreView:FrameLayout{
        private val outer:SquareTitleView
        constructor(outer: SquareTitleView, context: Context):this(outer,context,null)
        constructor(outer: SquareTitleView, context: Context, attrs: AttributeSet?):super(context, attrs) {
            this.outer=outer
            layoutParams= ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            outer.orientation=LinearLayoutCompat.VERTICAL
            // Inflated with attachToRoot false and added by hand below, after its layout params
            // and click listener are set.
            val inflate = LayoutInflater.from(context).inflate(R.layout.item_title_desc, this, false)
                .apply {
                    layoutParams=ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    setOnClickListener {
                    outer.showAllTitleView()
                }
            }
            addView(inflate)
        }
    }
    class TitleView:FrameLayout{
        private val outer:SquareTitleView
        /**
         * Set in the constructor before the row is returned, so createView can write the title
         * straight after construction.
         */
        lateinit var tv_title:TextView
        /**
         * Read only when the row is clicked, so assigning it after construction is enough; if it
         * is null, persistence_id is passed as null.
         */
        var data: DocDto?=null
        constructor(outer: SquareTitleView, context: Context):this(outer,context,null)
        constructor(outer: SquareTitleView, context: Context, attrs: AttributeSet?):super(context, attrs) {
            this.outer=outer
            layoutParams= ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val inflate = LayoutInflater.from(context).inflate(R.layout.item_title, this, false)
            inflate.layoutParams= ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            inflate.setOnClickListener {
                // greenChannel makes ARouter skip its interceptors for this navigation.
                ARouter.getInstance().build("/detail/DocDetailActivity")
                    .withString("persistence_id",data?.doc_id)
                    .greenChannel()
                    .navigation()
            }
            tv_title=inflate.findViewById(R.id.tv_title)
            addView(inflate)
        }
    }

}

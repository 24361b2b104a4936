/*
 * Shows the replies under one comment as a vertical list of rows. loadChildComment fetches the
 * reply tree for cid, stores it in commentTree and first adds one collapsed summary row whose
 * reply count is clickable. Tapping that count swaps the summary for one ChildView per reply,
 * visited depth-first so each reply sits right after the one it answers. Tapping an author name in
 * a row passes that row and its reply to replyCilckListener. The pending request is held in
 * disposables so a reload can drop it.
 */
package com.melvilor.app.business.main.detail.comments

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat

import com.blankj.utilcode.util.LogUtils
import com.melvilor.app.R
import com.melvilor.app.common.component.rx.CompositeDisposableComponent
import com.melvilor.app.core.executors.AppExecutors
import com.melvilor.app.core.helper.RxHelper
import com.melvilor.app.core.utils.TimeFormatUtils
import com.melvilor.app.remote.bean.ChildrenCommentDto
import com.melvilor.app.remote.service.StockpediaApiService

import io.reactivex.schedulers.Schedulers

import org.koin.core.KoinComponent
import org.koin.core.inject

class ChildCommentsView @JvmOverloads constructor(context: Context,attrs : AttributeSet? = null) : LinearLayoutCompat(context,attrs), CompositeDisposableComponent, KoinComponent {
    /**
     * Resolved lazily through Koin on first access.
     */
    private val stockpediaApiService by inject<StockpediaApiService>()

    /**
     * Id whose replies are fetched; set it before calling loadChildComment, since null loads
     * nothing.
     */
    var cid : String? = null
    /**
     * Root of the last fetched tree; its children are the direct replies, and each reply nests its
     * own replies.
     */
    var commentTree : ChildrenCommentDto? = null
    var childDescView  :ChildDescView? = null
    /**
     * Called with the tapped row and its reply when an author name is tapped; when null, taps do
     * nothing.
     */
    var replyCilckListener : ((view : View,child : ChildrenCommentDto) -> Unit)? = null

    init {
        initView()
    }
    private fun initView(){
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        orientation = LinearLayoutCompat.VERTICAL
        // Dividers go only between rows, not above the first or below the last.
        showDividers = SHOW_DIVIDER_MIDDLE
        dividerDrawable = context.getDrawable(R.drawable.common_item_divider2)
    }
    fun loadChildComment(){
        // Clearing first keeps repeated loads from stacking rows, and dropping the earlier request
        // keeps a previous cid's replies out; when cid is null the view is left empty.
        clearView()
        disposables.clear()
        cid?.also {
            // On success the tree replaces commentTree and the summary row is built; on failure
            // only a warning is logged and the view stays empty.
            val disposable = stockpediaApiService.getChildrenComment(it)
                .compose(RxHelper.singleToMain(Schedulers.from(AppExecutors.NETWORK.executor)))
                .subscribe({
                    commentTree = it.comment_tree
                    createDescView()
                },{
                    LogUtils.w(it.message)
                })
            disposables.add(disposable)
        }
    }
    fun clearView(){
        removeAllViews()
    }
    /**
     * Builds the summary row from commentTree; a tree with no direct replies adds nothing.
     */
    private fun createDescView(){
        childDescView = ChildDescView(context)
        commentTree?.also {
            // The total counts replies at every depth, not just direct ones, so nested replies are
            // included in the shown number.
            val count = childCommentCount(it)
            if (it.children.isNotEmpty()) {
                // Text is the first direct reply's nick_name, then fixed words around the total
                // count and a trailing ">".
                val data = "${it.children[0].nick_name}等人共${count}条回复>"
                val spannableString = SpannableString(data)
                // The span runs from the count phrase to the end of the text, so only that part
                // responds to taps.
                var start = data.indexOf("共${count}条回复>", 0, false)
                var end = start + "共${count}条回复>".length
                val clickableSpan: ClickableSpan = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                       showChildComment()
                    }

                    // Replaces the default link look with the link color and no underline.
                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = Color.parseColor("#FF127ED6")
                        ds.isUnderlineText = false
                    }

                }
                spannableString.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                // Takes the first match from index 0, which is where the text starts with this
                // name.
                start = data.indexOf("${it.children[0].nick_name}", 0, false)
                end = start + it.children[0].nick_name.length
                val span = ForegroundColorSpan(Color.parseColor("#FF127ED6"))
                spannableString.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                childDescView?.also { child->
                    child.tv_child_comment_desc?.also { tv ->
                        tv.movementMethod = LinkMovementMethod.getInstance()
                        tv.text = spannableString
                    }
                }
                addView(childDescView)
            }
        }
    }
    private fun createView(self : ChildrenCommentDto,parent : ChildrenCommentDto){
        val view = ChildView(context)
        view.data = self
        val data = "${self.nick_name}：回复@${parent.nick_name}：${self.content}"
        val spannableString = SpannableString(data)
        // The text begins with self's name, so the first match from index 0 covers it.
        var start = data.indexOf(self.nick_name,0,false)
        var end = start + self.nick_name.length
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                 replyCilckListener?.invoke(view,self)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.parseColor("#FF127ED6")
                ds.isUnderlineText = false
            }

        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        start = data.indexOf("@${parent.nick_name}",0,false)
        // The extra 1 covers the "@": for a parent named "Bo" the span covers the 3 characters
        // "@Bo".
        end = start + parent.nick_name.length + 1
        val span = ForegroundColorSpan(Color.parseColor("#FF127ED6"))
        spannableString.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        view.tv_comment_content.movementMethod = LinkMovementMethod.getInstance()
        view.tv_comment_content.text = spannableString
        // The row shows the formatted update_time of this reply.
        view.tv_comment_time.text = TimeFormatUtils.formatDateTime(self.update_time)
        addView(view)
    }
    /**
     * Drops the summary row and lists every reply; direct replies get the root as their parent, so
     * their rows name the root author after "@".
     */
    private fun showChildComment(){
        clearView()
        commentTree?.also {
           it.children.forEach { self->
               traversal(self,it)
           }
        }
    }
    // Counts all replies below the node, recursively
    private fun childCommentCount(node : ChildrenCommentDto):Int{
        // Worked example: a root with 2 replies, one of which has 3 replies of its own, gives 2 +
        // (3 + 0 + 0 + 0) + 0 = 5.
        var count = node.children.size
        if (count == 0) return 0
        node.children.forEach {
            count += childCommentCount(it)
        }
        return count
    }
    // Adds a view for the node, then for every reply beneath it in depth-first order
    private  fun traversal(self : ChildrenCommentDto,parent : ChildrenCommentDto){
        createView(self,parent)
        self.children.forEach {
            traversal(it,self)
        }
    }

    /**
     * One reply row: inflates item_child_comment into itself and keeps its content and time text
     * views; data holds the reply shown.
     */
    inner class ChildView @JvmOverloads constructor(context: Context ,attrs : AttributeSet? = null) : FrameLayout(context,attrs){
        var tv_comment_content : TextView
        var tv_comment_time : TextView
        var data : ChildrenCommentDto? = null
        init {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val view = LayoutInflater.from(context).inflate(R.layout.item_child_comment, this, false)
            view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            tv_comment_content = view.findViewById(R.id.tv_comment_content)
            tv_comment_time = view.findViewById(R.id.tv_comment_time)

            addView(view)
        }
    }

    /**
     * Summary row: inflates item_child_comment_hide into itself and keeps the text view that holds
     * the clickable summary.
     */
    inner class ChildDescView @JvmOverloads constructor(context: Context ,attrs : AttributeSet? = null) : FrameLayout(context,attrs){
        var tv_child_comment_desc : TextView
        var data : ChildrenCommentDto? = null
        init {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val view = LayoutInflater.from(context).inflate(R.layout.item_child_comment_hide, this, false)
            view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            tv_child_comment_desc = view.findViewById(R.id.tv_child_comment_desc)
            addView(view)
        }
    }

}

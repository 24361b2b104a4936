/*
 * Feeds the tag cloud view with one inflated label per WordCloudTagVo, colors each label by its
 * position and reports taps through tagOnClickListener. Callers fill datas directly and then
 * notify the cloud of the change.
 */
package com.melvilor.app.business.main.recommend.search.wordcloud

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.melvilor.app.R
import com.moxun.tagcloudlib.view.TagsAdapter

class WordCloudTagsAdapter : TagsAdapter() {

    /**
     * The setter is private, so the list object itself stays fixed, but callers can add to it or
     * clear its contents.
     */
    var datas = arrayListOf<WordCloudTagVo>()
        private set
    var tagOnClickListener: ((WordCloudTagVo, Int) -> Unit)? = null
    override fun getPopularity(position: Int): Int {
        // Positions cycle through popularity 0 to 8, so position 10 gives 1. This matches the nine
        // background colors chosen by the same modulus.
        return position % 9
    }

    override fun onThemeColorChanged(view: View, themeColor: Int) {

    }

    override fun getView(context: Context?, position: Int, parent: ViewGroup?): View {
        // The view is inflated without a parent, so the layout root's own layout parameters are
        // not applied.
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_list_word_cloud_tag, null, false)
        val tvTagName = itemView.findViewById<TextView>(R.id.tv_tag_name)
        setBackground(tvTagName, position)
        tvTagName.gravity = Gravity.CENTER
        tvTagName.text = datas[position].tag_name
        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The item is looked up by the captured position at tap time, not when the view
                // was built.
                tagOnClickListener?.invoke(datas[position], position)
            }
        })
        return itemView
    }

    override fun getItem(position: Int): Any {
        return datas[position]
    }

    override fun getCount(): Int {
        return datas.size
    }

    private fun setBackground(view: View, position: Int) {
        when (position % 9) {
            0 -> view.setBackgroundResource(R.drawable.v_c1)
            1 -> view.setBackgroundResource(R.drawable.v_c2)
            2 -> view.setBackgroundResource(R.drawable.v_c3)
            3 -> view.setBackgroundResource(R.drawable.v_c4)
            4 -> view.setBackgroundResource(R.drawable.v_c5)
            5 -> view.setBackgroundResource(R.drawable.v_c6)
            6 -> view.setBackgroundResource(R.drawable.v_c7)
            7 -> view.setBackgroundResource(R.drawable.v_c8)
            8 -> view.setBackgroundResource(R.drawable.v_c9)
        }
    }
}

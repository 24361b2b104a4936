/*
 * Gives the TagCloudView one inflated text view for each WordCloudTagVo in datas. Background
 * drawables cycle through nine by position, and clicks go to tagOnClickListener. Callers change
 * datas in place and then must call notifyDataSetChanged.
 */
package com.melvilor.app.business.main.detail.wordcloud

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
     * Popularity cycles from 0 to 8 by position, e.g. position 11 gives 2. It uses the same
     * modulus as setBackground, so a tag's weight and its color change together.
     */
    override fun getPopularity(position: Int) = position % 9

    override fun onThemeColorChanged(view: View, themeColor: Int) {

    }

    override fun getItem(position: Int) = datas[position]

    /**
     * Inflates a new view on every call. The click handler reads datas[position] when the tag is
     * clicked, not when the view is made.
     */
    override fun getView(context: Context?, position: Int, parent: ViewGroup?): View {
        val itemView =
            LayoutInflater.from(context).inflate(R.layout.item_list_word_cloud_tag, null, false)
        val tv_tag_name = itemView.findViewById<TextView>(R.id.tv_tag_name)
        setBackground(tv_tag_name, position)
        tv_tag_name.gravity = Gravity.CENTER

        tv_tag_name.text = datas[position].tag_name

        itemView.setOnClickListener {
            tagOnClickListener?.invoke(datas[position], position)
        }

        return itemView
    }


    override fun getCount() = datas.size

    /**
     * Callers can't assign a new list because the setter is private. They mutate this one.
     */
    var datas: ArrayList<WordCloudTagVo> = arrayListOf()
        private set

    private fun setBackground(view: View, i: Int) {
        // Picks a drawable by position modulo nine, e.g. position 10 gives 1, which is v_c2.
        when (i % 9) {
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

    var tagOnClickListener: ((WordCloudTagVo, Int) -> Unit)? = null
}

/*
 * Shows each chosen Photo in an item_list_feedback_photo row by loading its uri into img_photo.
 * One Glide request manager, made from the constructor context, serves every row.
 */
package com.melvilor.app.business.main.personal.feedback

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.melvilor.app.R
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

class FeedbackPhotoAdapter(context: Context, datas: MutableList<Photo> = mutableListOf()) :
    CommonAdapter<Photo>(context, R.layout.item_list_feedback_photo, datas) {

    /**
     * Made once per adapter rather than on each bind.
     */
    private val mGlide: RequestManager = Glide.with(context)

    override fun convert(holder: ViewHolder, t: Photo, position: Int) {

        mGlide
            .load(t.uri)
            .into(holder.getView<ImageView>(R.id.img_photo))
    }

}

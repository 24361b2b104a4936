/*
 * Loads images into ImageViews with Glide, from a URL string or a resource id; the avatar variants
 * add a circular crop, and the URL variants show a placeholder while loading.
 */
package com.melvilor.app.core.view.glide

import android.content.Context
import android.widget.ImageView
import com.blankj.utilcode.util.Utils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.melvilor.app.R

object GlideUtils {

    /**
     * The default context is the application from Utils.getApp(), so the request follows the
     * application lifecycle rather than an activity's.
     */
    fun loadImage(url: String, view: ImageView, placeholder: Int = R.drawable.img_placeholder, context: Context = Utils.getApp()) {
        Glide.with(context)
            .load(url)
            .placeholder(placeholder)
            .into(view)
    }

    fun loadImage(res: Int, view: ImageView, context: Context = Utils.getApp()) {
        Glide.with(context).load(res).into(view)
    }

    /**
     * CircleCrop, applied through bitmapTransform, cuts the loaded bitmap to a circle before it is
     * set on the view.
     */
    fun loadAvatar(url: String, view: ImageView, placeholder: Int = R.drawable.default_avatar, context: Context = Utils.getApp()) {
        Glide.with(context)
            .load(url)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .placeholder(placeholder)
            .into(view)
    }

    /**
     * The resource-id overloads set no placeholder.
     */
    fun loadAvatar(res: Int, view: ImageView, context: Context = Utils.getApp()) {
        Glide.with(context).load(res).apply(RequestOptions.bitmapTransform(CircleCrop())).into(view)
    }
}

/*
 * Lets EasyPhotos draw album pictures with Glide: loadPhoto hands the Uri straight to Glide with
 * the given context, and INSTANCE is the one object to register.
 */
package com.melvilor.app.core.view.glide;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.huantansheng.easyphotos.engine.ImageEngine;

/**
 * EasyPhotos' image loader, drawing the album's pictures with Glide.
 */
public final class GlideEngine implements ImageEngine {

    public static final GlideEngine INSTANCE = new GlideEngine();

    private GlideEngine() {
    }

    @Override
    public void loadPhoto(Context context, Uri uri, ImageView imageView) {
        Glide.with(context).load(uri).into(imageView);
    }
}

// Stand-in for the EasyPhotos library (com.huantansheng.easyphotos), written for this app from its
// call sites: the image loader the app hands to the album, which draws each picture's thumbnail with it.
package com.huantansheng.easyphotos.engine;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageEngine {
    void loadPhoto(Context context, Uri uri, ImageView imageView);
}

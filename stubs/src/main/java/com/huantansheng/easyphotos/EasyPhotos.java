// Stand-in for the EasyPhotos library (com.huantansheng.easyphotos), written for this app from its
// call sites: opens the album (AlbumActivity) for a fragment, whose onActivityResult then gets the
// chosen photos. There is no camera entry (isShowCamera is ignored; both callers pass false).
package com.huantansheng.easyphotos;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.huantansheng.easyphotos.engine.ImageEngine;

public class EasyPhotos {

    /** The engine of the album last opened; the album draws its thumbnails with it. */
    static ImageEngine imageEngine;

    public static AlbumBuilder createAlbum(Fragment fragment, boolean isShowCamera, ImageEngine imageEngine) {
        EasyPhotos.imageEngine = imageEngine;
        return new AlbumBuilder(fragment);
    }

    public static class AlbumBuilder {
        private final Fragment fragment;
        private int count = 1;

        AlbumBuilder(Fragment fragment) {
            this.fragment = fragment;
        }

        /** The most photos that may be chosen. */
        public AlbumBuilder setCount(int count) {
            this.count = count;
            return this;
        }

        public void start(int requestCode) {
            fragment.startActivityForResult(
                    new Intent(fragment.requireContext(), AlbumActivity.class).putExtra(AlbumActivity.EXTRA_COUNT, count),
                    requestCode);
        }
    }
}

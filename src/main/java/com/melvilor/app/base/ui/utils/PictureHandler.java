/*
 * Launches the camera or an image picker with startActivityForResult and turns the returned result
 * into a file path for OnPictureListener. takePicture stores the photo's target path in this
 * instance, so the same PictureHandler must receive the result through handleActivityResult from
 * onActivityResult. The context is held weakly and only checked for presence; once it is gone,
 * results are ignored. Only request codes 1 and 2 are acted on, so the caller can pass every
 * result through.
 */
package com.melvilor.app.base.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.UriUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

public final class PictureHandler {
    private static final int TAKE_PICTURE = 1;
    private static final int CHOOSE_PICTURE = 2;

    /**
     * Used only to check that the context still exists when a result arrives.
     */
    private final WeakReference<Context> contextRef;

    /**
     * Set by takePicture and read when the camera returns without a data Uri; it lives only in
     * this instance.
     */
    private String outputPath;
    private OnPictureListener onPictureListener;

    public PictureHandler(Context context, OnPictureListener onPictureListener) {
        this.contextRef = new WeakReference<>(context);
        this.onPictureListener = onPictureListener;
    }

    public void takePicture(Activity activity) {
        File cacheDir = activity.getExternalCacheDir();
        // Without an external cache directory no camera is launched and the listener is never
        // called.
        if (cacheDir == null) return;
        String pictureDir = cacheDir.getAbsolutePath();
        if (TextUtils.isEmpty(pictureDir)) return;
        //为每次拍照指定一个独一无二的输出地址
        File fileOutput = new File(pictureDir, System.currentTimeMillis() + ".jpg");
        // The file name is the current time in milliseconds plus .jpg.
        outputPath = fileOutput.getPath();
        // A content Uri from the app's file provider: a file Uri in an intent throws on Android 7+.
        Uri outputUri = UriUtils.file2Uri(fileOutput);
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Write access is granted both through the intent flags and explicitly to each package
        // that can handle the intent.
        grantUriPermissionToIntent(activity, takePictureIntent, outputUri);
        activity.startActivityForResult(takePictureIntent, TAKE_PICTURE);
    }


    private void grantUriPermissionToIntent(Context context, Intent takePictureIntent, Uri outputUri) {
        //给所有能处理该Intent的应用授予Uri的读写权限
        List<ResolveInfo> resolveInfoList = context.getPackageManager()
                .queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resolveInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            // Both flags are combined with a bitwise OR into one grant per resolved package.
            context.grantUriPermission(packageName, outputUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
    }

    public void choosePicture(Activity activity) {
        Intent choosePictureIntent = new Intent(Intent.ACTION_GET_CONTENT);
        choosePictureIntent.setType("image/*");
        choosePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(choosePictureIntent, CHOOSE_PICTURE);
    }

    /**
     * Same as the Activity version, but the result is delivered to the fragment's
     * onActivityResult.
     */
    public void choosePicture(Fragment fragment) {
        Intent choosePictureIntent = new Intent(Intent.ACTION_GET_CONTENT);
        choosePictureIntent.setType("image/*");
        choosePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        fragment.startActivityForResult(choosePictureIntent, CHOOSE_PICTURE);
    }


    /**
     * 在{@link Activity#onActivityResult(int, int, Intent)}方法中调用
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        Context context = contextRef.get();
        if (context == null) return;
        // Cancelled results are dropped, and the listener is not called. The camera saves the
        // photo to outputPath and usually returns no data Uri; other results without one are dropped.
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == TAKE_PICTURE && (data == null || data.getData() == null)) {
            handlePictureAndNotify(outputPath);
            return;
        }
        if (data == null || data.getData() == null) return;
        if (requestCode == CHOOSE_PICTURE || requestCode == TAKE_PICTURE) {
            //将返回的Uri转换为真实的文件地址
            File pictureFile = UriUtils.uri2File(data.getData());
            String filePath = null;
            if (pictureFile != null) {
                filePath = pictureFile.getAbsolutePath();
            }
            handlePictureAndNotify(filePath);
        }
    }

    private void handlePictureAndNotify(String picturePath) {
        // Without a listener the result is dropped.
        if (onPictureListener == null) return;
        onPictureListener.onPicture(picturePath);
    }

    public interface OnPictureListener {
        void onPicture(String picturePath);
    }
}

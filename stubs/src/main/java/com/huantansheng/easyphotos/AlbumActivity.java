// Stand-in for the EasyPhotos library (com.huantansheng.easyphotos), written for this app: the album
// screen. It lists the images in the device's pictures folder (Environment.DIRECTORY_PICTURES on
// external storage), lets the user tick up to the requested count, and on "完成" returns them as an
// ArrayList<Photo> under "keyOfEasyPhotosResult". Back returns RESULT_CANCELED. The app's manifest
// declares it.
package com.huantansheng.easyphotos;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class AlbumActivity extends Activity {

    static final String EXTRA_COUNT = "count";
    private static final String RESULT_PHOTOS = "keyOfEasyPhotosResult";
    private static final List<String> IMAGE_SUFFIXES = Arrays.asList(".jpg", ".jpeg", ".png", ".gif", ".webp", ".bmp");

    private final List<Photo> photos = new ArrayList<>();
    private final ArrayList<Photo> selected = new ArrayList<>();
    private int count;
    private Button doneButton;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        count = getIntent().getIntExtra(EXTRA_COUNT, 1);
        // Only files directly inside the public Pictures folder are listed, sorted by path, and a
        // file counts as an image by its extension alone; EasyPhotos itself finds images through
        // the MediaStore, across all of the device's albums.
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                String name = file.getName().toLowerCase(Locale.ROOT);
                if (file.isFile() && IMAGE_SUFFIXES.contains(name.substring(Math.max(name.lastIndexOf('.'), 0)))) {
                    photos.add(new Photo(file.getName(), Uri.fromFile(file), file.getAbsolutePath()));
                }
            }
        }

        doneButton = new Button(this);
        doneButton.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(RESULT_PHOTOS, selected));
            finish();
        });
        adapter = new PhotoListAdapter();
        ListView list = new ListView(this);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> toggle(photos.get(position)));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(doneButton);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        updateDoneButton();
    }

    private void toggle(Photo photo) {
        if (selected.contains(photo)) {
            selected.remove(photo);
        } else if (selected.size() < count) {
            selected.add(photo);
        } else {
            Toast.makeText(this, "最多选择" + count + "张图片", Toast.LENGTH_SHORT).show();
        }
        adapter.notifyDataSetChanged();
        updateDoneButton();
    }

    private void updateDoneButton() {
        doneButton.setText("完成 (" + selected.size() + "/" + count + ")");
        doneButton.setEnabled(!selected.isEmpty());
    }

    /** One row per image: its thumbnail, drawn by the app's engine, and a check box with its name. */
    private class PhotoListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                int size = (int) (64 * getResources().getDisplayMetrics().density);
                row = new LinearLayout(AlbumActivity.this);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.addView(new ImageView(AlbumActivity.this), new LinearLayout.LayoutParams(size, size));
                CheckBox box = new CheckBox(AlbumActivity.this);
                box.setClickable(false);
                box.setFocusable(false);
                row.addView(box);
            }
            Photo photo = photos.get(position);
            CheckBox box = (CheckBox) row.getChildAt(1);
            box.setText(photo.name);
            box.setChecked(selected.contains(photo));
            EasyPhotos.imageEngine.loadPhoto(AlbumActivity.this, photo.uri, (ImageView) row.getChildAt(0));
            return row;
        }
    }
}

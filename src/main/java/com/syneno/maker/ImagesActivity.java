/*
 * Lists the device's albums from MediaStore, then the photos of a tapped album, and opens a tapped
 * photo in EditorActivity through a file Uri. One GridView shows both lists by swapping adapters.
 * A null photoAdapter means the album list is showing; onItemClick and onBackPressed both branch
 * on that. Photos are filled in by ImageLoaderTask, and each batch it hands to the listener from
 * getImagesLoadedListener is appended to the shown list. Albums are only read once the read
 * permission is granted, either at start or after the permission dialog.
 */
package com.syneno.maker;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.example.adapter.FolderAdapter;
import com.example.brush.ImageLoaderTask;
import com.example.brush.ImagesLoadedListener;
import com.example.model.KeyValue;
import com.example.model.MediaItem;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The launcher: lists the device's albums, then the photos of a tapped album, and opens a tapped
 * photo in EditorActivity.
 */
public class ImagesActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    /**
     * COLUMNS sets both the grid's column count and the cell size; MAX_ITEMS and BATCH_SIZE go
     * only to ImageLoaderTask.
     */
    private static final int MAX_ITEMS = 1000, BATCH_SIZE = 20, COLUMNS = 3;
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private GridView grid;
    private final ArrayList<MediaItem> albums = new ArrayList<>();
    private final ArrayList<MediaItem> photos = new ArrayList<>();
    private FolderAdapter photoAdapter;
    private ImageLoaderTask loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images);
        grid = (GridView) findViewById(R.id.gallery_grid);
        grid.setNumColumns(COLUMNS);
        grid.setOnItemClickListener(this);
        // Only the read permission is checked, but both are requested, with request code 1.
        if (ContextCompat.checkSelfPermission(this, PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED) {
            showAlbums();
        } else {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result, the read permission, decides; on a denial the grid stays empty.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showAlbums();
        }
    }

    // Each album is named by its bucket and shows its newest photo.
    private void showAlbums() {
        // The query sorts newest first, so the first row of each bucket is its newest photo, and
        // insertion order lists albums by their newest photo. Rows with a null bucket are skipped.
        Map<String, String> firstPhotos = new LinkedHashMap<>();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.DATA},
                null, null, MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String bucket = cursor.getString(0);
                if (bucket != null && !firstPhotos.containsKey(bucket)) {
                    firstPhotos.put(bucket, cursor.getString(1));
                }
            }
            cursor.close();
        }
        albums.clear();
        for (Map.Entry<String, String> album : firstPhotos.entrySet()) {
            MediaItem item = new MediaItem();
            item.setName(album.getKey());
            item.setPath(album.getValue());
            albums.add(item);
        }
        // Clearing photoAdapter switches onItemClick and onBackPressed to album mode.
        photoAdapter = null;
        grid.setAdapter(new FolderAdapter(this, cellSize(), albums));
    }

    private void showPhotos(String bucket) {
        photos.clear();
        // The adapter is set before the loader starts so that every batch has an adapter to
        // notify.
        photoAdapter = new FolderAdapter(this, cellSize(), photos);
        grid.setAdapter(photoAdapter);
        loader = new ImageLoaderTask(this, bucket, MAX_ITEMS, BATCH_SIZE);
        loader.execute();
    }

    /**
     * For example, a screen 1080 px wide gives 360 px cells.
     */
    private int cellSize() {
        return getResources().getDisplayMetrics().widthPixels / COLUMNS;
    }

    public ImagesLoadedListener getImagesLoadedListener() {
        return new ImagesLoadedListener() {
            @Override
            public void onImagesLoaded(ArrayList<KeyValue> result) {
                for (KeyValue image : result) {
                    MediaItem item = new MediaItem();
                    // The key is used as the file path; "/sdcard/DCIM/a.jpg" is named "a.jpg".
                    item.setPath(image.getKey());
                    item.setName(new File(image.getKey()).getName());
                    photos.add(item);
                }
                photoAdapter.notifyDataSetChanged();
            }
        };
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes albums in album mode and photos otherwise.
        if (photoAdapter == null) {
            showPhotos(albums.get(position).getName());
        } else {
            startActivity(new Intent(this, EditorActivity.class)
                    .setData(Uri.fromFile(new File(photos.get(position).getPath()))));
        }
    }

    @Override
    public void onBackPressed() {
        if (photoAdapter == null) {
            super.onBackPressed();
            return;
        }
        // loader is set whenever photoAdapter is, since both are set in showPhotos; the running
        // load is cancelled before the albums come back.
        loader.cancel(true);
        showAlbums();
    }
}

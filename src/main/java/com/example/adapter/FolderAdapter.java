/*
 * Supplies an AdapterView with one square card per MediaItem, showing the item's name with its
 * first letter upper-cased and a thumbnail that Glide loads from the item's file path. getView
 * reuses recycled rows by keeping their child views in a ViewHolder stored as the row's tag, so
 * view lookups happen only when a row is first inflated. The adapter keeps the caller's list
 * reference and sizes every card to the imageSize given at construction.
 */
package com.example.adapter;

import android.app.Activity;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.model.MediaItem;
import com.syneno.maker.R;

import java.io.File;
import java.util.ArrayList;

public class FolderAdapter extends BaseAdapter {
    private static LayoutInflater inflater;
    private Activity activity;
    private ArrayList<MediaItem> folders;
    private int imageSize;

    public FolderAdapter(Activity activity, int imageSize, ArrayList<MediaItem> folders) {
        this.activity = activity;
        this.folders = folders;
        this.imageSize = imageSize;
        // The inflater field is static, so each constructor call replaces the one all instances
        // use; the string is the value of Context.LAYOUT_INFLATER_SERVICE.
        inflater = (LayoutInflater) activity.getSystemService("layout_inflater");
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public Object getItem(int i) {
        return folders.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View row;
        ViewHolder viewHolder;
        // With no recycled row, a new one is inflated and its three child views are cached in a
        // ViewHolder; a recycled row brings its holder back through getTag.
        if (view == null) {
            viewHolder = new ViewHolder();
            row = inflater.inflate(R.layout.gallery_folder_item, viewGroup, false);
            viewHolder.card = (CardView) row.findViewById(R.id.itemreal_gall);
            viewHolder.thumbnail = (ImageView) row.findViewById(R.id.itemgall_img);
            viewHolder.title = (TextView) row.findViewById(R.id.bucket_name);
            row.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
            row = view;
        }

        // The card's current params are changed in place, e.g. an imageSize of 240 gives a 240 by
        // 240 pixel card.
        ViewGroup.LayoutParams layoutParams = viewHolder.card.getLayoutParams();
        layoutParams.width = imageSize;
        layoutParams.height = imageSize;

        String path = folders.get(position).getPath();
        try {
            String name = folders.get(position).getName();
            // A name such as "camera" is shown as "Camera"; an empty or null name throws here, and
            // the catch then returns the row with its earlier title and no new thumbnail load.
            viewHolder.title.setText(name.substring(0, 1).toUpperCase() + name.substring(1));
            Glide.with(activity.getApplicationContext()).load(Uri.fromFile(new File(path))).into(viewHolder.thumbnail);
            return row;
        } catch (Exception exception) {
            exception.printStackTrace();
            return row;
        }

    }

    private class ViewHolder {
        private CardView card;
        private TextView title;
        private ImageView thumbnail;
    }
}

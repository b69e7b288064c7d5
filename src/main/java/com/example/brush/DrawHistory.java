/*
 * Keeps a capped list of path/paint entries and an offscreen ARGB_8888 bitmap of the same size.
 * Inserting at an index discards every entry at or after it. When the list is past its cap, the
 * oldest entry is painted into the bitmap and removed, so the bitmap holds history that the list
 * no longer has.
 */
package com.example.brush;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.ArrayList;

//有以PathWithPaint为对象单位的图形缓冲区
public class DrawHistory {
    /**
     * Cap of 1000 entries, also used as the list's initial capacity.
     */
    private final int maxSize=1*1000;
    private ArrayList<PathWithPaint> items;
    private int width;
    private int height;
    private Bitmap bitmap;
    private Canvas canvas;

     public DrawHistory(Context context, int width, int height) {
        this.items = new ArrayList<PathWithPaint>(maxSize);
        this.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        this.canvas = new Canvas(bitmap);
        this.width = width;
        this.height = height;
    }


    public int getMaxSize() {
        return maxSize;
    }

    public PathWithPaint get(int index) {
        return items.get(index);
    }

    public boolean insert(int index, PathWithPaint entry) {
        // Flattening happens only when the list already holds more than maxSize entries and the
        // index is at least maxSize.
        if(this.items.size()>maxSize&&index>maxSize-1){
            canvas.drawPath(this.items.get(0).getPath(), this.items.get(0).getPaint());
            this.items.remove(0);
        }
        try {
                // Removal runs from the tail down to index, so the indices still to be removed
                // stay valid. An index past the end makes add throw, and the method returns false.
                for(int i = this.items.size()-1; i >= index; i--) {
                    this.items.remove(i);
                }
                this.items.add(index, entry);
                return true;
        }catch(IndexOutOfBoundsException e) {
            return false;
        }

    }

    public int size() {
        return items.size();
    }




    public void clear() {
        items.clear();
        // A fresh blank bitmap replaces the old one instead of erasing it. A Bitmap obtained
        // earlier from getBitmap keeps its old content.
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
    }


    public Bitmap getBitmap() {
        return this.bitmap;
    }


}

/*
 * Callback that receives each batch of image path and thumbnail pairs.
 */
package com.example.brush;

import com.example.model.KeyValue;

import java.util.ArrayList;

public interface ImagesLoadedListener {
    public void onImagesLoaded(ArrayList<KeyValue> result);
}

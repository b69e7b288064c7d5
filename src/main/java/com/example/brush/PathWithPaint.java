/*
 * Holds a Path together with the Paint used to draw it. DrawHistory stores these and draws both
 * together when flattening its oldest entry.
 */
package com.example.brush;

import android.graphics.Paint;
import android.graphics.Path;

//路径和画笔面板的实现（类似Java中的keyValue键值对）
public class PathWithPaint {

    private Path path;//路径
    private Paint paint;//画笔

    public PathWithPaint(Path path, Paint paint) {
        this.path = path;
        this.paint = paint;
    }

    public Paint getPaint() {
        return paint;
    }

    public Path getPath() {
        return path;
    }
}

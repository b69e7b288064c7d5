/*
 * Builds preset shapes into a Path supplied by the caller. Each method resets the path first, so
 * each call replaces the previous shape. The shapes that take scale are placed around (x, y),
 * sized by scale plus fixed offsets. The others span two points.
 */
package com.example.brush;

import android.graphics.Path;
import android.graphics.RectF;

public class ShapePainter {

    //以point为中心点画一个简单的样式
    public void addCrosshair( float scale,Path path,float x, float y){

        //画圆
        path.reset();
        // With scale 10 at (100,100): the circle is centered at (100,90), and the lines run at
        // x=90 from y 90 to 120, at x=100 from 89 to 130, and at x=110 from 90 to 120.
        path.addCircle(x,y-scale,scale, Path.Direction.CW);

        //画线
        path.moveTo(x-scale,y-scale);
        path.lineTo(x-scale,2*scale+y);

        //画线
        path.moveTo(x,y-1-scale);
        path.lineTo(x,3*scale+y);

        //画线
        path.moveTo(x+scale,y-scale);
        path.lineTo(x+scale,scale+10+y);
    }

    public void addCloud( float scale,Path path,float x, float y){
        path.reset();
        path.moveTo(x,y);

        // A closed loop from (x,y) through (x-w,y), (x,y+b) and (x+w,y) back to the start, with
        // w=(scale+99)/2 and b=(scale+139)/2. Scale 1 gives w=50 and b=70.
        path.cubicTo(x,y-(scale+59)/2 ,x-(scale+99)/2,y-(scale+59)/2,x-(scale+99)/2,y);
        path.cubicTo(x-(scale+99)/2,y,x-(scale+99)/2,y+(scale+59)/2,x,y+(scale+139)/2);
        path.cubicTo(x,y+(scale+139)/2 ,x+(scale+99)/2,y+(scale+59)/2,x+(scale+99)/2,y);
        path.cubicTo(x+(scale+99)/2,y-(scale+59)/2,x,y-(scale+59)/2,x,y);
    }



    public void addCircleBetween(Path path,float x1, float y1,float x2,float y2){

        // The first point is the center and the second lies on the circle. (0,0) and (3,4) give
        // radius 5.
        float radius= (float) Math.sqrt(Math.pow(Math.abs(x1-x2),2)+Math.pow(Math.abs(y1-y2),2));
        path.reset();
        path.addCircle(x1,y1, radius, Path.Direction.CCW);

    }

    public void addOval(Path path,float x1, float y1,float x2,float y2){
        RectF rect=new RectF(x1,y1,x2,y2);
        path.reset();
        path.addOval(rect, Path.Direction.CCW);

    }

    public void addDrop( float scale,Path path,float x, float y){
        path.reset();
        // Starts at a tip (scale+139)/2 above the point and returns to it. The sides bulge
        // (scale+39)/2 out and the bottom reaches (scale+40)/2 below. Scale 1 gives 70, 20 and
        // 20.5.
        path.moveTo(x,y-(scale+139)/2);

        path.cubicTo(x,y-(scale+139)/2 ,x-(scale+39)/2,y-(scale+39)/2,x-(scale+39)/2,y);
        path.cubicTo(x-(scale+39)/2,y,x-(scale+39)/2,y+(scale+39)/2,x,y+(scale+40)/2);
        path.cubicTo(x,y+(scale+40)/2 ,x+(scale+39)/2,y+(scale+39)/2,x+(scale+39)/2,y);
        path.cubicTo(x+(scale+39)/2,y,x+(scale+39)/2,y-(scale+39)/2,x,y-(scale+139)/2);
    }

    public void addRect(Path path,float x1, float y1,float x2,float y2){

        path.reset();
        path.addRect(x1,y1,x2,y2, Path.Direction.CCW);

    }

    public void addFace(float scale,Path path,float x, float y){
        path.reset();
        // Head radius is 50+scale. The eyes have radius (10+scale)/2 and sit (39+scale)/2 to each
        // side and (29+scale)/2 up, with 0.2-radius dots at their centers.
        path.addCircle(x, y,  50+scale, Path.Direction.CCW);
        path.addCircle(x-(39+scale)/2, y-(29+scale)/2,(10+scale)/2, Path.Direction.CCW);
        path.addCircle(x+(39+scale)/2, y-(29+scale)/2,(10+scale)/2, Path.Direction.CCW);
        path.addCircle(x- (39+scale)/2, y-(29+scale)/2,0.2f, Path.Direction.CCW);
        path.addCircle(x+ (39+scale)/2, y-(29+scale)/2,0.2f, Path.Direction.CCW);
        path.moveTo(x-(57+scale)/2,y+(29+scale)/2);
        path.cubicTo(x-(57+scale)/2,y+(29+scale)/2,x,y+(scale+89)/2,x+(57+scale)/2,y+(29+scale)/2);
    }






}

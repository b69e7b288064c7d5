/*
 * Loads the images of one named media-store bucket on a background thread and hands them to a
 * listener in batches. doInBackground queries the bucket newest first, finds or generates a
 * mini-thumbnail path for each row, and publishes each file/thumbnail pair. onProgressUpdate runs
 * on the UI thread, gathers the pairs in the shared images list and delivers it every batchSize
 * items. onPostExecute delivers the remainder and drops the listener.
 */
package com.example.brush;

import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.example.model.KeyValue;
import com.syneno.maker.ImagesActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ImageLoaderTask extends AsyncTask<Void, KeyValue,Void> {

    //存放相册图片的集合
    private ArrayList<KeyValue> images = new ArrayList<KeyValue>();
    //图片加载器事件回调接口对象
    private ImagesLoadedListener listener;
    private Cursor cursor = null;
    private String bucketName = null;
    private int publishedCount = 0;
    /**
     * Held weakly so the running task does not keep the context alive; each read can return null
     * once the context is collected.
     */
    private WeakReference<Context> contextRef;
    private int maxItems;
    /**
     * Number of items per listener callback. It must be non-zero, since onProgressUpdate takes
     * publishedCount modulo it.
     */
    private int batchSize;


    public ImageLoaderTask(Context context, String bucketName, int maxItems, int batchSize) {
        contextRef = new WeakReference<>(context);
        this.bucketName = bucketName;
        this.maxItems = maxItems;
        this.batchSize = batchSize;
        // Throws ClassCastException unless the context is an ImagesActivity; the listener is
        // fetched once here.
        this.listener = ((ImagesActivity)context).getImagesLoadedListener();
    }

    /*
    根据相册名从存储介质中查询图片信息
     */
    private Cursor queryBucketImages(String bucket) {
        // Exact, parameter-bound match on the bucket display name, ordered newest DATE_TAKEN
        // first. The weak context must still be reachable here.
        return contextRef.get().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " = ?",     //指定images之间为非模糊查询
                new String[]{bucket},
                MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC"); //按时间降序返回所有的select图片
    }


    /*
    从存放缩略图的存储介质中获取一张缩略图的path
     */
    private String getThumbnailPath(long imageId, Context context, String imagePath) {
        String thumbnailPath = null;
        Context ctx = contextRef.get();
        try {
            //先尝试从缩略图缓存文件中获取缩略图
            Cursor thumbCursor = MediaStore.Images.Thumbnails.queryMiniThumbnail(
                    context.getContentResolver(),
                    imageId,
                    MediaStore.Images.Thumbnails.MINI_KIND,
                    null);

            // Set when no thumbnail is cached. getThumbnail then generates and stores one and its
            // Bitmap is discarded, so the query is repeated to read the stored path.
            boolean shouldCallGetThumb = false;

            //从缩略图缓存文件中尝试获取缩略图失败
            if (thumbCursor.getCount() <= 0) {
                //生成一张缩略图
                MediaStore.Images.Thumbnails.getThumbnail(
                        ctx.getContentResolver(),
                        imageId,
                        MediaStore.Images.Thumbnails.MINI_KIND,
                        null);
                shouldCallGetThumb = true;
            }

            //重新获取缩略图
            if (shouldCallGetThumb) {
                Cursor newThumbCursor = MediaStore.Images.Thumbnails.queryMiniThumbnail(
                        context.getContentResolver(),
                        imageId,
                        MediaStore.Images.Thumbnails.MINI_KIND,
                        null);
                if (newThumbCursor != null && newThumbCursor.moveToFirst()) {
                    int dataIndex = thumbCursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
                    thumbnailPath = newThumbCursor.getString(dataIndex);
                }
                newThumbCursor.close();
            }

            //从缩略图缓存文件中成功获取缩略图
            else if (thumbCursor != null) {
                thumbCursor.moveToFirst();
                int dataIndex = thumbCursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
                thumbnailPath = thumbCursor.getString(dataIndex);
            }

            thumbCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return thumbnailPath;
    }

    //后台线程工作方法
    @Override
    public Void doInBackground(Void...params) {

        //1.查询出指定相册bucketName中的所有images,并返回指向查询结果集（cursor对象）的游标对象
        if (bucketName != null) {this.cursor = queryBucketImages(bucketName);}
        // A null bucket name or a failed query ends the task with nothing published, and
        // onPostExecute then delivers the empty list.
        if (cursor == null) return null;

        //2.获取上下文和创建加载资源的选项参数
        Context context = contextRef.get();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 6;
        options.outWidth = 120;
        options.outHeight = 120;

        //3.根据从相册的游标对象中读取image的路径
        int dataIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        int idIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);

        //将当前访问的指向设置为第一个图像
        cursor.moveToFirst();

        //4.如果相册包含image
        if (cursor != null && cursor.getCount() > 0) {

            do {
                //5.从结果集（cursor对象）中获取图像资源路径
                String filePath = cursor.getString(dataIndex);
                long itemId = cursor.getLong(idIndex);
                String thumbnailPath = null;

                //6.获取缩略图
                try {
                    // If the lookup throws CursorIndexOutOfBoundsException, a MICRO_KIND thumbnail
                    // is requested and the lookup is retried once. A second failure leaves the
                    // path null, and the image is still published.
                    thumbnailPath = getThumbnailPath(itemId, context, filePath);
                } catch (CursorIndexOutOfBoundsException e) {
                    try {
                        MediaStore.Images.Thumbnails.getThumbnail(
                                context.getContentResolver(),
                                itemId,
                                MediaStore.Images.Thumbnails.MICRO_KIND,
                                null);
                        thumbnailPath = getThumbnailPath(itemId, context, filePath);
                    } catch (Exception ie) {
                        ie.getLocalizedMessage();
                        thumbnailPath = null;
                    }
                }

                //7.如果线程任务被设置为取消，停止加载资源
                if (isCancelled()) {
                    // Cancellation is checked after each row's thumbnail work. Clearing the
                    // listener also stops progress updates still queued on the UI thread from
                    // delivering more batches.
                    cursor.close();
                    listener = null;
                    bucketName = null;
                    break;
                }

                //8.如果图片路径存在，发布给images数组
                if (filePath != null)
                    publishProgress(new KeyValue(filePath, thumbnailPath));

            } while (cursor.moveToNext());//Do-While遍历游标中的所有image
        }
        cursor.close();

        return null;
    }

    //后台线程执行完成回调方法调用，参数为后台线程方法返回的数据结果
    @Override
    public void onPostExecute(Void result) {
        super.onPostExecute(result);

        Context context = contextRef.get();
        // Delivers the remainder that did not fill a batch. For example, 25 images with batchSize
        // 10 arrive as 10, 10, then these 5. If the context has been collected, the remainder is
        // not delivered.
        if (listener != null && context != null) {
            listener.onImagesLoaded(this.images);
            // The listener receives the shared list, which is cleared right after the call, so a
            // listener that keeps the items must copy them.
            this.images.clear();
            publishedCount = 0;
        }
        if (listener != null)
            this.listener = null;
    }


    /*
    后台任务发布进度时回调此方法，传入的参数为已经加载的数据
     */
    @Override
    public void onProgressUpdate(KeyValue...image) {
        super.onProgressUpdate(image);

        Context context = contextRef.get();

        this.publishedCount++;

        if (images == null)
            images = new ArrayList<KeyValue>();

        images.add(image[0]);

        // With batchSize 3, the first two pairs only accumulate; the third makes the count
        // divisible, so all three are delivered and the count resets. While the listener or
        // context is missing, pairs keep piling up.
        if (listener != null && context != null && publishedCount > 0 && publishedCount % batchSize == 0) {
            listener.onImagesLoaded(images);
            publishedCount = 0;
            images.clear();
        }
    }
}

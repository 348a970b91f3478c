/*
 * Singleton wrapper around Glide. Each method starts from Glide.with(context), so the load follows
 * that context's lifecycle. The circular variants add CircleTransform, which crops the centre
 * square of the source and paints it as a circle into a bitmap taken from Glide's pool.
 */
package com.qf.rescue.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.io.File;

/**
 * 用 Glide 加载图片（资源、网址、本地文件），displayCirImage 显示为圆形。
 */
public class LGlideUtils {

    private static LGlideUtils instance;

    private LGlideUtils() {
    }

    /**
     * The method is synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized LGlideUtils getInstance() {
        if (instance == null) {
            instance = new LGlideUtils();
        }
        return instance;
    }

    public void displayImage(Context context, int resId, ImageView imageView) {
        Glide.with(context).load(resId).into(imageView);
    }

    public void displayImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    public void displayFileImage(Context context, String path, ImageView imageView) {
        // path must not be null, because new File(null) throws NullPointerException before Glide
        // is reached.
        Glide.with(context).load(new File(path)).into(imageView);
    }

    public void displayCirImage(Context context, int resId, ImageView imageView) {
        // A new transform is made on each call. Glide keys its cache on getId, so these instances
        // share cached circular results.
        Glide.with(context).load(resId).transform(new CircleTransform(context)).into(imageView);
    }

    public void displayCirImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).transform(new CircleTransform(context)).into(imageView);
    }

    /**
     * 取图片中间的正方形裁成圆形
     */
    private static class CircleTransform extends BitmapTransformation {

        CircleTransform(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // The square side is the shorter edge. For example, 300×200 gives size 200, x 50 and y
            // 0, so the middle 200 columns fill the circle.
            int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
            int x = (toTransform.getWidth() - size) / 2;
            int y = (toTransform.getHeight() - size) / 2;
            // A pooled bitmap of the right size is reused when one is free. Otherwise a new one is
            // allocated.
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The shader maps source pixels onto the result. Translating by (-x, -y) puts the
            // crop's top-left corner at the origin.
            BitmapShader shader = new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
            Matrix matrix = new Matrix();
            matrix.setTranslate(-x, -y);
            shader.setLocalMatrix(matrix);
            paint.setShader(shader);
            float r = size / 2f;
            // Only the disc of radius size/2 at the centre is painted. On a freshly created
            // ARGB_8888 bitmap the corners stay transparent.
            new Canvas(result).drawCircle(r, r, r, paint);
            return result;
        }

        @Override
        public String getId() {
            // This id is part of Glide's cache key. Change it if the drawing changes, or results
            // cached earlier will keep showing.
            return "LGlideUtils.CircleTransform";
        }
    }
}

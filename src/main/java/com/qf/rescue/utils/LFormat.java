/*
 * Static helpers with no shared state: string checks, a package lookup, a direct call intent,
 * ListView height measuring for lists placed inside scroll views, date parsing, zero padding,
 * picture downscaling to JPEG, and starting services in foreground mode on newer Android. The two
 * compress entry points both go through compressFile and differ only in how they build the source
 * and target paths.
 */
package com.qf.rescue.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 常用的格式判断、转换和小工具。
 */
public class LFormat {

    /** 压缩后图片的最长边 */
    private static final int MAX_PICTURE_SIDE = 1280;

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    /**
     * 手机号：1开头的11位数字
     */
    public static boolean isMobileNum(String mobile) {
        // The whole string must match: exactly 11 digits with a leading 1. A leading plus sign,
        // spaces or a 12th digit fail, and null returns false.
        return mobile != null && mobile.matches("^1\\d{10}$");
    }

    /**
     * 是否安装了微信
     */
    public static boolean isWechatAvilible(Context context) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is missing. Flags 0
            // asks for no extra details.
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 直接拨打电话
     */
    public static void callPhone(Context context, String phone) {
        // ACTION_CALL places the call without a dialer step, so the CALL_PHONE permission must
        // already be granted or startActivity throws.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, or the platform rejects the start.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 列表所有行（含分隔线）的总高度
     */
    public static int getListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return 0;
        }
        // Once the list is laid out, its width is the upper bound for rows. Before that the width
        // is 0 and rows are measured with no width limit.
        int widthSpec = listView.getWidth() > 0
                ? View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh with no recycled view, so the cost grows with
            // adapter.getCount().
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        // Dividers sit only between rows. For example, 3 rows of 50 px with a 2 px divider give
        // 150 + 2 × 2 = 154, while 0 or 1 rows add no divider.
        if (adapter.getCount() > 1) {
            totalHeight += listView.getDividerHeight() * (adapter.getCount() - 1);
        }
        return totalHeight;
    }

    /**
     * ScrollView 中的列表：高度设为所有行的总高度
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // The list must already have layout params, which it gets when it is added to a parent or
        // inflated into one.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = getListViewHeightBasedOnChildren(listView);
        // The params are set again so the list is laid out with the new height.
        listView.setLayoutParams(params);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 转为时间戳（秒），无法解析时返回0
     */
    public static long dateToStamp(String date) {
        if (isEmpty(date)) {
            return 0;
        }
        try {
            // A new formatter is made on each call because SimpleDateFormat holds mutable state.
            // The text is read in the device's default time zone.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            // getTime is in milliseconds, so dividing by 1000 gives seconds. For example, a time
            // 1,500 ms after the epoch gives 1.
            return format.parse(date).getTime() / 1000;
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * 一位数前补0，如 "3" -> "03"
     */
    public static String catchZero(String str) {
        // Only length-1 strings are padded. "12" and "" come back unchanged, and null returns
        // null.
        if (str != null && str.length() == 1) {
            return "0" + str;
        }
        return str;
    }

    /**
     * 压缩 srcPath 的图片，保存为 dstDir/dstName，返回保存的路径
     */
    public static String compressLoc(Context context, String srcPath, String dstDir, String dstName) throws IOException {
        return compressFile(srcPath, new File(dstDir, dstName));
    }

    /**
     * 压缩 dir 中的 srcName 图片，在同一目录另存为 dstName，返回保存的路径
     */
    public static String compress(Context context, String dir, String srcName, String dstName) throws IOException {
        // Source and target share the directory dir. If dstName equals srcName, the original file
        // is overwritten.
        return compressFile(new File(dir, srcName).getPath(), new File(dir, dstName));
    }

    // 按比例缩小解码后存为 JPEG
    private static String compressFile(String srcPath, File dst) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // A bounds-only decode fills outWidth and outHeight without loading pixels. If the file
        // cannot be read, both stay at or below zero.
        BitmapFactory.decodeFile(srcPath, options);
        int sampleSize = 1;
        // Doubles the sample size until the longer side fits in 1280. For example, at 4000×3000,
        // sampleSize goes 1, then 2 because 2000 is still too large, then 4 at 1000. Unreadable
        // input skips the loop.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_PICTURE_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        // When the bounds decode failed, this decode returns null too, so the IOException below
        // covers unreadable files.
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            throw new IOException("cannot decode picture " + srcPath);
        }
        File parent = dst.getParentFile();
        // Missing target directories are created before the stream opens, so FileOutputStream does
        // not fail for that reason.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(dst);
        try {
            // Always writes JPEG at quality 80, whatever the source format was. Transparency is
            // lost.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } finally {
            // The stream is closed and the bitmap recycled even when compress throws. The bitmap
            // must not be used after this point.
            out.close();
            bitmap.recycle();
        }
        return dst.getPath();
    }

    /**
     * 启动服务，8.0起以前台服务启动
     */
    public static void startService(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        // From API 26 the service starts in foreground mode. It must then call startForeground
        // within the system time limit, or the system stops it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}

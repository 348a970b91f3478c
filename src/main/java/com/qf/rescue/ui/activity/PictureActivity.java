/*
 * Shows no layout of its own. On first creation it opens the system content picker for images.
 * When the result returns, it copies the picked stream into a new file in the app cache, replies
 * with RESULT_PICTURE and the absolute path in the "filePath" extra, and finishes. A cancel, a
 * missing Uri or a failed copy all reply RESULT_CANCELED instead.
 */
package com.qf.rescue.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选择图片：打开系统图片选择器，把选中的图片复制到缓存目录，
 * 以结果码 99 返回其路径 "filePath"（TreatWorryActivity 请求码 88）。
 */
public class PictureActivity extends Activity {

	private static final int PICK_REQUEST = 1;
	/**
	 * This is public so the calling activity can compare its resultCode against it.
	 */
	public static final int RESULT_PICTURE = 99;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 重建时选择器已经打开，不再打开一次
		if (savedInstanceState == null) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, PICK_REQUEST);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// path stays null unless this request succeeded and the copy worked, and that null steers
		// the reply to RESULT_CANCELED.
		String path = null;
		if (requestCode == PICK_REQUEST && resultCode == RESULT_OK
				&& data != null && data.getData() != null) {
			path = copyPicture(data);
		}
		if (path != null) {
			Intent intent = new Intent();
			intent.putExtra("filePath", path);
			setResult(RESULT_PICTURE, intent);
		} else {
			setResult(RESULT_CANCELED);
		}
		// The activity finishes on every result path, so no empty screen is ever left behind.
		finish();
	}

	/**
	 * 复制到 cache/picture/ 下，每次一个新文件名（图片加载按路径缓存），旧文件删除。
	 */
	private String copyPicture(Intent data) {
		// Every earlier pick is deleted before the new file is written, so only one copied picture
		// is kept at a time. A path handed out for an earlier pick no longer exists after the next
		// pick.
		File dir = new File(getCacheDir(), "picture");
		dir.mkdirs();
		File[] old = dir.listFiles();
		if (old != null) {
			for (File f : old) {
				f.delete();
			}
		}
		// The timestamp name gives each pick a new path, for example pick_ followed by the current
		// milliseconds. A loader that caches by path therefore never shows the previous picture.
		File file = new File(dir, "pick_" + System.currentTimeMillis());
		try {
			InputStream in = getContentResolver().openInputStream(data.getData());
			OutputStream out = new FileOutputStream(file);
			try {
				// The stream is copied in 8 KB chunks until read returns -1 at the end of the
				// stream.
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				in.close();
				out.close();
			}
			// The absolute path is returned only after both streams have closed, so the file is
			// complete when the caller reads it.
			return file.getAbsolutePath();
		} catch (Exception e) {
			// Any exception from opening, reading or writing ends here and returns null, which
			// makes the reply RESULT_CANCELED.
			e.printStackTrace();
			return null;
		}
	}

}

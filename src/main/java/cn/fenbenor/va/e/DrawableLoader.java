/*
 * Reads image files from a path into bitmaps, wraps them in drawables sized to the screen, and
 * caches those drawables by path. loadDrawable checks the soft-reference cache first, then calls
 * loadBitmap, then createDrawable, which sets the target density from the density captured on the
 * first call and the caller's multiple. Missing files, unmounted storage, IO errors and
 * out-of-memory decoding all end in a null result.
 */
package cn.fenbenor.va.e;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class DrawableLoader {

	/**
	 * Zero until the first createDrawable call stores the display's densityDpi; later calls keep
	 * that first value.
	 */
	private static int densityDpi;

	private static Map bitmapRefs = new HashMap();
	/**
	 * Maps each path to a SoftReference of its Drawable; an entry whose drawable was reclaimed
	 * stays until that path is loaded again and overwritten.
	 */
	private static Map drawableRefs = new HashMap();

	/**
	 * 加载图片资源
	 */
	public static Bitmap loadBitmap(Context activity, String imgPath) {
		Bitmap bitmap = null;
		FileInputStream inputStream = null;
		// Nothing is read unless external storage is mounted, even for paths outside it.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			try {
				File imgFile = new File(imgPath);
				if (imgFile.exists()) {
					inputStream = new FileInputStream(imgFile);
					bitmap = BitmapFactory.decodeStream(inputStream);
				}
			} catch (IOException e) {
				bitmap = null;
			} catch (OutOfMemoryError e) {
				System.gc();
				bitmap = null;
			} finally {
				try {
					if (inputStream != null)
						inputStream.close();
				} catch (IOException ioexception) {
					// 忽略关闭异常
				}
			}
		}
		return bitmap;
	}

	public static Drawable createDrawable(Context activity, Bitmap bitmap, float multiple) {
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(metrics);

		if(densityDpi == 0)
		   densityDpi = metrics.densityDpi;

		// 按屏幕密度放大，若宽度超出屏幕则逐步缩小
		BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
		// Example with densityDpi 240 and multiple 1: the base is 240 * (240 * 1 / 240) = 240, so
		// the targets tried are 360, then 288, then 240, and the last is kept even if the image is
		// still too wide.
		bitmapDrawable.setTargetDensity(
				(int) (1.5 * (densityDpi * (densityDpi * multiple / DisplayMetrics.DENSITY_HIGH))));
		if (bitmapDrawable.getIntrinsicWidth() >= metrics.widthPixels)
			bitmapDrawable.setTargetDensity(
					(int) (1.2 * (densityDpi * (densityDpi * multiple / DisplayMetrics.DENSITY_HIGH))));

		if (bitmapDrawable.getIntrinsicWidth() >= metrics.widthPixels)
			bitmapDrawable.setTargetDensity(
					(int) (densityDpi * (densityDpi * multiple / DisplayMetrics.DENSITY_HIGH)));

		return bitmapDrawable;
	}

	/**
	 * 加载图片并缓存
	 */
	public static Drawable loadDrawable(Context activity, String imgPath,float multiple) {
		Bitmap bitmap;
		Drawable drawable;
		// 图片是否加载过
		if (drawableRefs.containsKey(imgPath)) {
			SoftReference reference = (SoftReference) drawableRefs.get(imgPath);
			drawable = (Drawable) reference.get();

			if (drawable != null)
				return drawable;

		}
		bitmap = loadBitmap(activity, imgPath);
		// A failed load is not cached, so the file is tried again on every call.
		if (bitmap == null)
			drawable = null;
		else {

			drawable = createDrawable(activity, bitmap, multiple);

			drawableRefs.put(imgPath, new SoftReference(drawable));
		}
		return drawable;
	}

}

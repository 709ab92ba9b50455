package com.briralin.salarybarcompany.utils;

import Decoder.BASE64Decoder;
import Decoder.BASE64Encoder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import cn.joy.imageselector.ImageSelectorActivity;

import com.briralin.salarybarcompany.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ImageUtils {
	/**
	 * Both openImageSelector overloads start the picker with this request code, so the caller's
	 * onActivityResult must check for it.
	 */
	public final static int REQUEST_IMAGE = 0x42;

	/**
	 * 打开图片选择器
	 * 
	 * @param activity
	 * @param single
	 *            是否单选
	 * @param cut
	 *            是否裁剪
	 */
	public static void openImageSelector(Activity activity, boolean single, boolean cut) {
		Intent intent = new Intent(activity, ImageSelectorActivity.class);
		// 选择模式：1 单选，2 多选，3 单选并裁剪
		int model = 2;
		// single with cut gives mode 3, single alone gives 1, and when single is false cut is
		// ignored and the mode stays 2.
		if (single) {
			if (cut) {
				model = 3;
			} else {
				model = 1;
			}
		}
		intent.putExtra("EXTRA_IMAGE_SELECT_MODE", model);
		intent.putExtra("EXTRA_IMAGE_SELECT_SHOW_CAMERA", true);
		intent.putExtra("EXTRA_IMAGE_SELECTOR", 1);
		activity.startActivityForResult(intent, REQUEST_IMAGE);
	}

	/**
	 * 打开图片选择器
	 * 
	 * @param activity
	 * @param fragment
	 * @param single
	 *            是否单选
	 * @param cut
	 *            是否裁剪
	 */
	public static void openImageSelector(Activity activity, Fragment fragment, boolean single, boolean cut) {
		Intent intent = new Intent(activity, ImageSelectorActivity.class);
		// 选择模式：1 单选，2 多选，3 单选并裁剪
		int model = 2;
		if (single) {
			if (cut) {
				model = 3;
			} else {
				model = 1;
			}
		}
		intent.putExtra("EXTRA_IMAGE_SELECT_MODE", model);
		intent.putExtra("EXTRA_IMAGE_SELECT_SHOW_CAMERA", true);
		intent.putExtra("EXTRA_IMAGE_SELECTOR", 1);
		// Started through the fragment, so the result arrives in the fragment's onActivityResult;
		// the activity is used only to build the Intent.
		fragment.startActivityForResult(intent, REQUEST_IMAGE);
	}

	/**
	 * 载入网络图片
	 * 
	 * @param url
	 * @param img
	 * @param square
	 *            是否是头像
	 * @param w
	 *            宽度（单位DP）
	 * @param h
	 *            高度（单位DP）
	 */
	public static void loadNetWorkImage(String url, ImageView img, boolean square, int w, int h) {
		// A null url skips binding, so the view keeps whatever it showed; w and h are converted
		// from dp to pixels, and square picks the head placeholder for both loading and failure.
		if (url != null)
			x.image().bind(img, url, new ImageOptions.Builder().setSize(DensityUtil.dip2px(w), DensityUtil.dip2px(h)).setRadius(DensityUtil.dip2px(5)).setImageScaleType(ImageView.ScaleType.CENTER_CROP).setLoadingDrawableId(
					square ? R.mipmap.img_default_head : R.mipmap.img_default_img).setFailureDrawableId(square ? R.mipmap.img_default_head : R.mipmap.img_default_img).build());
		Log.d("logg", "load image: " + url);
	}

	/**
	 * 载入网络图片
	 */
	public static void loadNetWorkImage(String url, ImageView img) {
		Log.d("logg", "load image: " + url);
		// Unlike the sized overload, this one binds without a null check, size limit or
		// placeholder images.
		x.image().bind(img, url, new ImageOptions.Builder().setRadius(DensityUtil.dip2px(5)).setImageScaleType(ImageView.ScaleType.CENTER_CROP).build());
	}

	/**
	 * 全屏显示图片
	 *
	 * @param url
	 *            图片地址
	 */
	public static void showImageFullScreen(Context context, final String url,final ImageDeleteListener listener) {
		View layout = LayoutInflater.from(context).inflate(R.layout.layout_image_fullscreen_windwos, null);
		// contains matches anywhere in the string, not only at the start; url must be non-null,
		// and the local branch caps decoding near 720 by 720 pixels.
		if (url.contains("http://") || url.contains("https://")) {
			loadNetWorkImage(url, (ImageView) layout.findViewById(R.id.imge_windows_img), false, 720, 720);
		} else {
			((ImageView) layout.findViewById(R.id.imge_windows_img)).setImageBitmap(scaleBitmap(url, 720, 720));
		}
		final PopupWindow window = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		window.setFocusable(true);
		window.setBackgroundDrawable(new BitmapDrawable());
		// Tapping anywhere on the full-screen layout closes the popup.
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
		// The delete control stays hidden unless a listener is given; onDelete runs before the
		// popup is dismissed.
		if (listener != null) {
			View deleteView = layout.findViewById(R.id.imge_windows_delete);
			deleteView.setVisibility(View.VISIBLE);
			deleteView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onDelete();
					window.dismiss();
				}
			});
		}
		window.showAsDropDown(layout, 0, 0);
	}

	/**
	 * 压缩图片
	 * 
	 * @param file
	 * @param maxWidth
	 * @param maxHeight
	 * @return
	 */
	public static Bitmap scaleBitmap(String file, int maxWidth, int maxHeight) {
		// The first decode reads only the dimensions; inSampleSize then doubles until both sides
		// fit. For a 3000 by 2000 image with 720 limits it goes 1, 2, 4, 8 and decodes at 375 by
		// 250. An unreadable file reports -1 for both sides, so the loop is skipped and the second
		// decode returns null.
		int inSampleSize = 1;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file, options);
		int srcHeight = options.outHeight;
		int srcWidth = options.outWidth;
		while (srcHeight / inSampleSize > maxHeight || srcWidth / inSampleSize > maxWidth) {
			inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = inSampleSize;
		return BitmapFactory.decodeFile(file, options);
	}

	/**
	 * 保存图片至本地
	 * 
	 * @param bm
	 * @param picName
	 * @return
	 */
	public static String saveBitmap(Bitmap bm, String picName) {
		// Returns picName only after the PNG is fully written; a null bitmap or any failure
		// returns an empty string. An existing file at picName is deleted and replaced.
		String path = "";
		if (bm != null) {
			File f = new File(picName);
			FileOutputStream fOut = null;
			try {
				// A bare file name has no parent, so this throws a NullPointerException that the
				// catch below turns into an empty result.
				if (!f.getParentFile().exists()) {
					f.getParentFile().mkdirs();
				}
				if (f.exists()) {
					f.delete();
				}
				f.createNewFile();
				fOut = new FileOutputStream(f);
				bm.compress(Bitmap.CompressFormat.PNG, 100, fOut);
				fOut.flush();
				fOut.close();
				path = picName;
			} catch (Exception e) {
				e.printStackTrace();
				// On failure the stream is closed if it was opened; path is still empty, so both
				// exits return an empty string.
				if (fOut != null)
					try {
						fOut.close();
					} catch (IOException e1) {
						return "";
					}
			}
		}
		return path;
	}

	public static String encode(byte[] bstr) {
		return new BASE64Encoder().encode(bstr);
	}

	/**
	 * Returns null when decodeBuffer throws, so callers must check the result before using it.
	 */
	public static byte[] decode(String str) {
		byte[] bt = null;
		try {
			BASE64Decoder decoder = new BASE64Decoder();
			bt = decoder.decodeBuffer(str);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bt;
	}

	/**
	 * Reads the whole file into memory in 1 KB chunks; a missing or unreadable file returns null.
	 */
	public static byte[] getHeadByte(String path) {
		byte[] head = null;
		try {
			FileInputStream fis = new FileInputStream(new File(path));

			ByteArrayOutputStream output = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			int len;
			while ((len = fis.read(b)) != -1) {
				output.write(b, 0, len);
				output.flush();
			}
			output.close();
			fis.close();
			head = output.toByteArray();
		} catch (IOException e) {
		}
		return head;
	}

	/**
	 * Passed to showImageFullScreen; a non-null listener makes the delete control visible and
	 * receives the tap.
	 */
	public interface ImageDeleteListener {
		void onDelete();
	}
}

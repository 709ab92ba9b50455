/*
 * Draws the image inside the padding, clipped to a rounded rectangle or a circle. onDraw turns the
 * drawable into a bitmap, scales and centers it like centerCrop through a BitmapShader matrix,
 * then fills the shape with that shader. The paint, matrix and rect are allocated once in init and
 * reused on every draw.
 */
package com.briralin.salarybarcompany.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Class description：圆角/圆形图片, 图片按centerCrop铺满
 */
public class RoundImageView extends ImageView {
    public static final int TYPE_ROUND = 0;//圆角(默认)
    public static final int TYPE_CIRCLE = 1;//圆形

    private int type = TYPE_ROUND;
    private float radius;
    private Paint paint;
    private Matrix matrix;
    private RectF rect;

    public RoundImageView(Context context) {
        super(context);
        init();
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        matrix = new Matrix();
        rect = new RectF();
        // The corner radius is 5dp in pixels, for example 10px at density 2; no setter changes it.
        radius = 5 * getResources().getDisplayMetrics().density;
    }

    public void setType(int type) {
        // Any value other than TYPE_CIRCLE draws the rounded rectangle.
        this.type = type;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = getBitmap(getDrawable());
        if (bitmap == null) {
            // Without a usable bitmap the normal ImageView drawing runs, so an empty or sizeless
            // drawable still shows as usual.
            super.onDraw(canvas);
            return;
        }
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int w = getWidth() - left - getPaddingRight();
        int h = getHeight() - top - getPaddingBottom();
        if (w <= 0 || h <= 0) return;

        // centerCrop: scale to cover the area, then center
        float scale = Math.max(w / (float) bitmap.getWidth(), h / (float) bitmap.getHeight());
        matrix.setScale(scale, scale);
        // Example: a 200x100 bitmap in a 100x100 area gives scale max(0.5, 1.0) = 1 and an x shift
        // of (100 - 200) / 2 = -50, so 50 pixels are cropped from each side.
        matrix.postTranslate(left + (w - bitmap.getWidth() * scale) / 2, top + (h - bitmap.getHeight() * scale) / 2);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);

        if (type == TYPE_CIRCLE) {
            // The circle uses the shorter side, so a wide view draws a centered circle with blank
            // space on either side.
            canvas.drawCircle(left + w / 2f, top + h / 2f, Math.min(w, h) / 2f, paint);
        } else {
            rect.set(left, top, left + w, top + h);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }

    // Bitmap of the drawable; other drawables are drawn into a new bitmap
    private Bitmap getBitmap(Drawable drawable) {
        if (drawable == null) return null;
        if (drawable instanceof BitmapDrawable) return ((BitmapDrawable) drawable).getBitmap();
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        // Drawables with no intrinsic size, such as a plain color, borrow the view's size.
        if (w <= 0 || h <= 0) {
            w = getWidth();
            h = getHeight();
        }
        if (w <= 0 || h <= 0) return null;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Rect bounds = drawable.copyBounds();
        drawable.setBounds(0, 0, w, h);
        drawable.draw(new Canvas(bitmap));
        // Restoring the old bounds keeps this off-screen render from moving the drawable anywhere
        // else it is drawn.
        drawable.setBounds(bounds);
        return bitmap;
    }
}

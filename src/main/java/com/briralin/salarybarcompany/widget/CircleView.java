/*
 * Draws a circular progress ring inside the measured bounds, inset by 20 px on each side: a full
 * background circle first, then, only when a text is set, a caption just above the centre, the
 * percentage just below it, and a gradient arc that starts at the top and sweeps clockwise by
 * currentCount percent. The setters only store values or change stroke widths, so the new values
 * appear on the next draw. onMeasure stores width and height in fields, and onDraw reads them to
 * place the ring and the text.
 */
package com.briralin.salarybarcompany.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.briralin.salarybarcompany.R;

public class CircleView extends View {
    private int width;
    private int height;
    private int textSize = 28;
    private int numberSize = 45;
    private Paint paint;
    private Paint bgPaint;
    private Paint textPaint;
    /**
     * Three half-transparent colours. The gradient is built with null positions, so they are
     * spread evenly along it.
     */
    private static final int[] SECTION_COLORS = {Color.parseColor("#8018caff"), Color.parseColor("#806f5bfc"), Color.parseColor("#80ff5f5f")};
    /**
     * Percentage of the ring to fill. onDraw divides it by 100, so 50 fills half the circle.
     */
    private float currentCount = 0;
    /**
     * While this is null, onDraw draws only the background circle, with no texts and no progress
     * arc.
     */
    private String text;

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);//设置画笔的锯齿效果
        // The progress stroke is 2 px narrower than the background stroke, so 1 px of background
        // shows on each side of the arc. setStroke keeps the same gap.
        paint.setStrokeWidth(23);//画笔的宽度
        paint.setStyle(Paint.Style.STROKE);//设置绘制风格
        paint.setStrokeCap(Paint.Cap.ROUND);

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setStrokeWidth(25);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeCap(Paint.Cap.ROUND);
        bgPaint.setColor(getResources().getColor(R.color.line));

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStrokeWidth(3); //画笔宽度
        textPaint.setTextAlign(Paint.Align.CENTER);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        //画圆
        RectF rectBlackBg = new RectF(0+20,0+20,width-20,height-20);

        // The background is drawn first so that the progress arc paints over it.
        canvas.drawArc(rectBlackBg, 0, 360, false, bgPaint);
        if(text!=null) {
        textPaint.setTextSize(textSize);
            textPaint.setColor(getResources().getColor(R.color.font_gary));
            Paint.FontMetrics fm1 = textPaint.getFontMetrics();
            double textH = Math.ceil(fm1.descent - fm1.ascent);
            // The baseline sits half the caption's height plus 4 px above the centre. For height
            // 200 and textH 33: (int) 33 / 2 = 16, so y = 100 - 16 - 4 = 80.
            canvas.drawText(text, width / 2, height / 2 - (int) textH / 2 - 4, textPaint);

        textPaint.setTextSize(numberSize);
            textPaint.setColor(getResources().getColor(R.color.font_red));
            Paint.FontMetrics fm2 = textPaint.getFontMetrics();
            double textH2 = Math.ceil(fm2.descent - fm2.ascent);
            // The number's baseline sits half its height plus 4 px below the centre. A float is
            // concatenated here, so 50 prints as "50.0%".
            canvas.drawText(currentCount + "%", width / 2, height / 2 + (int) textH2 / 2 + 4, textPaint);
            float section=(currentCount) / 100f;
            // The gradient's end x grows with progress. For width 200 at 50%, it runs from x 3 to
            // x 98.5, and MIRROR reflects the colours beyond that point.
            Shader shader = new LinearGradient(3, 3, (width-3)*section, height - 3, SECTION_COLORS, null, Shader.TileMode.MIRROR);
            paint.setShader(shader);
            // Angle 270 is the top of the circle. A section of 0.25 sweeps 90 degrees clockwise,
            // to the right-hand side.
            canvas.drawArc(rectBlackBg, 270, 360 * section, false, paint);
        }
    }
    //dp转px
    private int dipToPx(int dip) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Rounds half away from zero. At density 1.5, 15 dp gives 22.5 + 0.5, which truncates to
        // 23 px.
        return (int) (dip * scale + 0.5f * (dip >= 0 ? 1 : -1));
    }

    public void setText(String text) {
        this.text=text;
    }

    public void setCurrentCount(float currentCount) {
        this.currentCount = currentCount;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setNumberSize(int numberSize) {
        this.numberSize = numberSize;
    }

    public void setStroke(float stroke){
        paint.setStrokeWidth(stroke);
        bgPaint.setStrokeWidth(2+stroke);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Both an exact and an at-most width take the offered size. An unspecified width becomes
        // 0.
        if (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST) {//match_parent , accurate
            width = widthSize;
        } else {
            width = 0;
        }
        // Only an exact height uses the offered size. An at-most or unspecified height becomes 15
        // dp.
        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {//wrap_content
            height = dipToPx(15);
        } else {
            height = heightSize;
        }

        setMeasuredDimension(width, height);
    }
}

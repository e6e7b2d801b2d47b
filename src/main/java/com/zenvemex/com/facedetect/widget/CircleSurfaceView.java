/*
 * A SurfaceView that clips all its drawing to a circle and draws a yellow face-positioning prompt
 * on top. onMeasure stores the spec sizes, which draw uses to build the clip circle and onDraw
 * uses to place the text and choose its size through adjustFontSize. The translucent surface
 * format and setWillNotDraw(false) in initView let the view draw its own content over the surface.
 */
package com.zenvemex.com.facedetect.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

public class CircleSurfaceView extends SurfaceView {
    private Paint paint;
    private int measuredWidth;
    private int measuredHeight;
    private static final String TAG = "CircleSurfaceView";

    public CircleSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public CircleSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CircleSurfaceView(Context context) {
        super(context);
        initView();
    }

    private void initView(){
        setFocusable(true);
        setFocusableInTouchMode(true);
        // SurfaceView skips onDraw by default, so the prompt text would never be drawn without
        // this call.
        setWillNotDraw(false);
        setKeepScreenOn(true);
        getHolder().lockCanvas();
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Uses the spec sizes whatever the measure mode, so the view always takes the full size
        // offered by its parent.
        int mw = View.MeasureSpec.getSize(widthMeasureSpec);
        int mh = View.MeasureSpec.getSize(heightMeasureSpec);
        this.measuredWidth = mw;
        this.measuredHeight = mh;
        Log.i(TAG,"draw: widthMeasureSpec = "+mw+"  heightMeasureSpec = "+mh);
        setMeasuredDimension(mw, mh);
    }

    @Override
    public void draw(Canvas canvas) {
        Path path = new Path();
        // The circle is centered and its radius is half the width, so a 1080×1920 view clips to a
        // circle at (540, 960) with radius 540.
        path.addCircle(this.measuredWidth / 2, this.measuredHeight / 2, this.measuredWidth / 2, Path.Direction.CCW);
        // super.draw paints inside the circle only.
        canvas.clipPath(path);
        super.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint = new Paint();
        paint.setStrokeWidth(3.0f);
        paint.setColor(Color.YELLOW);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setTextSize(adjustFontSize(measuredWidth,measuredHeight));
        Log.i(TAG,"draw: width = "+measuredHeight+"  height = "+measuredWidth);
        // The text begins at a quarter of the width and at a quarter of the height plus 80 pixels,
        // which is (270, 560) for a 1080×1920 view.
        canvas.drawText("请将正脸完全放入框内",measuredWidth/4,measuredHeight/4+80,paint);

        super.onDraw(canvas);
    }

    /**
     * Chooses the text size from the width alone and ignores the height: for example 720 gives 35
     * and 1080 gives 50.
     */
    public int adjustFontSize(int width, int height) {
        if (width <= 240) {
            return 10;
        }
        if (width <= 320) {
            return 14;
        }
        if (width <= 480) {
            return 24;
        }
        if (width <= 540) {
            return 26;
        }
        if (width <= 800) {
            return 35;
        }
        return 50;
    }
}

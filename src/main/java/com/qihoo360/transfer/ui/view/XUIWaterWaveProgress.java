/*
 * Circular water-level progress view. Each draw renders a fresh bitmap with a circle in the wave
 * colour, fills it in the fill colour either completely or up to a moving sine-shaped surface, and
 * then stretches the mask bitmap over the result. setBitmap must supply the mask before the first
 * measure, because onMeasure takes the view's size from it. setPos sets the level, and the
 * animating flag selects the moving surface.
 */
package com.qihoo360.transfer.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.qihoo360.transfer.util.DensityUtil;

public class XUIWaterWaveProgress extends View {

    private Context context = null;

    Handler handler = null;
    private long frameCount = 0;
    boolean animating = false;
    
    private float amplitude = 5f;
    private float waveSpeed = 0.033f;
    private int minValue = 0;
    private int maxValue = 100;
    private int progress = 100;
    
    private int waveColor = 0xFF18644E;
    private int waveAlpha = 255;
    
    private int fillColor = 0xFF00C474;
    private int fillAlpha = 255;
    
    private Bitmap maskBitmap = null;
    
    protected Marker listener = null;

    public XUIWaterWaveProgress(Context context) {
        super(context);
        this.context = context;
        initHandler();
    }

    public XUIWaterWaveProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initHandler();
    }
    
    private void initHandler() {
        handler = new WaterWaveHandler(this, context.getMainLooper());
    }

    // create bitmap
    private Bitmap getDrawBitmap() {
        int w = getWidth();
        int h = getHeight();
        
        // createBitmap throws when the width or height is 0, so drawing needs a laid-out,
        // non-empty view.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(waveColor);
        paint.setAlpha(this.waveAlpha);
        
        // The circle's radius is half the width minus 1 dp, and it is centered in the view.
        canvas.drawCircle(w / 2, h / 2, w/2 - DensityUtil.dpToPx(context, 1), paint);
        
        // SRC_IN keeps later fill pixels only where the circle already drew, so the fill stays
        // inside the circle.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        paint.setColor(fillColor);
        paint.setAlpha(this.fillAlpha);
        
        if(!animating) {
            // Static mode fills the whole circle for any progress above minValue and leaves only
            // the wave colour at or below it.
            if(progress > minValue) {
                canvas.drawRect(0, 0, w, h, paint);
            }
        } else {
            // The frame counter wraps back to 0 after 8388607.
            frameCount = (frameCount >= 8388607L) ?
                    0 : (frameCount + 1);
    
            // This is the surface's distance from the top: height 200 with progress 50 of 0..100
            // gives 200 * (1 - 0.5) = 100. The ratio uses progress itself, not progress minus
            // minValue.
            float current = ((float)h) * (1f - ((float)progress) / (float)(maxValue - minValue));
            
            int waterLevel = (int) (current - amplitude * Math.sin((0 + frameCount * w * waveSpeed) * 2 * Math.PI / w));
            // 这一段用正玄曲线来画出波浪起伏
            for (int j = 0; j < w; j++) {
                // The wavelength equals the width, and each frame shifts the phase by width *
                // waveSpeed pixels, so with 0.033 a full cycle takes about 30 frames. Amplitude is
                // in pixels.
                int sinY = (int) (current - amplitude * Math.sin((j + frameCount * w * waveSpeed) * 2 * Math.PI / w));
                canvas.drawLine(j, sinY, j, h, paint);
            }
        }
        
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        int w = getWidth();
        int h = getHeight();
    
        Bitmap main = getDrawBitmap();
        canvas.drawBitmap(main, 0, 0, null);
        
        canvas.drawBitmap(maskBitmap,
                new Rect(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight()),
                new Rect(0, 0, getWidth(), getHeight()),
                null);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(maskBitmap.getWidth(), maskBitmap.getHeight());
    }
    
    public void setAmplitude(float size) {
        amplitude = size;
    }
    
    public void setBitmap(int resId) {
        maskBitmap = BitmapFactory.decodeResource(context.getResources(), resId);
    }
    
    public void setListener(Marker l) {
        listener = l;
    }

    public void setPos(int pos) {
        progress = pos;
    }
}

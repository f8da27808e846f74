/*
 * Draws a scrolling row of vertical bars, one pixel apart, from amplitude samples pushed in by
 * addAmplitude. The sample list is created in onSizeChanged, so samples can be added only after
 * the view has been laid out.
 */
package com.alnodor.v4;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class VisualizerView extends View {
    private Paint paint = new Paint();
    private int maxSamples;
    private int viewHeight;
    private List<Float> amplitudes;

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint.setColor(Color.BLUE);
        paint.setStrokeWidth(1f);
    }

    /**
     * Drops the oldest sample once the count reaches the width, so at most width minus one samples
     * remain. A 300 px view holds 299.
     */
    public void addAmplitude(float amplitude) {
        amplitudes.add(amplitude);
        int lineWidth = 1;
        if (amplitudes.size() * lineWidth >= maxSamples) {
            amplitudes.remove(0);
        }
    }

    public void clearAmplitudes() {
        amplitudes.clear();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // vertical center of the view; each amplitude is drawn as a line around it
        int mimic = ((viewHeight / 2));
        float x = 0;
        for (float amplitude : amplitudes) {
            // A sample of 7500 becomes a bar 100 pixels tall, centred on the middle line.
            float percentage = amplitude / 75;
            x += 1;
            float top = mimic + percentage / 2;
            float bottom = mimic - percentage / 2;
            canvas.drawLine(x, top, x, bottom, paint);
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldW, int oldH) {
        maxSamples = width;
        viewHeight = height;
        int lineWidth = 1;
        int max_samples = maxSamples / lineWidth;
        // Each size change discards all earlier samples.
        amplitudes = new ArrayList<>(max_samples);
    }

}

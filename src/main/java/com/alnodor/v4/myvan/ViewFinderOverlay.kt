package com.alnodor.v4.myvan

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.alnodor.v4.R

/**
 * Dims the whole view except a rounded cut-out, which gets a white border.
 */
class ViewFinderOverlay constructor(
    context: Context,
    attrs: AttributeSet,
) : View(context, attrs) {
    private val strokePaint: Paint
    private val backgroundPaint: Paint
    private val clearPaint: Paint
    private var finderRect: RectF? = null
    private val cornerRadius: Float

    /**
     * super.draw runs first so the overlay is painted on top of the view's own content.
     */
    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        // Nothing is overlaid until setViewFinder has computed the frame.
        if (finderRect == null) {
            return
        }
        val width = canvas.width.toFloat()
        val height = canvas.height.toFloat()

        // Draw "background". That is everywhere _but_ the finderRect.
        canvas.drawRect(0f, 0f, width, height, backgroundPaint)

        // Create "cut out" for the finderRect by drawing a transparent rounded rectangle.
        clearPaint.style = Paint.Style.FILL
        canvas.drawRoundRect(finderRect!!, cornerRadius, cornerRadius, clearPaint)

        // "Fill in" the stroke with transparency because the above will be drawn inside the strokePaint.strokeWidth
        clearPaint.style = Paint.Style.STROKE
        canvas.drawRoundRect(finderRect!!, cornerRadius, cornerRadius, clearPaint)

        // Draw the border of the viewfinder.
        canvas.drawRoundRect(finderRect!!, cornerRadius, cornerRadius, strokePaint)
    }

    // Centred frame covering 80% of the width and 65% of the height.
    fun setViewFinder() {
        // Reads the laid-out size, so this must run after layout. Before layout both values are 0
        // and the frame is empty.
        val width = width.toFloat()
        val height = height.toFloat()
        val centerX = width / 2
        val centerY = height / 2
        // Example: a 1000 x 2000 view gives halfWidth 400 and halfHeight 650, so the frame runs
        // from (100, 350) to (900, 1650).
        val halfWidth = 80 * width / 100f / 2
        val halfHeight = 65 * height / 100f / 2
        finderRect = RectF(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight)
        invalidate()
    }

    init {
        strokePaint = Paint()
        strokePaint.color = ContextCompat.getColor(context, R.color.white)
        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeWidth =
            context.resources.getDimensionPixelOffset(R.dimen.button_pressed_z_material).toFloat()
        backgroundPaint = Paint()
        backgroundPaint.color =
            ContextCompat.getColor(context, R.color.barcode_reticle_background)
        clearPaint = Paint()
        // Same width as the border, so the clearing stroke pass covers exactly the band the border
        // is drawn over.
        clearPaint.strokeWidth = strokePaint.strokeWidth
        clearPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        // The corner radius takes the same dimension as the border width.
        cornerRadius =
            context.resources.getDimensionPixelOffset(R.dimen.button_pressed_z_material).toFloat()
    }
}

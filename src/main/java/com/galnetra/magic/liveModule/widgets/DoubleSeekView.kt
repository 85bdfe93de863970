/*
 * Draws a grey track with an orange stretch between two round thumbs, and moves the thumb nearer a
 * touch. The thumbs live as fractions 0..1 of the track. startTime, endTime and the reported
 * duration scale them over minTime..maxTime, so until setRangeTime runs every time reads 0. Each
 * move and lift clamps the thumb, redraws and reports the span.
 */
package com.galnetra.magic.liveModule.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * A bar over a time range in milliseconds with two thumbs that pick a part of it; dragging either
 * thumb reports the picked part's duration.
 */
class DoubleSeekView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    interface OnRangeTimeChangedListener {
        fun onRangeTimeChanged(duration: Long)
    }

    /**
     * Thumb radius in pixels (12dp). The track is inset by it at each end, and its lines are half
     * as thick.
     */
    private val radius = 12 * resources.displayMetrics.density
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.LTGRAY; strokeWidth = radius / 2 }
    private val rangePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(255, 140, 0); strokeWidth = radius / 2 }
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(255, 140, 0) }

    private var minTime = 0L
    private var maxTime = 0L
    /** The thumbs' places as fractions of the bar, start before end. */
    private var start = 0f
    private var end = 1f
    private var dragging: Int = NONE
    private var listener: OnRangeTimeChangedListener? = null

    /** The picked part's start and end in ms. */
    val startTime: Long get() = minTime + (start * (maxTime - minTime)).toLong()
    val endTime: Long get() = minTime + (end * (maxTime - minTime)).toLong()

    fun setWidthAndWeight(width: Int) {
        layoutParams?.let {
            it.width = width
            layoutParams = it
        }
    }

    /** The bar spans min..max ms; both thumbs go back to its ends. */
    fun setRangeTime(min: Long, max: Long) {
        minTime = min
        // A max below min is raised to min, so the span and every duration become 0.
        maxTime = maxOf(min, max)
        start = 0f
        end = 1f
        invalidate()
    }

    fun setOnRangeTimeChangedListener(listener: OnRangeTimeChangedListener) {
        this.listener = listener
    }

    /**
     * At least 1, so fraction never divides by zero before the view has a width.
     */
    private fun trackWidth() = maxOf(1f, width - 2 * radius)

    /**
     * E.g. with radius 36 and width 436 the track is 364, so x 218 gives (218 - 36) / 364 = 0.5; x
     * outside the track is clamped to 0 or 1.
     */
    private fun fraction(x: Float) = ((x - radius) / trackWidth()).coerceIn(0f, 1f)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val at = fraction(event.x)
        when (event.actionMasked) {
            // Ties go to start. So when the thumbs meet, a press takes start, which can then only
            // move toward the bar's beginning.
            MotionEvent.ACTION_DOWN -> dragging = if (Math.abs(at - start) <= Math.abs(at - end)) START else END
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                if (dragging == START) start = minOf(at, end) else if (dragging == END) end = maxOf(at, start)
                if (event.actionMasked == MotionEvent.ACTION_UP) dragging = NONE
                invalidate()
                // E.g. fractions 0.25 to 0.75 over 0..60000 ms report 30000.
                listener?.onRangeTimeChanged(((end - start) * (maxTime - minTime)).toLong())
            }
            MotionEvent.ACTION_CANCEL -> dragging = NONE
        }
        // Returning true claims the gesture, so the move and up events after the down reach this
        // view.
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val y = height / 2f
        val from = radius + start * trackWidth()
        val to = radius + end * trackWidth()
        canvas.drawLine(radius, y, width - radius, y, trackPaint)
        canvas.drawLine(from, y, to, y, rangePaint)
        canvas.drawCircle(from, y, radius, thumbPaint)
        canvas.drawCircle(to, y, radius, thumbPaint)
    }

    private companion object {
        const val NONE = 0
        const val START = 1
        const val END = 2
    }
}

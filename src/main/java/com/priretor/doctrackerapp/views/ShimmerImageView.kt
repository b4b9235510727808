package com.priretor.doctrackerapp.views

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.priretor.doctrackerapp.R

/**
 * An image with a band of maskColor sweeping across it from left to right, blended with the image
 * by maskMode (src_atop, src_in, multiply or screen). intensity is the part of the band at full
 * colour and dropOff the part fading out on its edges, both as fractions of the view's width.
 */
class ShimmerImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {
    private val animationDuration: Long
    private val dropOff: Float
    private val intensity: Float
    private val maskColor: Int
    private val startDelayed: Long
    private val startOnAttach: Boolean
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val shaderMatrix = Matrix()
    private var animator: ValueAnimator? = null
    private var progress = 0f

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.ShimmerImageView)
        animationDuration = a.getInt(R.styleable.ShimmerImageView_maskSpecs_animationDuration, 1500).toLong()
        dropOff = a.getFloat(R.styleable.ShimmerImageView_maskSpecs_dropOff, 0.5f)
        intensity = a.getFloat(R.styleable.ShimmerImageView_maskSpecs_intensity, 0f)
        maskColor = a.getColor(R.styleable.ShimmerImageView_maskSpecs_maskColor, Color.WHITE)
        val maskMode = a.getInt(R.styleable.ShimmerImageView_maskSpecs_maskMode, 0)
        startDelayed = a.getInt(R.styleable.ShimmerImageView_maskSpecs_startDelayed, 0).toLong()
        startOnAttach = a.getBoolean(R.styleable.ShimmerImageView_startAnimation, false)
        a.recycle()

        // The enum values of maskSpecs_maskMode index this array.
        val modes = arrayOf(PorterDuff.Mode.SRC_ATOP, PorterDuff.Mode.SRC_IN, PorterDuff.Mode.MULTIPLY, PorterDuff.Mode.SCREEN)
        paint.xfermode = PorterDuffXfermode(modes[maskMode])
    }

    fun startAnimation() {
        animator?.cancel()
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = animationDuration
            startDelay = startDelayed
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener {
                progress = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val clear = maskColor and 0x00FFFFFF
        val positions = floatArrayOf(
            ((1f - intensity - dropOff) / 2f).coerceAtLeast(0f),
            ((1f - intensity) / 2f).coerceAtLeast(0f),
            ((1f + intensity) / 2f).coerceAtMost(1f),
            ((1f + intensity + dropOff) / 2f).coerceAtMost(1f)
        )
        paint.shader = LinearGradient(
            0f, 0f, w.toFloat(), 0f,
            intArrayOf(clear, maskColor, maskColor, clear), positions, Shader.TileMode.CLAMP
        )
    }

    override fun onDraw(canvas: Canvas) {
        if (animator == null || paint.shader == null) {
            super.onDraw(canvas)
            return
        }
        // The image and the band go into one layer, so the band blends with the image only.
        val count = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
        super.onDraw(canvas)
        // The band starts a whole width left of the view and ends a whole width right of it.
        shaderMatrix.setTranslate((progress * 2f - 1f) * width, 0f)
        paint.shader.setLocalMatrix(shaderMatrix)
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
        canvas.restoreToCount(count)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (startOnAttach) startAnimation()
    }

    override fun onDetachedFromWindow() {
        animator?.cancel()
        animator = null
        super.onDetachedFromWindow()
    }
}

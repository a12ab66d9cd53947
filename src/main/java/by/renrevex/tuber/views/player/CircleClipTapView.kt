/*
 * Draws a translucent black region against the left or right edge, bounded by a curve that bulges
 * toward the centre. The path is rebuilt from the current size, tapRadius and leftSide, at
 * construction and on every size change. Changing tapRadius or leftSide does nothing visible until
 * updateClipPath is called.
 */
package by.renrevex.tuber.views.player

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import mathutil.PathMath

class CircleClipTapView : View {
    val paint = Paint()
    val path = Path()
    var tapRadius = 80f
    var leftSide = true
    /**
     * These start as the display size and are replaced by the view's own size in onSizeChanged.
     */
    var screenWidth = 0
    var screenHeight = 0

    constructor(context: Context?, attrs: AttributeSet) : super(context, attrs) {
        requireNotNull(context) { "Context is null." }

        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true
        paint.color = 0x30000000 // черный с непрозрачностью ~19%

        val displayMetrics = context.resources.displayMetrics
        screenWidth = displayMetrics.widthPixels
        screenHeight = displayMetrics.heightPixels

        updateClipPath()
    }


    fun updateClipPath() {
        val fw = screenWidth.toFloat()
        val fh = screenHeight.toFloat()
        val r = tapRadius
        val centerX = screenWidth * 0.5f
        path.reset()
        val cornerX = if (leftSide) 0f else fw
        // k mirrors the x offsets: +1 measures from the left edge and -1 from the right.
        val k = if (leftSide) 1 else -1
        // Начинаем из верхнего угла соответствующей стороны
        path.moveTo(cornerX, 0f)
        path.lineTo(PathMath.edgeX(centerX, r, k.toFloat(), cornerX), 0f)
        // The control point sits at mid-height. With width 1080 and r 80 on the left side, its x
        // is (540+80)*1+0 = 620; on the right it is 620*-1+1080 = 460. The top and bottom
        // endpoints share one x from PathMath.edgeX.
        path.quadTo((centerX + r) * k + cornerX, fh / 2, PathMath.edgeX(centerX, r, k.toFloat(), cornerX), fh)
        // До нижнего угла
        path.lineTo(cornerX, fh)
        // Closing returns the path to the top corner, so the outline is a filled shape.
        path.close()
        // ВАЖНО: перезапрашиваем отрисовку
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Оставляем только часть canvas согласно clipPath и рисуем на ней
        canvas.clipPath(path)
        canvas.drawPath(path, paint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Layout gives the view's real size here, which can differ from the display metrics read
        // in the constructor, so the path is rebuilt to match.
        screenWidth = w
        screenHeight = h
        updateClipPath()
    }

}

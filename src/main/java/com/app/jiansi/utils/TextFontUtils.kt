/*
 * Paints a TextView's text with a horizontal two-colour gradient by setting a shader on its paint.
 */
package com.app.jiansi.utils

import android.graphics.LinearGradient
import android.graphics.Shader
import android.text.TextPaint
import android.widget.TextView

object TextFontUtils {
    /**
     * 渲染渐变字体
     *
     * @param textView 要渲染的TextView
     * @param startColor 开始的颜色
     * @param endColor 结束的颜色
     */
    fun setGradientFont(textView: TextView, startColor: Int, endColor: Int) {
        val paint: TextPaint = textView.paint
        // The width is estimated as text size times character count, so 20px text with 5
        // characters spans 0 to 100px. Past that point, CLAMP keeps endColor.
        val width = paint.textSize * textView.text.length
        val textShader: Shader = LinearGradient(
            0f, 0f, width, 0f, startColor, endColor,
            Shader.TileMode.CLAMP
        )
        paint.shader = textShader
        textView.invalidate()
    }
}

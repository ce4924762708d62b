/*
 * Makes the view square by letting the normal measure pass run and then overriding the measured
 * height with the measured width, so the width decides both.
 */
package dordarel.com.drawart.utils

import android.content.Context
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet

/**
 * An image view as high as it is wide.
 */
class AppCompatSquareImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(measuredWidth, measuredWidth)
    }
}

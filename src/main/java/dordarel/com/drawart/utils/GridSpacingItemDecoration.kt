/*
 * Gives each cell offsets from its column alone, so every column gives up the same total width.
 */
package dordarel.com.drawart.utils

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Even spacing between the columns and rows of a grid, with outer edges when includeEdge; the
 * first headerNum positions get none.
 */
class GridSpacingItemDecoration(private val spanCount: Int, private val spacing: Int,
                                private val includeEdge: Boolean, private val headerNum: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Header positions come out negative and get zero offsets, as does a view no longer in the
        // adapter, which reports NO_POSITION (-1).
        val posicion = parent.getChildAdapterPosition(view) - headerNum
        if (posicion < 0) {
            outRect.set(0, 0, 0, 0)
            return
        }
        val columna = posicion % spanCount
        if (includeEdge) {
            // With spanCount 3 and spacing 12, columns 0, 1, 2 get left 12, 8, 4 and right 4, 8,
            // 12. Every gap is then 12 (4+8, 8+4) and each cell gives up 16.
            outRect.left = spacing - columna * spacing / spanCount
            outRect.right = (columna + 1) * spacing / spanCount
            if (posicion < spanCount) outRect.top = spacing
            outRect.bottom = spacing
        } else {
            // With the same numbers, left is 0, 4, 8 and right 8, 4, 0. The gaps stay 12, the
            // outer edges are 0, and each cell gives up 8.
            outRect.left = columna * spacing / spanCount
            outRect.right = spacing - (columna + 1) * spacing / spanCount
            if (posicion >= spanCount) outRect.top = spacing
        }
    }
}

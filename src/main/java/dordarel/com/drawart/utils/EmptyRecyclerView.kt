/*
 * Keeps a list and its placeholder mutually exclusive. An observer on the current adapter rechecks
 * the item count after changes, inserts and removes, and so does setting the adapter or emptyView.
 * comprobarVacio then shows exactly one of the two.
 */
package dordarel.com.drawart.utils

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View

/**
 * Shows emptyView instead of the list whenever the adapter has no items.
 */
class EmptyRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {

    var emptyView: View? = null
        set(value) {
            field = value
            comprobarVacio()
        }

    private val observador = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() = comprobarVacio()
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = comprobarVacio()
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = comprobarVacio()
    }

    override fun setAdapter(adapter: RecyclerView.Adapter<*>?) {
        // The observer moves from the old adapter to the new one, so a replaced adapter can no
        // longer toggle this view.
        this.adapter?.unregisterAdapterDataObserver(observador)
        super.setAdapter(adapter)
        adapter?.registerAdapterDataObserver(observador)
        comprobarVacio()
    }

    private fun comprobarVacio() {
        // Until emptyView is assigned, visibility is left untouched.
        val vista = emptyView ?: return
        val vacio = (adapter?.itemCount ?: 0) == 0
        vista.visibility = if (vacio) View.VISIBLE else View.GONE
        visibility = if (vacio) View.GONE else View.VISIBLE
    }
}

/*
 * RecyclerView adapter that picks a row layout from each item's own view type. getItemViewType
 * asks the InterfazCard at that position for its type. onCreateViewHolder maps that type to a
 * layout and a holder class.
 */
package dordarel.com.drawart.adapters

import android.app.LauncherActivity
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import dordarel.com.drawart.R
import dordarel.com.drawart.utils.Constantes

class AdptCards(val items : ArrayList<InterfazCard>, private val mContext: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var v = View(mContext)

        if (viewType == Constantes.TIPO_DIBUJO) {

            // attachToRoot is false because the RecyclerView adds the inflated row to the parent
            // itself.
            v = LayoutInflater.from(parent.context).inflate(R.layout.layout_recycler_verticales_categorias, parent, false)
            return CategoriaDibujoViewHolder(v)

        } else if (viewType == Constantes.TIPO_TENDENCIA) {

            v = LayoutInflater.from(parent.context).inflate(R.layout.layout_recycler_horizontal_tendencias, parent, false)
            return CategoriaTendenciaViewHolder(v)

        } else {
            // Any view type other than the two constants gets a holder wrapping the empty View
            // created from mContext above, with no inflated layout.
            return CategoriaDibujoViewHolder(v) // TODO: Revise the return type. Must return something
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // The value returned here decides which branch of onCreateViewHolder builds the holder for
        // this position.
        return items[position].getViewType()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    }

    private class CategoriaDibujoViewHolder internal constructor(itemView: View) : BaseViewHolder(itemView) {

        override fun bindType(item: LauncherActivity.ListItem) {

        }
    }

    /**
     * Holder for trend rows. It keeps only the inflated view.
     */
    private class CategoriaTendenciaViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }
}

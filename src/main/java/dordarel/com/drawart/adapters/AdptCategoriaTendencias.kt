/*
 * Adapter with exactly one row that shows a category title above a horizontal list of trends. Each
 * bind creates a fresh AdptSecundarioTendencias over the shared arrayTendencias, which
 * ActivitySplash fills. The row therefore shows whatever that list holds at bind time.
 */
package dordarel.com.drawart.adapters

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import dordarel.com.drawart.R
import dordarel.com.drawart.utils.ArraysDibujosyTendencias
import dordarel.com.drawart.utils.Categorias

/**
 * A simple [RecyclerView.Adapter] subclass.
 */
class AdptCategoriaTendencias(private val categoria: Categorias, private val mContext: Context?) : RecyclerView.Adapter<AdptCategoriaTendencias.ViewHolder>() {
    lateinit var mAdapter: AdptSecundarioTendencias

    /**
     * mContext must be non-null when binding, or the !! on it throws. categoria.titulo is resolved
     * as a string resource id.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        (holder.itemView.findViewById<AppCompatTextView>(R.id.titulos_cat)).text = mContext!!.resources.getString(categoria.titulo)

        // mAdapter is reassigned on every bind, so it refers to the adapter of the most recently
        // bound row.
        mAdapter = AdptSecundarioTendencias(ArraysDibujosyTendencias.arrayTendencias,
                mContext)
        //Optimización del reciclado
        holder.itemView.findViewById<RecyclerView>(R.id.secondary_recycler).setHasFixedSize(true)
        holder.itemView.findViewById<RecyclerView>(R.id.secondary_recycler).adapter = mAdapter
        // A horizontal, non-reversed layout manager makes the trends scroll sideways in
        // first-to-last order.
        holder.itemView.findViewById<RecyclerView>(R.id.secondary_recycler).layoutManager = LinearLayoutManager(mContext,
                LinearLayoutManager.HORIZONTAL, false)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.layout_recycler_horizontal_tendencias, parent, false)
        return ViewHolder(v)
    }

    /**
     * There is always one row, so onBindViewHolder runs only for position 0.
     */
    override fun getItemCount(): Int = 1

    class ViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView)
}

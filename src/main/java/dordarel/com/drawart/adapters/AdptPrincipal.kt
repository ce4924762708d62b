/*
 * Builds the home screen's vertical list, one row per category, and each row holds its own
 * horizontal RecyclerView of drawings. Each bind fetches the row's drawings through
 * ArraysDibujosyTendencias, wraps them in a fresh adapter (AdptSecundarioTendencias for the trends
 * row, AdptSecundario for the others) and attaches it with a new horizontal layout manager. The
 * header's "more" text opens ActivityCategorias for that category and is hidden on the trends row.
 */
package dordarel.com.drawart.adapters

import android.content.Context
import android.content.Intent
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import dordarel.com.drawart.ActivityCategorias
import dordarel.com.drawart.R
import dordarel.com.drawart.utils.ArraysDibujosyTendencias
import dordarel.com.drawart.utils.Categorias

import java.util.ArrayList

class AdptPrincipal(private val categorias: ArrayList<Categorias>, private val mContext: Context?) : RecyclerView.Adapter<AdptPrincipal.ViewHolder>() {

    //Adaptador de los recycler secundarios
    lateinit var mAdapter: AdptSecundario

    /**
     * Like mAdapter, it is reassigned on each bind and holds only the adapter of the most recently
     * bound trends row.
     */
    lateinit var mAdapterTendencias: AdptSecundarioTendencias

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int {
        return categorias.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Reset to visible on every bind because a recycled holder may come from the trends row,
        // which hides it.
        holder.itemView.findViewById<AppCompatTextView>(R.id.cabecera_recyclers_texto_mas).visibility = View.VISIBLE
        // titulo is a string resource id; the !! throws if the adapter was built with a null
        // context.
        holder.itemView.findViewById<AppCompatTextView>(R.id.titulos_cat).text = mContext!!.resources.getString(categorias[position].titulo)
        Log.d("TENDENCIAS1", "posicion: $position titulo: " + holder.itemView.findViewById<AppCompatTextView>(R.id.titulos_cat).text)

        // Rows are told apart by comparing title resource ids, not by position.
        if (categorias[position].titulo == Categorias.TENDENCIAS.titulo) {

            mAdapterTendencias = AdptSecundarioTendencias(ArraysDibujosyTendencias.arrayTendencias, mContext)
            holder.itemView.findViewById<AppCompatTextView>(R.id.cabecera_recyclers_texto_mas).visibility = View.GONE
        } else {
            mAdapter = AdptSecundario(ArraysDibujosyTendencias.obtenerArrayCategoria(categorias[position]), mContext)
        }


        holder.itemView.findViewById<AppCompatTextView>(R.id.cabecera_recyclers_texto_mas).setOnClickListener { view ->
            val intent = Intent(mContext, ActivityCategorias::class.java)
            intent.putExtra("categoria", categorias[position])
            mContext?.startActivity(intent)
        }
        holder.itemView.findViewById<RecyclerView>(R.id.secondary_recycler).setHasFixedSize(true)

        // Must repeat the test above so that the row receives the adapter it just built and not
        // one left from an earlier bind.
        if (categorias[position].titulo == Categorias.TENDENCIAS.titulo ) {
            Log.d("TENDENCIAS", "tendencia madapter: $position")
            holder.itemView.findViewById<RecyclerView>(R.id.secondary_recycler).adapter = mAdapterTendencias
        } else {
            holder.itemView.findViewById<RecyclerView>(R.id.secondary_recycler).adapter = mAdapter
        }


        holder.itemView.findViewById<RecyclerView>(R.id.secondary_recycler).layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.layout_recycler_horizontales, parent, false)
        return ViewHolder(v)
    }


}

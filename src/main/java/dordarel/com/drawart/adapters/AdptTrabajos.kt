/*
 * Lists saved works given as Uris. Each Uri is loaded straight into the preview with Glide, using
 * its default caching. A tap opens ActivityMostrarTrabajo with the Uri passed as a string.
 */
package dordarel.com.drawart.adapters

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import dordarel.com.drawart.ActivityMostrarTrabajo
import dordarel.com.drawart.R
import dordarel.com.drawart.glide.GlideApp
import kotlinx.android.synthetic.main.layout_recycler_verticales_trabajos.view.*

class AdptTrabajos(
        private val trabajos: ArrayList<Uri>,
        private val mContext: Context?) : RecyclerView.Adapter<AdptTrabajos.ViewHolder>() {

    override fun getItemCount(): Int = trabajos.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        with(holder.itemView) {
            // Set again on every bind, replacing the listener from the row's previous item, so a
            // recycled row opens its current work.
            this.setOnClickListener {
                val intent = Intent(mContext, ActivityMostrarTrabajo::class.java)
                // Sent as a String under "rutaTrabajo", so the receiving screen must parse it back
                // into a Uri.
                intent.putExtra("rutaTrabajo", trabajos[position].toString())
                mContext?.startActivity(intent)
            }

            GlideApp.with(trabajo_imagen_previa).asBitmap()
                    .load(trabajos[position])
                    .into(trabajo_imagen_previa)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.layout_recycler_verticales_trabajos, parent, false)
        return ViewHolder(v)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}

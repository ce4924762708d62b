/*
 * Binds trend cards. Each card gets a background colour parsed from the item's colour string, the
 * trend title and a thumbnail built from the category and drawing folder names. A tap on the card
 * opens ActivityCategoriasTendencia, passing the whole PojoTendencia.
 */
package dordarel.com.drawart.adapters

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import dordarel.com.drawart.ActivityCategoriasTendencia
import dordarel.com.drawart.R
import dordarel.com.drawart.api.URLHelper
import dordarel.com.drawart.glide.GlideApp
import dordarel.com.drawart.models.PojoTendencia
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.transition.Transition
import kotlinx.android.synthetic.main.layout_tendencia.view.*

class AdptSecundarioTendencias(
        private val tendencias: ArrayList<PojoTendencia>,
        private val mContext: Context?
) : RecyclerView.Adapter<AdptSecundarioTendencias.ViewHolder>() {

    override fun getItemCount(): Int = tendencias.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        with(holder.itemView) {
            try {
                // Color.parseColor throws IllegalArgumentException for a string it cannot read,
                // such as "#12". The catch only logs it, so the card keeps whatever colour it
                // already had, which for a recycled card is the previous trend's colour.
                cardview_tendencias.setCardBackgroundColor(Color.parseColor(tendencias[position].colorTendencia))
            } catch (e: IllegalArgumentException) {
                Log.d("TENDENCIAS", "error, color incorrecto")
            }

            tv_tendencia.text = tendencias[position].tituloTendencia

            // DiskCacheStrategy.ALL keeps both the downloaded file and the resized result on disk,
            // so scrolling back loads from disk instead of the network.
            GlideApp
                    .with(iv_dibujo_tendencia)
                    .asBitmap()
                    .centerInside()
                    .load(URLHelper.obtenerMiniatura(tendencias[position].nombreCategoria, tendencias[position].nombreDibujo))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(object : BitmapImageViewTarget(iv_dibujo_tendencia) {
                        // No progress indicator here. The image is set only when loading succeeds; the
                        // target belongs to the view, so binding the card again cancels this request.
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {

                            holder.itemView.iv_dibujo_tendencia.setImageBitmap(resource)
                        }
                    })

            // The listener is on the card view, not on itemView. Only taps that reach the card
            // open the trend.
            cardview_tendencias.setOnClickListener {
                val intent = Intent(mContext, ActivityCategoriasTendencia::class.java)
                // Sent as Parcelable under "tendencia".
                intent.putExtra("tendencia", tendencias[position])
                mContext?.startActivity(intent)
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.layout_tendencia, parent, false)
        return ViewHolder(v)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}

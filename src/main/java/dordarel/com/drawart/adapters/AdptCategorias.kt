/*
 * Binds the drawings of one category into a grid of cards and decides what a tap on each card
 * does. Construction first clears the lock flag of drawings that are already unlocked, then builds
 * the ad extras and starts loading one interstitial. Each bind sets the new badge, the padlock and
 * a Glide preview load, and installs a click handler that opens the locked-drawing screen, shows
 * the interstitial, or opens the steps screen. The interstitial's close listener finishes the
 * navigation from ultimoDibujoPulsado, so the click handler must store that drawing before it
 * calls show().
 */
package dordarel.com.drawart.adapters

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.graphics.Bitmap
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import dordarel.com.drawart.ActivityDibujoVideoAd
import dordarel.com.drawart.ActivityPasos
import dordarel.com.drawart.R
import dordarel.com.drawart.api.URLHelper
import dordarel.com.drawart.glide.GlideApp
import dordarel.com.drawart.models.PojoDibujo
import dordarel.com.drawart.utils.AppCompatSquareImageView
import dordarel.com.drawart.utils.TiempoSesion
import dordarel.com.drawart.utils.VideosDesbloqueados

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.github.rahatarmanahmed.cpv.CircularProgressView
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.michaelflisar.gdprdialog.GDPR

import java.util.ArrayList

class AdptCategorias(private val dibujos: ArrayList<PojoDibujo>, private val mContext: Context?) : RecyclerView.Adapter<AdptCategorias.ViewHolder>() {
    /**
     * Lateinit, so reading it before any tap throws; show() is only reached from a tap that has
     * just set it, so onAdClosed finds it assigned.
     */
    lateinit var ultimoDibujoPulsado: PojoDibujo
    /**
     * Extras passed to the AdMob adapter with the ad request; it stays empty unless consent for
     * personal data is missing.
     */
    var extrasAdmob = Bundle()
    lateinit var mInterstitialAd: InterstitialAd

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


    init {

        /**
         * Drawings found in the unlocked list get videoAd = 0, so binding and taps treat them like
         * free ones; this changes the items of the caller's list.
         */
        for (dibujo in dibujos) {
            if (VideosDesbloqueados.obtenerListaDibujosDesbloqueados(mContext).contains(dibujo.id_dibujo)) {
                dibujo.videoAd = 0
            }
        }


        /**
         * Without GDPR consent for personal data, "npa" = "1" asks AdMob for non-personalized ads.
         */
        if (!GDPR.getInstance().canCollectPersonalInformation()) {
            extrasAdmob.putString("npa", "1")
        }

        this.mInterstitialAd = InterstitialAd(mContext)
        mInterstitialAd.adUnitId = "ca-app-pub-0000000000000000/0000000000"
        /**
         * In the shown code the interstitial is requested only here, once per adapter instance.
         */
        mInterstitialAd.loadAd(AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter::class.java, extrasAdmob).build())
/**
 * When an ad is shown, navigation waits until it closes; then the steps screen opens for the last
 * tapped drawing.
 */
this.mInterstitialAd.adListener = (object : AdListener() {
            override fun onAdClosed() {
                val intent = Intent(mContext, ActivityPasos::class.java)
                intent.putExtra("dibujo", ultimoDibujoPulsado)
                mContext?.startActivity(intent)
            }
        })
    }

    override fun getItemCount(): Int {
        return dibujos.size
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A new listener replaces the previous one on every bind, so a recycled holder does not
        // open the drawing it showed before.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                ultimoDibujoPulsado = dibujos[position]

                // Three outcomes: a locked drawing (videoAd == 1) goes to the video-ad screen;
                // otherwise a loaded interstitial whose session timer allows it is shown and
                // onAdClosed navigates; otherwise the steps screen opens at once. Example: a free
                // drawing tapped before the ad has loaded takes the last branch.
                val intent: Intent?
                if (dibujos[position].videoAd == 1) {
                    intent = Intent(mContext, ActivityDibujoVideoAd::class.java)
                    intent.putExtra("dibujo", dibujos[position])
                    mContext?.startActivity(intent)
                } else if (mInterstitialAd.isLoaded && TiempoSesion.comprobarTiempoIntersticial()) {
                    mInterstitialAd.show()
                } else {
                    intent = Intent(mContext, ActivityPasos::class.java)
                    intent.putExtra("dibujo", dibujos[position])
                    mContext?.startActivity(intent)
                }
            }
        })


        // Both branches set visibility because a recycled holder keeps the badge state of its
        // previous drawing.
        if (dibujos[position].nuevo == 1) {
            holder.itemView.findViewById<AppCompatTextView>(R.id.tv_nuevo_cat).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<AppCompatTextView>(R.id.tv_nuevo_cat).visibility = View.GONE
        }


        // Locked drawings preview a pixelated image with the padlock; others load the thumbnail.
        // The spinner is hidden only once a bitmap arrives, and shown again when a holder is reused.
        holder.itemView.findViewById<CircularProgressView>(R.id.pb_pasos_progreso_carga_dibujo_cat).visibility = View.VISIBLE
        // Same videoAd test as the click handler, so the preview and padlock match where a tap
        // will lead.
        if (dibujos[position].videoAd == 1) {

            // DiskCacheStrategy.ALL keeps both the downloaded image and the resized bitmap, so
            // rebinding the same card can skip the network.
            GlideApp.with(holder.itemView.findViewById<AppCompatSquareImageView>(R.id.categoria_imagen_previa)).asBitmap().centerInside()
                .load(URLHelper.obtenerImagenPixelada(dibujos[position].carpeta_categoria, dibujos[position].carpeta_dibujo)).diskCacheStrategy(DiskCacheStrategy.ALL).into(object : BitmapImageViewTarget(holder.itemView.findViewById<AppCompatSquareImageView>(R.id.categoria_imagen_previa)) {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        holder.itemView.findViewById<CircularProgressView>(R.id.pb_pasos_progreso_carga_dibujo_cat).visibility = View.GONE
                        holder.itemView.findViewById<AppCompatSquareImageView>(R.id.categoria_imagen_previa).setImageBitmap(resource)
                    }
                })

            holder.itemView.findViewById<AppCompatImageView>(R.id.iv_candado_cat).visibility = View.VISIBLE


        } else {

            GlideApp.with(holder.itemView.findViewById<AppCompatSquareImageView>(R.id.categoria_imagen_previa)).asBitmap().centerInside()
                .load(URLHelper.obtenerMiniatura(dibujos[position].carpeta_categoria, dibujos[position].carpeta_dibujo)).diskCacheStrategy(DiskCacheStrategy.ALL).into(object : BitmapImageViewTarget(holder.itemView.findViewById<AppCompatSquareImageView>(R.id.categoria_imagen_previa)) {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        holder.itemView.findViewById<CircularProgressView>(R.id.pb_pasos_progreso_carga_dibujo_cat).visibility = View.GONE
                        holder.itemView.findViewById<AppCompatSquareImageView>(R.id.categoria_imagen_previa).setImageBitmap(resource)
                    }
                })

            holder.itemView.findViewById<AppCompatImageView>(R.id.iv_candado_cat).visibility = View.GONE
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the item view itself; parent still
        // supplies the layout params.
        val v = LayoutInflater.from(parent.context).inflate(R.layout.layout_recycler_verticales_categorias, parent, false)
        return ViewHolder(v)
    }


}

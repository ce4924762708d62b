/*
 * Shows drawing previews and sends each tap either to an unlock screen or to the drawing steps,
 * sometimes putting an interstitial ad in between. At construction, drawings the user has already
 * unlocked are switched to the unlocked state, and one interstitial is built and loaded. Binding
 * picks the pixelated or plain image from videoAd. A tap records the drawing in
 * ultimoDibujoPulsado before anything else. The ad listener reads that field once the ad closes,
 * so the click handler and the listener share this state.
 */
package dordarel.com.drawart.adapters

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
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
import dordarel.com.drawart.utils.TiempoSesion
import dordarel.com.drawart.utils.VideosDesbloqueados
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.michaelflisar.gdprdialog.GDPR
import kotlinx.android.synthetic.main.layout_dibujo_previa_recycler.view.*

class AdptSecundario(
        private val dibujos: ArrayList<PojoDibujo>,
        private val mContext: Context?
) : RecyclerView.Adapter<AdptSecundario.ViewHolder>() {

    // Network extras sent with the ad request. They stay empty unless the GDPR check below adds
    // the "npa" key.
    var extrasAdmob = Bundle()

    lateinit var mInterstitialAd: InterstitialAd
    // Set only by a tap, just before show() can run. onAdClosed reads it, so the interstitial must
    // never be shown from anywhere that skips that assignment, or the lateinit read would throw.
    lateinit var ultimoDibujoPulsado: PojoDibujo

    init {
        for (dibujo in dibujos) {
            // A drawing whose id is in the stored unlocked list gets videoAd 0, so it binds and
            // clicks like any free drawing. This changes the same PojoDibujo objects the caller
            // passed in.
            if (VideosDesbloqueados.obtenerListaDibujosDesbloqueados(mContext).contains(dibujo.id_dibujo)) {
                dibujo.videoAd = 0
            }
        }

        mInterstitialAd = InterstitialAd(mContext)

        //Comprobamos el consentimiento GDPR para mostrar anuncios personalizados o no
        if (!GDPR.getInstance().canCollectPersonalInformation()) {
            extrasAdmob.putString("npa", "1")
        }

        mInterstitialAd.adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
        mInterstitialAd.loadAd(AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter::class.java, extrasAdmob).build())
        // The listener only matters after show() in the click handler. Closing the ad continues to
        // the steps screen with the last tapped drawing, as if no ad had appeared.
        mInterstitialAd.adListener = object : AdListener() {
            override fun onAdClosed() {
                val intent = Intent(mContext, ActivityPasos::class.java)
                intent.putExtra("dibujo", ultimoDibujoPulsado)
                mContext?.startActivity(intent)
            }
        }

    }

    override fun getItemCount(): Int = dibujos.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        with(holder.itemView) {
            // nuevo equal to 1 shows the "new" label. Both branches set visibility, so a recycled
            // row never keeps a stale label.
            if (dibujos[position].nuevo == 1) {
                tv_nuevo.visibility = View.VISIBLE
            } else {
                tv_nuevo.visibility = View.GONE
            }
            // videoAd 1 gets the pixelated image plus the padlock. Any other value gets the plain
            // thumbnail with the padlock hidden. A reused row shows its progress bar again until
            // its own image arrives.
            pb_pasos_progreso_carga_dibujo.visibility = View.VISIBLE
            if (dibujos[position].videoAd == 1) {
                GlideApp
                        .with(iv_previa)
                        .asBitmap()
                        .centerInside()
                        .load(URLHelper.obtenerImagenPixelada(dibujos[position].carpeta_categoria, dibujos[position].carpeta_dibujo))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(object : BitmapImageViewTarget(iv_previa) {
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                // Overriding onResourceReady replaces the target's default
                                // handling, so this callback must both hide the progress bar and
                                // set the bitmap itself.
                                holder.itemView.pb_pasos_progreso_carga_dibujo.visibility = View.GONE
                                holder.itemView.iv_previa.setImageBitmap(resource)
                            }
                        })
                // The padlock is set in both branches for the same recycling reason as the label.
                iv_candado.visibility = View.VISIBLE
            } else {
                GlideApp
                        .with(iv_previa)
                        .asBitmap()
                        .centerInside()
                        .load(URLHelper.obtenerMiniatura(dibujos[position].carpeta_categoria, dibujos[position].carpeta_dibujo))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(object : BitmapImageViewTarget(iv_previa) {
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                holder.itemView.pb_pasos_progreso_carga_dibujo.visibility = View.GONE
                                holder.itemView.iv_previa.setImageBitmap(resource)
                            }
                        })
                iv_candado.visibility = View.GONE
            }

            this.setOnClickListener {

                // Stored before branching, because the ad path opens ActivityPasos later from
                // onAdClosed rather than here.
                ultimoDibujoPulsado = dibujos[position]

                // A locked drawing always goes to ActivityDibujoVideoAd and never shows the
                // interstitial.
                if (dibujos[position].videoAd == 1) {
                    val intent = Intent(mContext, ActivityDibujoVideoAd::class.java)
                    intent.putExtra("dibujo", dibujos[position])
                    mContext?.startActivity(intent)
                } else {
                    // Both conditions must hold. If the ad has not finished loading, or
                    // TiempoSesion says it is too soon, the tap goes straight to ActivityPasos
                    // with no ad.
                    if (mInterstitialAd.isLoaded && TiempoSesion.comprobarTiempoIntersticial()) {
                        mInterstitialAd.show()
                    } else {
                        val intent = Intent(mContext, ActivityPasos::class.java)
                        intent.putExtra("dibujo", dibujos[position])
                        mContext?.startActivity(intent)
                    }
                }


            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.layout_dibujo_previa_recycler, parent, false)
        return ViewHolder(v)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}

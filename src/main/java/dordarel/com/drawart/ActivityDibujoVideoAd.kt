/*
 * Shows a dialog-style screen that unlocks a drawing once the user finishes a rewarded video ad.
 * onCreate reads the drawing from the intent, builds the network extras, starts loading the ad and
 * shows a pixelated preview. The ad listener callbacks set flags: onRewarded records that the
 * reward was earned, and leaving the app from the ad defers the grant. When the ad closes, the
 * reward is granted at once or on the next onResume. darRecompensa unlocks the drawing, opens
 * ActivityPasos and closes this screen.
 */
package dordarel.com.drawart

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatImageView
import android.util.Log
import android.view.View
import android.widget.RelativeLayout

import dordarel.com.drawart.api.URLHelper
import dordarel.com.drawart.glide.GlideApp
import dordarel.com.drawart.models.PojoDibujo
import dordarel.com.drawart.utils.AppCompatSquareImageView
import dordarel.com.drawart.utils.VideosDesbloqueados

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.github.rahatarmanahmed.cpv.CircularProgressView
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.android.gms.ads.reward.RewardedVideoAdListener
import com.michaelflisar.gdprdialog.GDPR
import com.vungle.mediation.VungleAdapter
import com.vungle.mediation.VungleExtrasBuilder

class ActivityDibujoVideoAd: AppCompatActivity(), View.OnClickListener, RewardedVideoAdListener {

    /**
     * Set when the user leaves the app through the ad. onRewardedVideoAdClosed then defers the
     * grant to onResume instead of granting it.
     */
    private var leftAd = false
    /**
     * Becomes true only in onRewarded. Without it, neither closing the ad nor resuming grants the
     * unlock.
     */
    private var recompensa = false
    lateinit var extrasVungle: Bundle
    var extrasAdmob = Bundle()
    private lateinit var mRewardedVideoAd: RewardedVideoAd
    lateinit var dibujo: PojoDibujo
    /**
     * Set on close while leftAd is true. onResume grants only when both this flag and recompensa
     * are set.
     */
    private var recompensaPendiente = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A touch outside the window finishes the activity, as it would dismiss a dialog.
        this.setFinishOnTouchOutside(true)
        setContentView(R.layout.layout_activity_video_ad)

        var allPlacements = arrayOf("VUNGLE_PLACEMENT_ID")
        extrasVungle = VungleExtrasBuilder(allPlacements).build()
        extrasAdmob = Bundle()


        // The "npa" value "1" asks AdMob for non-personalized ads when GDPR consent does not allow
        // collecting personal information.
        if (!GDPR.getInstance().canCollectPersonalInformation()) {
            extrasAdmob.putString("npa", "1")
        }

        // Callers must put a PojoDibujo under "dibujo", because the cast is unchecked.
        dibujo = intent.getSerializableExtra("dibujo") as PojoDibujo

        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this)
        // The listener is registered before cargarVideo, so the load callbacks reach this
        // activity.
        mRewardedVideoAd.rewardedVideoAdListener = this

        cargarVideo()

        GlideApp.with(this)
                .asBitmap()
                .centerInside()
                .load(URLHelper.obtenerImagenPixelada(dibujo.carpeta_categoria, dibujo.carpeta_dibujo))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(findViewById<AppCompatSquareImageView>(R.id.iv_vista_previa_pixelate))

        findViewById<RelativeLayout>(R.id.dialog_boton_desbloquear_video_ad).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.dialog_video_ad_iv_cerrar).setOnClickListener(this)
    }

    private fun cargarVideo(){
        // Each mediation adapter gets its own extras bundle, so the npa flag goes to AdMob and the
        // placements go to Vungle.
        mRewardedVideoAd.loadAd("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter::class.java, extrasAdmob).addNetworkExtrasBundle(VungleAdapter::class.java, extrasVungle).build())

    }

    override fun onClick(v: View?) {
        if (v == findViewById<View>(R.id.dialog_boton_desbloquear_video_ad)) {
            // A tap before the ad has loaded is ignored.
            if (mRewardedVideoAd.isLoaded)
                mRewardedVideoAd.show()
        } else if(v == findViewById<View>(R.id.dialog_video_ad_iv_cerrar))
            finish()
    }

    override fun onRewardedVideoAdClosed() {
        Log.d("VideoReward", "closed")
        // If the user left the app through the ad, the reward is handed out on resume
        if(leftAd){
            Log.d("VideoReward", "closed->leftad")
            recompensaPendiente = true
        } else if (recompensa){
            Log.d("VideoReward", "closed->recompensa")
            darRecompensa()
        }
    }

    /**
     * Clears videoAd on this copy of the drawing so that ActivityPasos receives it unlocked, and
     * records the unlock by id_dibujo.
     */
    fun darRecompensa(){
            Log.d("VideoReward", "darRecompensa")
            dibujo.videoAd = 0
            VideosDesbloqueados.desbloquearDibujo(this, dibujo.id_dibujo)
            val intent = Intent(this, ActivityPasos::class.java)
            intent.putExtra("dibujo", dibujo)
            startActivity(intent)
            finish()

            // These resets still run after finish(), because finish() does not return early.
            leftAd = false
            recompensaPendiente = false
    }

    override fun onRewardedVideoAdLeftApplication() {
        Log.d("VideoReward", "leftapplication")
        leftAd = true
    }

    override fun onRewardedVideoAdLoaded() {
        Log.d("VideoReward", "AdLoaded")

        // The spinner is replaced by the play icon to show that the ad is ready.
        findViewById<RelativeLayout>(R.id.dialog_boton_desbloquear_video_ad).setBackgroundResource(R.drawable.boton_desbloquear_video_ad)
        findViewById<CircularProgressView>(R.id.video_ad_circular).visibility = View.GONE
        findViewById<AppCompatImageView>(R.id.dialog_iv_play_image).visibility = View.VISIBLE
    }

    override fun onRewardedVideoAdOpened() {
        Log.d("VideoReward", "AdOpened")
    }

    override fun onRewardedVideoCompleted() {
        Log.d("VideoReward", "AdCompleted")
    }

    override fun onRewarded(item: RewardItem?) {
        Log.d("VideoReward", "onrewarded")
        recompensa = true
    }

    override fun onRewardedVideoStarted() {
        Log.d("VideoReward", "AdStarted")
    }

    override fun onRewardedVideoAdFailedToLoad(errorCode: Int) {
        Log.d("VideoReward", "AdFailed")
        // The button changes to its off background, and no new load is requested here.
        findViewById<RelativeLayout>(R.id.dialog_boton_desbloquear_video_ad).setBackgroundResource(R.drawable.boton_desbloquear_videoad_apagado)
    }

    override fun onPause() {
        super.onPause()
        // Pause, resume and destroy are forwarded so the ad instance follows this activity's
        // lifecycle.
        mRewardedVideoAd.pause(this)
    }

    override fun onResume() {
        super.onResume()
        mRewardedVideoAd.resume(this)
        // Example: the user taps through the ad, so leftAd is true. onRewarded sets recompensa. On
        // close, recompensaPendiente becomes true, and returning here grants the reward.
        if (recompensaPendiente && recompensa) darRecompensa()
    }

    override fun onDestroy() {
        super.onDestroy()
        mRewardedVideoAd.destroy(this)
    }
}

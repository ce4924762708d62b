/*
 * Application class that publishes itself through the companion instance and sets up ads, the GDPR
 * consent helper and push notifications at start. It also owns one Volley request queue, created
 * on first access. Requests are added to it under a tag so they can later be cancelled as a group.
 */
package dordarel.com.drawart

import android.support.multidex.MultiDexApplication
import android.text.TextUtils

import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley
import com.google.android.gms.ads.MobileAds
import com.michaelflisar.gdprdialog.GDPR
import com.onesignal.OneSignal

class DrawArtApp : MultiDexApplication() {

    override fun onCreate() {
        super.onCreate()
        instance = this

        //Inicializar AdMob
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000")

        //Inicializar RGPD (Europa)
        GDPR.getInstance().init(this)

        //Inicializar notificaciones
        OneSignal.startInit(this).inFocusDisplaying(
                OneSignal.OSInFocusDisplayOption.Notification).unsubscribeWhenNotificationsAreDisabled(
                true).init()
    }

    val TAG = "DrawArt Application"

    /**
     * The getter builds the queue from the application context the first time it is read and
     * returns that same queue afterwards. Only this class can set it.
     */
    var requestQueue: RequestQueue? = null
        get() {
            if (field == null) {
                field = Volley.newRequestQueue(applicationContext)
            }
            return field
        }
        private set

    fun <T> addToRequestQueue(request: Request<T>, tag: String) {
        // An empty tag falls back to the member TAG "DrawArt Application", which inside the class
        // shadows the companion's private TAG.
        request.tag = if (TextUtils.isEmpty(tag)) TAG else tag
        requestQueue?.add(request)
    }

    fun <T> addToRequestQueue(request: Request<T>) {
        request.tag = TAG
        requestQueue?.add(request)
    }

    /**
     * This cancels every queued request whose tag equals the given one, for example TAG for
     * requests added without a tag.
     */
    fun cancelPendingRequests(tag: Any) {
        if (requestQueue != null) {
            requestQueue!!.cancelAll(tag)
        }
    }

    companion object {
        private val TAG = DrawArtApp::class.java.simpleName

        /**
         * Reads are synchronized, and the value stays null until onCreate runs.
         */
        @get:Synchronized
        var instance: DrawArtApp? = null
            private set
    }
}

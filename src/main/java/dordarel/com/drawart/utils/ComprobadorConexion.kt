/*
 * Reports whether an active network exists and is connected; having no active network at all also
 * counts as offline.
 */
package dordarel.com.drawart.utils

import android.content.Context
import android.net.ConnectivityManager

object ComprobadorConexion {

    /**
     * True when the device has a connected network.
     */
    fun hayInternet(context: Context): Boolean {
        val gestor = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return gestor.activeNetworkInfo?.isConnected == true
    }
}

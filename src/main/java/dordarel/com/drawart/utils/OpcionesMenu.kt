/*
 * Builds the share and rate intents. Both point at the app's store page, formed by appending this
 * app's package name to a fixed store address.
 */
package dordarel.com.drawart.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import dordarel.com.drawart.R

/**
 * Actions of the More tab.
 */
object OpcionesMenu {

    private fun enlaceTienda(context: Context) = "http://play.google.com/store/apps/details?id=" + context.packageName

    fun compartir(context: Context?) {
        val share = Intent(Intent.ACTION_SEND)
        share.type = "text/plain"
        // The shared text is the localized message, then " - ", then the store link.
        share.putExtra(Intent.EXTRA_TEXT, context!!.resources.getString(R.string.mensaje_compartir) + " - " + enlaceTienda(context))
        context.startActivity(Intent.createChooser(share, context.resources.getString(R.string.descripcion_compartir_aplicacion)))
    }

    fun puntuar(context: Context?) {
        context!!.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(enlaceTienda(context))))
    }
}

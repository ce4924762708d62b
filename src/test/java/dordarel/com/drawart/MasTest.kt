/*
 * Opens the More tab and presses each row, checking the intent it starts: the libraries screen, a
 * chooser over a text share, a view intent on the store page, and the tutorial, whose button must
 * close it. pulsar clicks a row and returns what it started.
 */
package dordarel.com.drawart

import android.content.Intent
import android.net.Uri
import android.support.v4.view.ViewPager
import android.view.View
import anfitrion.esperarHasta
import anfitrion.lanzar
import com.mikepenz.aboutlibraries.ui.LibsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class MasTest : PruebaApp() {

    @Test
    fun cadaFilaDeMasAbreLoSuyoYElTutorialSeCierra() {
        val main = abrirApp()
        main.findViewById<ViewPager>(R.id.viewpager_main).currentItem = 2
        // The third page is built lazily, so the test waits for its rows.
        esperarHasta { main.findViewById<View>(R.id.tab_mas_acerca) != null }
        fun pulsar(fila: Int): Intent {
            main.findViewById<View>(fila).performClick()
            return siguiente()!!
        }
        // The expected store link assumes this app's package name, since sharing and rating both
        // build it from that.
        val tienda = "http://play.google.com/store/apps/details?id=dordarel.com.drawart"

        assertEquals(LibsActivity::class.java.name, pulsar(R.id.tab_mas_acerca).component!!.className)

        val compartir = pulsar(R.id.tab_mas_compartir)
        assertEquals(Intent.ACTION_CHOOSER, compartir.action)
        val texto = compartir.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(listOf(Intent.ACTION_SEND, main.getString(R.string.mensaje_compartir) + " - " + tienda),
                listOf(texto.action, texto.getStringExtra(Intent.EXTRA_TEXT)))

        val valorar = pulsar(R.id.tab_mas_valorar)
        assertEquals(listOf(Intent.ACTION_VIEW, Uri.parse(tienda)), listOf(valorar.action, valorar.data))

        val ayuda = pulsar(R.id.tab_mas_ayuda)
        val tutorial = lanzar(ayuda)
        assertEquals(ActivityTutorial::class.java, tutorial.javaClass)
        tutorial.findViewById<View>(R.id.boton_tutorial_entendido).performClick()
        assertTrue(tutorial.isFinishing)
    }
}

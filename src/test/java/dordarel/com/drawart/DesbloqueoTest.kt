/*
 * Follows a locked drawing from the Fantasía row to its unlock screen and shows that only
 * onRewarded makes the unlock button work. Two screens are launched from the same intent. The
 * unrewarded one keeps the play image, hides the progress circle, starts nothing, stays open and
 * stores no unlock. The rewarded one opens the steps.
 */
package dordarel.com.drawart

import android.view.View
import anfitrion.lanzar
import dordarel.com.drawart.models.PojoDibujo
import dordarel.com.drawart.utils.VideosDesbloqueados
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test

class DesbloqueoTest : PruebaApp() {

    @Test
    fun soloLaRecompensaDelVideoDesbloqueaElDibujo() {
        celdas(fila(abrirApp(), "Fantasía"))[0].performClick()
        val intent = siguiente()!!
        assertEquals(ActivityDibujoVideoAd::class.java.name, intent.component!!.className)

        val sinRecompensa = lanzar(intent) as ActivityDibujoVideoAd
        assertEquals(View.VISIBLE, sinRecompensa.findViewById<View>(R.id.dialog_iv_play_image).visibility)
        assertEquals(View.GONE, sinRecompensa.findViewById<View>(R.id.video_ad_circular).visibility)
        sinRecompensa.findViewById<View>(R.id.dialog_boton_desbloquear_video_ad).performClick()
        assertNull(siguiente())
        assertFalse(sinRecompensa.isFinishing)
        assertEquals(emptyList<Int>(), VideosDesbloqueados.obtenerListaDibujosDesbloqueados(app))

        val conRecompensa = lanzar(intent) as ActivityDibujoVideoAd
        conRecompensa.onRewarded(null)
        conRecompensa.findViewById<View>(R.id.dialog_boton_desbloquear_video_ad).performClick()
        val pasos = siguiente()!!
        assertEquals(ActivityPasos::class.java.name, pasos.component!!.className)
        // The drawing handed to the steps is already free (videoAd 0), and it stays free in the
        // catalogue after the app is opened again.
        assertEquals(listOf(3, 0), (pasos.getSerializableExtra("dibujo") as PojoDibujo).let { listOf(it.id_dibujo, it.videoAd) })

        abrirApp()
        assertEquals(0, dibujo(3).videoAd)
    }
}

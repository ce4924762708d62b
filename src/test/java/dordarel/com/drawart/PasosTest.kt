/*
 * Drives the steps screen for drawing 1, whose three step images are plain colours, so the shown
 * step can be read from one pixel. estado captures the counter text, the resource behind each
 * arrow and whether the finish item shows. colorDelPaso waits for a bitmap and samples its
 * top-left pixel. The cases cover moving to both ends, a late load, and the popularity and
 * finished counts sent to the server.
 */
package dordarel.com.drawart

import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import android.widget.TextView
import anfitrion.esperarHasta
import anfitrion.lanzar
import com.bumptech.glide.load.engine.DiskCacheStrategy
import dordarel.com.drawart.api.URLHelper
import dordarel.com.drawart.glide.GlideApp
import dordarel.com.drawart.utils.TiempoSesion
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class PasosTest : PruebaApp() {

    private fun ActivityPasos.estado() = esperarHasta { true }.let { listOf(findViewById<TextView>(R.id.tv_pintar_pasos).text.toString(),
            shadowOf(findViewById<ImageView>(R.id.iv_pintar_anterior).drawable).createdFromResId,
            shadowOf(findViewById<ImageView>(R.id.iv_pintar_siguiente).drawable).createdFromResId,
            findViewById<android.view.View>(R.id.item_foto_finish)?.isShown == true) }

    private fun ActivityPasos.colorDelPaso(): Int? {
        val imagen = findViewById<ImageView>(R.id.iv_paso)
        esperarHasta { imagen.drawable is BitmapDrawable }
        return (imagen.drawable as BitmapDrawable).bitmap.getPixel(0, 0)
    }

    @Test
    fun losPasosAvanzanYRetrocedenHastaLosExtremos() {
        abrirApp()
        val pasos = lanzar(conDibujo(ActivityPasos::class.java, dibujo(1))) as ActivityPasos
        val anterior = pasos.findViewById<ImageView>(R.id.iv_pintar_anterior)
        val siguiente = pasos.findViewById<ImageView>(R.id.iv_pintar_siguiente)
        // On step 1 of 3, the arrows use anterior2 and siguiente1 and the finish item is hidden.
        // The last step switches to siguiente2 and shows the item.
        assertEquals(listOf("01/03", R.drawable.anterior2, R.drawable.siguiente1, false), pasos.estado())
        assertEquals(Color.rgb(220, 40, 40), pasos.colorDelPaso())

        siguiente.performClick()
        assertEquals(listOf("02/03", R.drawable.anterior1, R.drawable.siguiente3, false), pasos.estado())
        assertTrue(esperarHasta { pasos.colorDelPaso() == Color.rgb(40, 160, 60) })
        siguiente.performClick()
        // The extra click past the last step leaves it at 03/03, just as three backs stop at
        // 01/03.
        siguiente.performClick()
        assertEquals(listOf("03/03", R.drawable.anterior1, R.drawable.siguiente2, true), pasos.estado())
        assertTrue(esperarHasta { pasos.colorDelPaso() == Color.rgb(40, 80, 220) })

        anterior.performClick()
        anterior.performClick()
        anterior.performClick()
        assertEquals(listOf("01/03", R.drawable.anterior2, R.drawable.siguiente1, false), pasos.estado())
        assertTrue(esperarHasta { pasos.colorDelPaso() == Color.rgb(220, 40, 40) })
    }

    @Test
    fun unPasoQueLlegaTardeNoTapaElPasoAlQueSeVolvio() {
        abrirApp()
        val pasos = lanzar(conDibujo(ActivityPasos::class.java, dibujo(1))) as ActivityPasos
        val anterior = pasos.findViewById<ImageView>(R.id.iv_pintar_anterior)
        val siguiente = pasos.findViewById<ImageView>(R.id.iv_pintar_siguiente)
        // Each move waits for its colour, so both step images have been loaded once before the
        // race.
        for ((boton, color) in listOf(siguiente to Color.rgb(40, 160, 60), anterior to Color.rgb(220, 40, 40), siguiente to Color.rgb(40, 160, 60))) {
            boton.performClick()
            assertTrue(esperarHasta { pasos.colorDelPaso() == color })
        }
        // A quick forward then back leaves the step 3 load in flight while step 2 is shown again.
        // When that load ends, step 2 must still be on screen.
        siguiente.performClick()
        anterior.performClick()
        // asked for with the same options, the third step joins the load still running and ends with it
        val tercero = GlideApp.with(app).asBitmap().dontTransform().load(URLHelper.obtenerImagenPaso("animales", "gato", 3))
                .diskCacheStrategy(DiskCacheStrategy.DATA).submit()
        assertTrue(esperarHasta { tercero.isDone })
        assertEquals(listOf("02/03", Color.rgb(40, 160, 60)), listOf(pasos.estado()[0], pasos.colorDelPaso()))
    }

    @Test
    fun popularidadUnaVezYTerminadoSoloAlFinalPasados60Segundos() {
        abrirApp()
        val primera = lanzar(conDibujo(ActivityPasos::class.java, dibujo(1))) as ActivityPasos
        // Only the first steps screen opened starts the tutorial; the later ones start nothing.
        assertEquals(ActivityTutorial::class.java.name, siguiente()!!.component!!.className)
        primera.findViewById<ImageView>(R.id.iv_pintar_siguiente).performClick()
        // Moving tiempoInicioDibujo back 61 s before reaching the last step makes drawing 1 count
        // as finished. Drawing 4 only advances once and is not counted.
        TiempoSesion.tiempoInicioDibujo -= 61000
        primera.findViewById<ImageView>(R.id.iv_pintar_siguiente).performClick()
        primera.findViewById<ImageView>(R.id.iv_pintar_siguiente).performClick()

        val segunda = lanzar(conDibujo(ActivityPasos::class.java, dibujo(4))) as ActivityPasos
        assertEquals(null, siguiente())
        segunda.findViewById<ImageView>(R.id.iv_pintar_siguiente).performClick()
        // Reopening drawing 1 must not raise its popularity again.
        lanzar(conDibujo(ActivityPasos::class.java, dibujo(1)))

        // The counts reach the server asynchronously, so the test waits for both maps.
        assertTrue(esperarHasta { servidor.popularidad == mapOf(1 to 1, 4 to 1) && servidor.terminado == mapOf(1 to 1) })
    }
}

/*
 * Checks that arrancarSplash always hands over to ActivityMain and leaves ArraysDibujosyTendencias
 * filled from the test server's catalogue. Each other case changes one input, stopping the server
 * or rewriting dibujos.json, and restores it in a finally block so later tests see the stock data.
 */
package dordarel.com.drawart

import anfitrion.arrancarSplash
import dordarel.com.drawart.utils.ArraysDibujosyTendencias
import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.File

class ArranqueTest : PruebaApp() {

    @Test
    fun laSplashCargaDibujosYTendenciasYAbreLaPrincipal() {
        assertEquals(ActivityMain::class.java.name, arrancarSplash().component!!.className)
        // The stock catalogue has drawings 1 to 4 and two trends. Only drawings 1 and 3 are new,
        // and the dragon (drawing 3) has videoAd 1.
        assertEquals(listOf(1, 2, 3, 4), ArraysDibujosyTendencias.arrayTotal.map { it.id_dibujo })
        assertEquals(listOf("Pets", "Sweets"), ArraysDibujosyTendencias.arrayTendencias.map { it.tituloTendencia })
        assertEquals(listOf(1, 3), ArraysDibujosyTendencias.arrayNovedades.map { it.id_dibujo })
        assertEquals("dragon", dibujo(3).carpeta_dibujo)
        assertEquals(1, dibujo(3).videoAd)
    }

    @Test
    fun sinServidorTambienAbreLaPrincipal() {
        servidor.parar()
        try {
            assertEquals(ActivityMain::class.java.name, arrancarSplash().component!!.className)
            assertEquals(0, ArraysDibujosyTendencias.arrayTotal.size)
        } finally {
            servidor.arrancar()
        }
    }

    @Test
    fun unDibujoMalFormadoSeCategorizaConLoQueSeLeyo() {
        val json = File(catalogo, "dibujos.json")
        val original = json.readText()
        // A non-numeric pasos must not drop the record. The drawing keeps the fields read before
        // it, pasos and the later novedad fall back to 0, and id_categoria 2 still files it under
        // comida.
        json.writeText("""[{"id_dibujo":7,"id_categoria":2,"carpeta":"pera","pasos":"x","novedad":1}]""")
        try {
            arrancarSplash()
        } finally {
            json.writeText(original)
        }
        val pera = dibujo(7)
        assertEquals(listOf("pera", 0, 0), listOf(pera.carpeta_dibujo, pera.pasos, pera.novedad))
        assertEquals(listOf(pera), ArraysDibujosyTendencias.arrayComida)
    }
}

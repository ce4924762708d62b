/*
 * Exercises the gallery against the test catalogue. It checks the order and size of the rows, the
 * offline message and images in recycled cells. It also checks when a free drawing's click goes
 * through the interstitial, and that the category and trend screens survive recreation. filas and
 * reciclar are shared checks the cases build on.
 */
package dordarel.com.drawart

import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.ConnectivityManager
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import anfitrion.arrancarSplash
import anfitrion.esperarHasta
import anfitrion.hijos
import anfitrion.lanzar
import dordarel.com.drawart.adapters.AdptSecundario
import dordarel.com.drawart.models.PojoDibujo
import dordarel.com.drawart.models.PojoTendencia
import dordarel.com.drawart.utils.ArraysDibujosyTendencias
import dordarel.com.drawart.utils.Categorias
import dordarel.com.drawart.utils.TiempoSesion
import dordarel.com.drawart.utils.VideosDesbloqueados
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class GaleriaTest : PruebaApp() {

    private fun filas(main: ActivityMain): List<Pair<CharSequence, Int>> {
        // The result of fila is discarded; the call is made so the gallery list has its rows
        // before hijos reads them.
        fila(main, "Novedades")
        val galeria = main.findViewById<RecyclerView>(R.id.recycler_galeria)
        return hijos(galeria).map {
            it.findViewById<TextView>(R.id.titulos_cat).text to it.findViewById<RecyclerView>(R.id.secondary_recycler).adapter!!.itemCount
        }
    }

    @Test
    fun laGaleriaMuestraLasFilasConSusDibujos() {
        val main = abrirApp()
        // Rows keep a fixed order whatever their size. Novedades and Tendencias come first, then
        // every category, empty ones included with a count of 0.
        assertEquals(listOf("Novedades" to 2, "Tendencias" to 2, "Animales" to 2, "Comida" to 1, "Fantasía" to 1,
                "Emoji" to 0, "Abecedario" to 0, "Estilo de vida" to 0, "Naturaleza" to 0, "Fiestas" to 0), filas(main))

        val (gato, dragon) = celdas(fila(main, "Novedades"))
        // The cat is new and free, so it shows the new label and no lock; the dragon is the
        // reverse.
        assertEquals(View.VISIBLE, gato.findViewById<View>(R.id.tv_nuevo).visibility)
        assertEquals(View.GONE, gato.findViewById<View>(R.id.iv_candado).visibility)
        assertEquals(View.GONE, dragon.findViewById<View>(R.id.tv_nuevo).visibility)
        assertEquals(View.VISIBLE, dragon.findViewById<View>(R.id.iv_candado).visibility)

        val tendencias = fila(main, "Tendencias")
        // Unlike the category rows, the trends row has no see-more link.
        assertEquals(View.GONE, tendencias.findViewById<View>(R.id.cabecera_recyclers_texto_mas).visibility)
        assertEquals(listOf("Pets", "Sweets"), celdas(tendencias).map { it.findViewById<TextView>(R.id.tv_tendencia).text })
    }

    @Test
    fun sinConexionLaGaleriaLoDice() {
        val intent = arrancarSplash()
        val conectividad = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Clearing the active network makes ComprobadorConexion report no connection.
        shadowOf(conectividad).setActiveNetworkInfo(null)
        VideosDesbloqueados.desbloqueadoPendiente = true
        val conDibujos = lanzar(intent)
        ArraysDibujosyTendencias.clearArrays()
        // The first screen opens with the catalogue loaded and the second after clearArrays. The
        // offline text must show once in each and replace the gallery list.
        for (main in listOf(conDibujos, lanzar(intent))) {
            assertNull(main.findViewById(R.id.recycler_galeria))
            val textos = ArrayList<View>()
            main.window.decorView.findViewsWithText(textos, main.getString(R.string.sin_internet), View.FIND_VIEWS_WITH_TEXT)
            assertEquals(1, textos.size)
        }
        // the second screen asked for the drawings anyway; they come while it says it is offline
        assertTrue(esperarHasta { ArraysDibujosyTendencias.arrayTotal.isNotEmpty() })
    }

    /** As on a scroll: the first cell shows the new last item, whose image is on its way, then its own again. */
    private fun reciclar(lista: RecyclerView, imagen: Int, progreso: Int?) {
        @Suppress("UNCHECKED_CAST")
        val adaptador = lista.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        val (primera, segunda) = listOf(0, 1).map { lista.findViewHolderForAdapterPosition(it)!! }
        fun mostrada(celda: RecyclerView.ViewHolder) = (celda.itemView.findViewById<ImageView>(imagen).drawable as? BitmapDrawable)?.bitmap
        // Both cells must show their own images before any rebinding, or the later comparisons
        // would prove nothing.
        assertTrue(esperarHasta { mostrada(primera) != null && mostrada(segunda) != null })
        val (propia, otra) = mostrada(primera) to mostrada(segunda)
        adaptador.onBindViewHolder(primera, adaptador.itemCount - 1)
        // Where a progress bar id is given, it must show while the late image is pending.
        progreso?.let { assertEquals(View.VISIBLE, primera.itemView.findViewById<View>(it).visibility) }
        adaptador.onBindViewHolder(primera, 0)
        // the second cell asks for the same image, and shows it once it has come
        adaptador.onBindViewHolder(segunda, adaptador.itemCount - 1)
        assertTrue(esperarHasta { mostrada(segunda).let { it != null && it !== otra } })
        // assertSame proves the first cell still holds its own bitmap, not the late one.
        assertSame(propia, mostrada(primera))
    }

    @Test
    fun unaCeldaRecicladaNoRecibeLaImagenQuePidioAntes() {
        val main = abrirApp()
        // One more item per list gives reciclar a last position to bind.
        ArraysDibujosyTendencias.arrayNovedades.add(PojoDibujo().apply { carpeta_categoria = "animales"; carpeta_dibujo = "gato"; videoAd = 1 })
        reciclar(fila(main, "Novedades").findViewById(R.id.secondary_recycler), R.id.iv_previa, R.id.pb_pasos_progreso_carga_dibujo)
        ArraysDibujosyTendencias.arrayTendencias.add(PojoTendencia().apply { nombreCategoria = "fantasia"; nombreDibujo = "dragon" })
        reciclar(fila(main, "Tendencias").findViewById(R.id.secondary_recycler), R.id.iv_dibujo_tendencia, null)
        val categorias = lanzar(Intent(app, ActivityCategorias::class.java).putExtra("categoria", Categorias.ANIMALES))
        val grid = categorias.findViewById<RecyclerView>(R.id.recycler_categorias)
        // The category grid gets the same recycling check once its two animal cells are laid out.
        esperarHasta { grid.childCount == 2 }
        ArraysDibujosyTendencias.arrayAnimales.add(PojoDibujo().apply { carpeta_categoria = "comida"; carpeta_dibujo = "manzana"; videoAd = 1 })
        reciclar(grid, R.id.categoria_imagen_previa, R.id.pb_pasos_progreso_carga_dibujo_cat)
    }

    @Test
    fun unDibujoLibreAbreLosPasosYPasados30SegundosTrasElIntersticial() {
        val comida = fila(abrirApp(), "Comida")
        val intersticial = (comida.findViewById<RecyclerView>(R.id.secondary_recycler).adapter as AdptSecundario).mInterstitialAd
        for (espera in listOf(0, 31000)) {
            // The first click comes right after session start and leaves the interstitial loaded.
            // The second comes with tiempoInicio moved back 31 s, and afterwards the interstitial
            // is no longer loaded. Both clicks still open the steps for drawing 2.
            TiempoSesion.tiempoInicio -= espera
            celdas(comida)[0].performClick()
            val pasos = siguiente()!!
            assertEquals(ActivityPasos::class.java.name, pasos.component!!.className)
            assertEquals(2, (pasos.getSerializableExtra("dibujo") as PojoDibujo).id_dibujo)
            assertEquals(espera == 0, intersticial.isLoaded)
        }
    }

    @Test
    fun verMasAbreLaCategoriaYSeConservaAlRecrearla() {
        val main = abrirApp()
        fila(main, "Animales").findViewById<View>(R.id.cabecera_recyclers_texto_mas).performClick()
        val intent = siguiente()!!
        assertEquals(Categorias.ANIMALES, intent.getSerializableExtra("categoria"))

        val controlador = Robolectric.buildActivity(ActivityCategorias::class.java, intent).setup()
        // After recreate the screen must keep the filtered drawings 1 and 4, an adapter of the
        // same size and the category title.
        controlador.recreate()
        val categorias = controlador.get()
        assertEquals(listOf(1, 4), categorias.lista.map { it.id_dibujo })
        assertEquals(2, categorias.findViewById<RecyclerView>(R.id.recycler_categorias).adapter!!.itemCount)
        assertEquals("Animales", categorias.supportActionBar!!.title)
    }

    @Test
    fun unaTendenciaAbreSusDibujosYSeConservaAlRecrearla() {
        val main = abrirApp()
        celdas(fila(main, "Tendencias"))[0].findViewById<View>(R.id.cardview_tendencias).performClick()
        val intent = siguiente()!!

        val controlador = Robolectric.buildActivity(ActivityCategoriasTendencia::class.java, intent).setup()
        // The Pets trend resolves to drawings 1 and 4 and keeps them and its title across
        // recreation.
        controlador.recreate()
        val tendencia: AppCompatActivity = controlador.get()
        assertEquals(listOf(1, 4), controlador.get().lista.map { it.id_dibujo })
        assertEquals("Pets", tendencia.supportActionBar!!.title)
    }
}

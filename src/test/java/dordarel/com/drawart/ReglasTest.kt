/*
 * Checks single rules of the app one at a time, without the splash. They cover sorting drawings
 * into lists, language fallback and the URLs built from it, session time limits, unlocks saved to
 * SharedPreferences, a trend crossing a Parcel, grid spacing and the empty-list view. Adaptador
 * and margenes give the last two a real RecyclerView laid out at 400x800.
 */
package dordarel.com.drawart

import android.graphics.Rect
import android.os.Parcel
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import anfitrion.esperarHasta
import dordarel.com.drawart.api.URLHelper
import dordarel.com.drawart.models.PojoDibujo
import dordarel.com.drawart.models.PojoTendencia
import dordarel.com.drawart.utils.ArraysDibujosyTendencias
import dordarel.com.drawart.utils.Categorias
import dordarel.com.drawart.utils.EmptyRecyclerView
import dordarel.com.drawart.utils.GridSpacingItemDecoration
import dordarel.com.drawart.utils.Idiomas
import dordarel.com.drawart.utils.ObjectSerializer
import dordarel.com.drawart.utils.TiempoSesion
import dordarel.com.drawart.utils.VideosDesbloqueados
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File
import java.util.Locale

class ReglasTest : PruebaApp() {

    /**
     * Builds a bare drawing, unlike the inherited dibujo(id), which looks one up; novelty and
     * trend default to 0.
     */
    private fun dibujo(id: Int, categoria: Int, novedad: Int = 0, tendencia: Int = 0) = PojoDibujo().also {
        it.id_dibujo = id; it.id_categoria = categoria; it.novedad = novedad; it.tendencia = tendencia
    }

    @Test
    fun losArraysRepartenLosDibujosPorCategoriaNovedadYTendencia() {
        val a = dibujo(1, 1, novedad = 1, tendencia = 5)
        val b = dibujo(2, 8, tendencia = 5)
        // a is category 1 and new, b category 8, and fuera category 9 and new; a and b share trend
        // 5.
        val fuera = dibujo(3, 9, novedad = 1)
        listOf(a, b, fuera).forEach { ArraysDibujosyTendencias.categorizarDibujo(it) }
        // Added straight to the list so the end can show that clearArrays keeps it.
        ArraysDibujosyTendencias.arrayTendencias.add(PojoTendencia())

        assertEquals(listOf(a, b, fuera), ArraysDibujosyTendencias.arrayTotal)
        assertEquals(listOf(a), ArraysDibujosyTendencias.obtenerArrayCategoria(Categorias.ANIMALES))
        assertEquals(listOf(b), ArraysDibujosyTendencias.obtenerArrayCategoria(Categorias.FIESTAS))
        // The TENDENCIAS list gathers drawings with novedad 1 whatever their category, hence a and
        // fuera but not b.
        assertEquals(listOf(a, fuera), ArraysDibujosyTendencias.obtenerArrayCategoria(Categorias.TENDENCIAS))
        assertEquals(listOf(a, b), ArraysDibujosyTendencias.obtenerArrayDibujosDeTendencia(5))
        assertEquals(emptyList<PojoDibujo>(), ArraysDibujosyTendencias.obtenerArrayDibujosDeTendencia(6))

        ArraysDibujosyTendencias.clearArrays()
        assertTrue(Categorias.values().all { ArraysDibujosyTendencias.obtenerArrayCategoria(it).isEmpty() })
        assertEquals(1, ArraysDibujosyTendencias.arrayTendencias.size)
    }

    @Test
    fun elIdiomaCaeEnInglesYLasUrlsLoLlevan() {
        // The default locale is global to the JVM, so it is restored in finally even when an
        // assertion fails.
        val antes = Locale.getDefault()
        try {
            // Locale lowercases the language, so this is plain pt_BR. German gets no language of
            // its own and falls back to INGLES.
            Locale.setDefault(Locale("PT", "BR"))
            assertEquals(Idiomas.PORTUGUES, Idiomas.obtenerIdioma())
            Locale.setDefault(Locale.GERMAN)
            assertEquals(Idiomas.INGLES, Idiomas.obtenerIdioma())
        } finally {
            Locale.setDefault(antes)
        }
        val base = servidor.base
        assertEquals(base + "v2/en/tendencias/", URLHelper.URL_TENDENCIAS)
        // Step images sit under drawart/<categoria>/<dibujo>/, the four-part path that
        // ServidorDibujos serves from the catalogue folder.
        assertEquals(base + "drawart/animales/gato/3.png", URLHelper.obtenerImagenPaso("animales", "gato", 3))
        assertEquals(base + "drawart/animales/gato/miniatura_px.png", URLHelper.obtenerImagenPixelada("animales", "gato"))
        assertEquals(base + "v2/terminado/4", URLHelper.obtenerURLTerminado(4))
    }

    @Test
    fun losTiemposDeSesionPasanSusUmbrales() {
        // Each limit is probed a second on either side. The interstitial limit lies between 29 and
        // 31 seconds after tiempoInicio, and the drawing limit between 59 and 61 seconds after
        // tiempoInicioDibujo.
        val ahora = System.currentTimeMillis()
        TiempoSesion.tiempoInicio = ahora - 29000
        TiempoSesion.tiempoInicioDibujo = ahora - 59000
        assertFalse(TiempoSesion.comprobarTiempoIntersticial())
        assertFalse(TiempoSesion.comprobarTiempoDibujo())
        TiempoSesion.tiempoInicio = ahora - 31000
        TiempoSesion.tiempoInicioDibujo = ahora - 61000
        assertTrue(TiempoSesion.comprobarTiempoIntersticial())
        assertTrue(TiempoSesion.comprobarTiempoDibujo())
    }

    @Test
    fun losDesbloqueadosSeLeenDelDisco() {
        // A new test's storage has no saved list, which reads back as empty.
        assertEquals(emptyList<Int>(), VideosDesbloqueados.obtenerListaDibujosDesbloqueados(app))
        VideosDesbloqueados.desbloquearDibujo(app, 3)
        VideosDesbloqueados.desbloquearDibujo(app, 4)
        val archivo = File(app.dataDir, "shared_prefs/" + VideosDesbloqueados.SHARED_DIBUJOSDESBLOQUEADOS + ".xml")
        // The file may be written after the call returns, so the test waits up to about ten
        // seconds for the key to appear.
        assertTrue(esperarHasta { archivo.isFile && archivo.readText().contains(VideosDesbloqueados.LISTA_DIBUJOS) })
        // Takes the first string value in the file, the serialized list, which ObjectSerializer
        // turns back into [3, 4] in unlock order.
        val guardado = Regex(">([^<]+)</string>").find(archivo.readText())!!.groupValues[1]
        assertEquals(listOf(3, 4), ObjectSerializer.deserialize(guardado))
    }

    @Test
    fun unaTendenciaCruzaUnParcel() {
        val tendencia = PojoTendencia().apply {
            idTendencia = 3; orden = 2; colorTendencia = "#123456"; tituloTendencia = "Gatos"; nombreCategoria = "animales"; nombreDibujo = "gato"
        }
        val parcel = Parcel.obtain()
        tendencia.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        // The objects are compared through toString, so a field that toString leaves out goes
        // unchecked.
        assertEquals(tendencia.toString(), PojoTendencia.CREATOR.createFromParcel(parcel).toString())
        parcel.recycle()
    }

    /**
     * Blank 50x50 views over a list the test owns, so the test can change the list and then
     * notify.
     */
    private class Adaptador(val elementos: MutableList<Int>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = elementos.size
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(View(parent.context).apply { layoutParams = ViewGroup.LayoutParams(50, 50) }) {}
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
    }

    /**
     * Returns each laid-out child's offsets as [left, top, right, bottom] for two columns of three
     * items. Positions 0 and 1 fill the first row and 2 sits alone in the second.
     */
    private fun margenes(decoracion: GridSpacingItemDecoration): List<List<Int>> {
        val lista = RecyclerView(app)
        lista.layoutManager = GridLayoutManager(app, 2)
        lista.adapter = Adaptador(mutableListOf(1, 2, 3))
        lista.addItemDecoration(decoracion)
        lista.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        lista.layout(0, 0, 400, 800)
        return (0 until lista.childCount).map {
            val r = Rect()
            decoracion.getItemOffsets(r, lista.getChildAt(it), lista, RecyclerView.State())
            listOf(r.left, r.top, r.right, r.bottom)
        }
    }

    @Test
    fun laRejillaReparteLosMargenes() {
        // With edges, outer sides get 10 and each side of the column gap gets 10/2 = 5. Only the
        // first row gets a top, and every item gets a bottom.
        assertEquals(listOf(listOf(10, 10, 5, 10), listOf(5, 10, 10, 10), listOf(10, 0, 5, 10)),
                margenes(GridSpacingItemDecoration(2, 10, true, 0)))
        // Without edges, only inner sides get space: 5 on either side of the column gap, and a top
        // of 10 from the second row on.
        assertEquals(listOf(listOf(0, 0, 5, 0), listOf(5, 0, 0, 0), listOf(0, 10, 5, 0)),
                margenes(GridSpacingItemDecoration(2, 10, false, 0)))
        // The last argument 1 leaves position 0 with no offsets and lays out the rest as if the
        // grid started at position 1.
        assertEquals(listOf(listOf(0, 0, 0, 0), listOf(10, 10, 5, 10), listOf(5, 10, 10, 10)),
                margenes(GridSpacingItemDecoration(2, 10, true, 1)))
    }

    @Test
    fun laListaVaciaCambiaConLosDatos() {
        val lista = EmptyRecyclerView(app, null)
        val vacio = View(app)
        val elementos = mutableListOf<Int>()
        val adaptador = Adaptador(elementos)
        lista.adapter = adaptador
        lista.emptyView = vacio
        fun estado() = listOf(lista.visibility, vacio.visibility)
        // Setting emptyView already applies the empty state before any notification; inserts,
        // removals and full changes then swap the two views.
        assertEquals(listOf(View.GONE, View.VISIBLE), estado())
        elementos.add(1)
        adaptador.notifyItemInserted(0)
        assertEquals(listOf(View.VISIBLE, View.GONE), estado())
        elementos.clear()
        adaptador.notifyItemRemoved(0)
        assertEquals(listOf(View.GONE, View.VISIBLE), estado())
        elementos.add(2)
        adaptador.notifyDataSetChanged()
        assertEquals(listOf(View.VISIBLE, View.GONE), estado())
    }
}

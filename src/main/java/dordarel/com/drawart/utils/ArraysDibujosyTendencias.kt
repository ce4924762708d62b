/*
 * Keeps app-wide lists of drawings and trends in a singleton. categorizarDibujo files each drawing
 * into the total list, into the news list when novedad is 1, and into one category list chosen by
 * id_categoria. obtenerArrayCategoria and obtenerArrayDibujosDeTendencia read those lists back.
 * Calling clearArrays before reloading keeps drawings from being added twice.
 */
package dordarel.com.drawart.utils

import dordarel.com.drawart.models.PojoDibujo
import dordarel.com.drawart.models.PojoTendencia

/**
 * It contains the arrays of trend objects and drawings for their
 * query from any location of the application.
 */
object ArraysDibujosyTendencias {

    var arrayTotal = arrayListOf<PojoDibujo>()
    var arrayNovedades = arrayListOf<PojoDibujo>()
    var arrayTendencias = arrayListOf<PojoTendencia>()
    var arrayAnimales = arrayListOf<PojoDibujo>()
    var arrayComida = arrayListOf<PojoDibujo>()
    var arrayFantasia = arrayListOf<PojoDibujo>()
    var arrayEmoji = arrayListOf<PojoDibujo>()
    var arrayAbecedario = arrayListOf<PojoDibujo>()
    var arrayEstilovida = arrayListOf<PojoDibujo>()
    var arrayNaturaleza = arrayListOf<PojoDibujo>()
    var arrayFiestas = arrayListOf<PojoDibujo>()

    fun categorizarDibujo(dibujo: PojoDibujo) {

        //Por defecto, todos van aquí.
        arrayTotal.add(dibujo)

        //Por defecto, todos los dibujos con novedad=1 van aquí.
        if (dibujo.novedad == 1)
            arrayNovedades.add(dibujo)

        // Example: id_categoria 3 with novedad 1 lands in arrayTotal, arrayNovedades and
        // arrayFantasia. Ids outside 1 to 8 stay only in the total list, plus news when flagged.
        when (dibujo.id_categoria) {
            1 -> arrayAnimales.add(dibujo)
            2 -> arrayComida.add(dibujo)
            3 -> arrayFantasia.add(dibujo)
            4 -> arrayEmoji.add(dibujo)
            5 -> arrayAbecedario.add(dibujo)
            6 -> arrayEstilovida.add(dibujo)
            7 -> arrayNaturaleza.add(dibujo)
            8 -> arrayFiestas.add(dibujo)
        }
    }

    fun clearArrays() {
        arrayTotal.clear()
        arrayNovedades.clear()
        arrayAnimales.clear()
        arrayComida.clear()
        arrayFantasia.clear()
        arrayEmoji.clear()
        arrayAbecedario.clear()
        arrayEstilovida.clear()
        arrayNaturaleza.clear()
        arrayFiestas.clear()
    }

    /**
     * Returns the shared list itself, so caller changes alter it for everyone. TENDENCIAS has no
     * list of its own and falls to the else branch, giving news.
     */
    fun obtenerArrayCategoria(categoria: Categorias): ArrayList<PojoDibujo> {
        when (categoria) {

            Categorias.NOVEDADES -> return arrayNovedades
            Categorias.ANIMALES -> return arrayAnimales
            Categorias.COMIDA -> return arrayComida
            Categorias.FANTASIA -> return arrayFantasia
            Categorias.EMOJI -> return arrayEmoji
            Categorias.ABECEDARIO -> return arrayAbecedario
            Categorias.ESTILOVIDA -> return arrayEstilovida
            Categorias.NATURALEZA -> return arrayNaturaleza
            Categorias.FIESTAS -> return arrayFiestas

            else -> return arrayNovedades
        }
    }

    /**
     * Scans arrayTotal in insertion order into a fresh list each call. Example: id 2 collects
     * every drawing whose tendencia is 2, and an empty list results when none match.
     */
    fun obtenerArrayDibujosDeTendencia(id: Int): ArrayList<PojoDibujo> {

        val arrayTemporal = arrayListOf<PojoDibujo>()

        for (i in arrayTotal) {
            if (i.tendencia == id)
                arrayTemporal.add(i)
        }
        return arrayTemporal
    }

}

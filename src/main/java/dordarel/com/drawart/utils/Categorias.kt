package dordarel.com.drawart.utils

import dordarel.com.drawart.R

import java.io.Serializable

/** It contains the types of categories that are available for the user.
 * In each enum the values for the title of the category are established.*/
enum class Categorias(var titulo: Int) : Serializable {

    /**
     * titulo holds a string resource id, not text; resolve it through a Context before showing it.
     */
    NOVEDADES(R.string.cat_novedades),
    /**
     * No drawing list exists for this value; obtenerArrayCategoria returns arrayNovedades for it.
     */
    TENDENCIAS(R.string.cat_tendencias),
    ANIMALES(R.string.cat_animales),
    COMIDA(R.string.cat_comida),
    FANTASIA(R.string.cat_fantasia),
    EMOJI(R.string.cat_emoji),
    ABECEDARIO(R.string.cat_abecedario),
    ESTILOVIDA(R.string.cat_estilo),
    NATURALEZA(R.string.cat_naturaleza),
    FIESTAS(R.string.cat_fiestas)
}

/*
 * Builds every endpoint and image URL from one base, read from the drawart.api system property or
 * the default host. All values are computed once, when the object is first used.
 */
package dordarel.com.drawart.api

import dordarel.com.drawart.utils.Idiomas

object URLHelper {
    /**
     * The language is read only once, at initialisation, so the trends URL keeps that language for
     * the life of the process.
     */
    val CODIGO_IDIOMA = Idiomas.obtenerIdioma().isoIdioma
    val VERSION_API = 2


    /* URLs a las que llamar a la API; la propiedad drawart.api apunta la app a otro servidor*/
    val URL_API = System.getProperty("drawart.api", "https://api.servicio-dibujos.example/")
    val URL_TODOS = "${URL_API}v$VERSION_API/dibujos"
    val URL_TENDENCIAS = "${URL_API}v$VERSION_API/$CODIGO_IDIOMA/tendencias/"
    /**
     * Image paths sit under drawart/ with no API version segment.
     */
    val URL_DIBUJO = "${URL_API}drawart/"
    val URL_POPULARIDAD = "${URL_API}v$VERSION_API/popularidad/"
    val URL_TERMINADO = "${URL_API}v$VERSION_API/terminado/"


    /**
     * For example, categoria "animales", dibujo "gato" and paso 3 give URL_API +
     * "drawart/animales/gato/3.png".
     */
    fun obtenerImagenPaso(categoria: String, dibujo: String, paso: Int): String {
        return URL_DIBUJO + categoria + "/" + dibujo + "/" + paso + ".png"
    }

    fun obtenerImagenPixelada(categoria: String, dibujo: String): String {
        return URL_DIBUJO + categoria + "/" + dibujo + "/miniatura_px.png"
    }

    fun obtenerMiniatura(categoria: String, dibujo: String): String {
        return URL_DIBUJO + categoria + "/" + dibujo + "/miniatura.png"
    }

    fun obtenerURLPopularidad(dibujo: Int) : String{
        return URL_POPULARIDAD + dibujo
    }

    fun obtenerURLTerminado(dibujo: Int) : String{
        return URL_TERMINADO + dibujo
    }

}

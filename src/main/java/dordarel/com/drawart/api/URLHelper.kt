package dordarel.com.drawart.api

import dordarel.com.drawart.utils.Idiomas

object URLHelper {
    /**
     * This is read once, when the object is first used. A later language change does not alter
     * URL_TENDENCIAS until the process restarts.
     */
    val CODIGO_IDIOMA = Idiomas.obtenerIdioma().isoIdioma
    val VERSION_API = 2


    /* URLs a las que llamar a la API*/
    val URL_TODOS = "https://api.servicio-dibujos.example/v$VERSION_API/dibujos"
    val URL_TENDENCIAS = "https://api.servicio-dibujos.example/v$VERSION_API/$CODIGO_IDIOMA/tendencias/"
    /**
     * This base has no API version segment, unlike the other endpoints.
     */
    val URL_DIBUJO = "https://api.servicio-dibujos.example/drawart/"
    val URL_POPULARIDAD = "https://api.servicio-dibujos.example/v$VERSION_API/popularidad/"
    val URL_TERMINADO = "https://api.servicio-dibujos.example/v$VERSION_API/terminado/"


    /**
     * For example, ("animales", "gato", 3) gives URL_DIBUJO + "animales/gato/3.png". The names are
     * joined without escaping.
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

package dordarel.com.drawart.utils

/**
 * It contains constants used in the application.
 */
object Constantes {

    /**
     * These two type values must stay distinct so a drawing and a trend can be told apart.
     */
    val TIPO_DIBUJO = 1
    val TIPO_TENDENCIA = 2

}

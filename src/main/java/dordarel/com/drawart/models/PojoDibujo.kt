/*
 * Holds one drawing's record as plain mutable fields. It is Serializable, and
 * ArraysDibujosyTendencias files it by id_categoria, novedad and tendencia.
 */
package dordarel.com.drawart.models

import java.io.Serializable

/**
 * It encapsulates the object Dibujo.
 */
class PojoDibujo: Serializable {

    var id_dibujo = 0
    var id_categoria = 0
    /**
     * Both lateinit folders must be assigned before toString runs, or the read throws
     * UninitializedPropertyAccessException.
     */
    lateinit var carpeta_dibujo : String
    var pasos = 0
    var novedad = 0
    var nuevo = 0
    var videoAd = 0
    var tendencia = 0
    lateinit var carpeta_categoria : String

    override fun toString(): String {
        return "PojoDibujo(id_dibujo=$id_dibujo, id_categoria=$id_categoria, carpeta_dibujo='$carpeta_dibujo', pasos=$pasos, novedad=$novedad, nuevo=$nuevo, videoAd=$videoAd, tendencia=$tendencia, carpeta_categoria='$carpeta_categoria')"
    }

}

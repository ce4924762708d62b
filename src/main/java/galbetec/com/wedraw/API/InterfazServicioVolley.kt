/*
 * Declares two list requests answered through a callback that may receive null, and two
 * per-drawing calls that return nothing.
 */
package galbetec.com.wedraw.API

import org.json.JSONArray

interface InterfazServicioVolley {

    fun todos(manejadorRespuesta:(JSONArray?) -> Unit)
    fun tendencias(manejadorRespuesta:(JSONArray?) -> Unit)
    fun terminado(id_dibujo:Int)
    fun popularidad(id_dibujo:Int)
}

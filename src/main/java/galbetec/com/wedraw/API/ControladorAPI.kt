/*
 * Implements InterfazServicioVolley by passing every call, with its arguments and callback,
 * unchanged to the service given in the constructor, and adds no behaviour of its own.
 */
package galbetec.com.wedraw.API

import org.json.JSONArray

class ControladorAPI(private val service: InterfazServicioVolley) : InterfazServicioVolley {

    override fun todos(manejadorRespuesta: (JSONArray?) -> Unit) {
        service.todos(manejadorRespuesta)
    }

    override fun tendencias(manejadorRespuesta: (JSONArray?) -> Unit) {
        service.tendencias(manejadorRespuesta)
    }

    override fun terminado(id_dibujo: Int) {
        service.terminado(id_dibujo)
    }

    override fun popularidad(id_dibujo: Int) {
        service.popularidad(id_dibujo)
    }
}

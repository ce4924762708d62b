package dordarel.com.drawart.api

import android.util.Log

import dordarel.com.drawart.DrawArtApp

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonArrayRequest
import com.android.volley.toolbox.JsonObjectRequest

import org.json.JSONArray

import galbetec.com.wedraw.API.InterfazServicioVolley

/**
 * Every call queues on the app-wide Volley queue under TAG. If DrawArtApp.instance returns
 * null, the request is never queued and the handler is never called.
 */
class ServicioVolley : InterfazServicioVolley {

    val TAG = ServicioVolley::class.java.simpleName
    override fun tendencias(manejadorRespuesta: (JSONArray?) -> Unit) {
        // The anonymous subclass sends no extra headers and declares a JSON content type. On
        // success it logs the event and passes the parsed array on unchanged.
        val jsonArrayRequest = object : JsonArrayRequest(Request.Method.GET, URLHelper.URL_TENDENCIAS, null, Response.Listener {
            Log.e(TAG,"correcto")

            manejadorRespuesta(it)
        }, Response.ErrorListener {

            Log.e(TAG,"error tendencias: $it")
            // Passing null on error lets callers tell a failed request apart from an empty array.
            manejadorRespuesta(null)
        }) {

            // A fresh empty map is returned on every call, so no header is added to the request.
            override fun getHeaders(): MutableMap<String, String> =
                HashMap<String, String>()

            override fun getBodyContentType(): String {
                return "application/json"
            }
        }

        /* Se añade la petición a la cola*/
        DrawArtApp.instance?.addToRequestQueue(jsonArrayRequest, TAG)
    }

    /**
     * This works the same as tendencias but targets URL_TODOS and logs a different error text.
     */
    override fun todos(manejadorRespuesta: (JSONArray?) -> Unit) {
        val jsonArrayRequest = object : JsonArrayRequest(Request.Method.GET, URLHelper.URL_TODOS, null, Response.Listener {
            Log.e(TAG,"correcto")
            manejadorRespuesta(it)
        }, Response.ErrorListener {
            Log.e(TAG,"error dibujos: $it")

            manejadorRespuesta(null)
        }) {

            override fun getHeaders(): MutableMap<String, String> =
                HashMap<String, String>()

            override fun getBodyContentType(): String {
                return "application/json"
            }
        }

        /* Se añade la petición a la cola*/
        DrawArtApp.instance?.addToRequestQueue(jsonArrayRequest, TAG)
    }

    override fun popularidad(id_dibujo: Int) {
        DrawArtApp.instance?.let {
            // Both listeners are null, so the caller never learns whether the request succeeded.
            val jsonObjectRequest = JsonObjectRequest(Request.Method.GET, URLHelper.obtenerURLPopularidad(id_dibujo),  null, null, null)
            it.addToRequestQueue(jsonObjectRequest, TAG)
        }
    }


    override fun terminado(id_dibujo: Int) {
        DrawArtApp.instance?.let {
            val jsonObjectRequest = JsonObjectRequest(Request.Method.GET, URLHelper.obtenerURLTerminado(id_dibujo),  null, null, null)
            it.addToRequestQueue(jsonObjectRequest, TAG)
        }
    }
}

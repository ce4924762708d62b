/*
 * Shows the splash layout, starts the session timer and asks the API for trends and for the full
 * drawing list. Trend rows are parsed into the shared ArraysDibujosyTendencias.arrayTendencias.
 * Drawing rows become PojoDibujo objects that categorizarDibujo sorts into the shared per-category
 * arrays. When the drawing callback fires, ActivityMain is started and the splash is finished,
 * whether data arrived or the callback got null.
 */
package dordarel.com.drawart

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log

import dordarel.com.drawart.api.ServicioVolley
import dordarel.com.drawart.models.PojoDibujo
import dordarel.com.drawart.models.PojoTendencia
import dordarel.com.drawart.utils.ArraysDibujosyTendencias
import dordarel.com.drawart.utils.TiempoSesion
import dordarel.com.drawart.utils.VideosDesbloqueados

import org.json.JSONArray
import org.json.JSONException

import galbetec.com.wedraw.API.ControladorAPI

class ActivitySplash : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_activity_splash)

        TiempoSesion.empezarSesion()

        val serv = ServicioVolley()
        val cAPI = ControladorAPI(serv)
        // A null trend response is ignored and leaves arrayTendencias as it was. A non-null one
        // replaces its contents.
        cAPI.tendencias {
            it?.let { parsearTendencias(it) }
        }
        cAPI.todos {
            // With data, parsearDatos starts ActivityMain itself, so only finish is needed here.
            // With null, the main screen opens without refreshed drawing arrays.
            if (it != null) {
                parsearDatos(it)
                finish()
            } else {
                val nextScreen = Intent(this, ActivityMain::class.java)
                startActivity(nextScreen)
                finish()
            }
        }
    }

    private fun parsearTendencias(response: JSONArray) {
        // The list is cleared first so that afterwards it holds only the entries from this
        // response.
        ArraysDibujosyTendencias.arrayTendencias.clear()
        // For an empty array the range is 0..-1 and the body never runs, so the list stays empty.
        for (i in 0..response.length() - 1) {
            val tendencia = PojoTendencia()
            // If a key is missing or has the wrong type, the trace is printed and the object is
            // still added, keeping the fields set before the failing key.
            try {
                val jsonObject = response.getJSONObject(i)

                Log.d("PTENDS", "" + jsonObject)

                tendencia.idTendencia = jsonObject.getInt("id_tendencia")
                tendencia.colorTendencia = jsonObject.getString("color")
                tendencia.orden = jsonObject.getInt("orden")
                tendencia.tituloTendencia = jsonObject.getString("nombre_tendencia")
                tendencia.nombreCategoria = jsonObject.getString("nombre_categoria")
                tendencia.nombreDibujo = jsonObject.getString("nombre_dibujo")
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            ArraysDibujosyTendencias.arrayTendencias.add(tendencia)
        }
    }

    /**
     * Reads the unlocked drawing ids before the arrays are cleared, builds one PojoDibujo per
     * element and passes each through categorizarDibujo. It ends by starting ActivityMain, and the
     * caller then finishes the splash.
     */
    private fun parsearDatos(response: JSONArray) {
        //Si ya ha desbloqueado un video, obtenemos el listado de dibujos
        val dibujosDesbloqueados = VideosDesbloqueados.obtenerListaDibujosDesbloqueados(
                this)
        //Vaciar los arrays antes de meter algo nuevo
        ArraysDibujosyTendencias.clearArrays()
        for (i in 0..response.length() - 1) {
            val dibujo = PojoDibujo()
            // A failing key leaves the remaining fields at their PojoDibujo defaults, and the
            // drawing is still checked and categorized below.
            try {
                val jsonObject = response.getJSONObject(i)
                dibujo.id_dibujo = jsonObject.getInt("id_dibujo")
                dibujo.id_categoria = jsonObject.getInt("id_categoria")
                dibujo.carpeta_dibujo = jsonObject.getString("carpeta")
                dibujo.pasos = jsonObject.getInt("pasos")
                dibujo.novedad = jsonObject.getInt("novedad")
                dibujo.nuevo = jsonObject.getInt("new")
                dibujo.videoAd = jsonObject.getInt("videoad")
                dibujo.tendencia = jsonObject.getInt("tendencia")
                dibujo.carpeta_categoria = jsonObject.getString("carpeta_categoria")
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            // Example: if id 12 is in the unlocked list and its JSON has videoad 1, the stored
            // videoAd becomes 0 before categorizing.
            if (dibujosDesbloqueados.contains(dibujo.id_dibujo)) {
                //Ya no tienen videos, ya han sido desbloqueados
                dibujo.videoAd = 0
            }
            //Añadimos el dibujo a los arrays correspondientes (tantos como categorias)
            ArraysDibujosyTendencias.categorizarDibujo(dibujo)
        }
        val nextScreen = Intent(this, ActivityMain::class.java)
        startActivity(nextScreen)
    }
}

/*
 * Shows the gallery as a RecyclerView of categories when the device is online, and an offline
 * message layout otherwise. onCreate fixes the category list that AdptPrincipal displays. onResume
 * loads trends and all drawings into the shared ArraysDibujosyTendencias arrays when they are
 * empty. It then rebuilds the adapter so the rows pick up the new data. Both requests are sent one
 * after the other, but the code does not wait for trends before asking for all drawings, so their
 * handlers may finish in either order.
 */
package dordarel.com.drawart.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import dordarel.com.drawart.DrawArtApp
import dordarel.com.drawart.R
import dordarel.com.drawart.adapters.AdptPrincipal
import dordarel.com.drawart.api.ServicioVolley
import dordarel.com.drawart.models.PojoDibujo
import dordarel.com.drawart.models.PojoTendencia
import dordarel.com.drawart.utils.ArraysDibujosyTendencias
import dordarel.com.drawart.utils.Categorias
import dordarel.com.drawart.utils.Categorias.*
import dordarel.com.drawart.utils.ComprobadorConexion
import dordarel.com.drawart.utils.VideosDesbloqueados

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONException

import galbetec.com.wedraw.API.ControladorAPI

class FragGaleria : Fragment() {

    lateinit var mAdapter: AdptPrincipal
    /**
     * The order of the adds below sets the order of the rows given to the adapter: NOVEDADES, then
     * TENDENCIAS, then the drawing categories.
     */
    val lista = ArrayList<Categorias>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lista.add(NOVEDADES)
        lista.add(TENDENCIAS)

        lista.add(ANIMALES)
        lista.add(COMIDA)
        lista.add(FANTASIA)
        lista.add(EMOJI)
        lista.add(ABECEDARIO)
        lista.add(ESTILOVIDA)
        lista.add(NATURALEZA)
        lista.add(FIESTAS)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) : View? {
        val view : View

        /* Si hay acceso a internet creamos la vista de la galería*/
        if(ComprobadorConexion.hayInternet(context!!)){
            view = inflater.inflate(R.layout.layout_frag_galeria, container, false)

        }
        /* Si no hay acceso a internet mostramos un mensaje*/
        else{
            view = inflater.inflate(R.layout.layout_fragmento_no_internet, container, false)
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        /* Si hay internet carga el recycler*/
        if (ComprobadorConexion.hayInternet(context!!)) {

            mAdapter = AdptPrincipal(lista, context)
            this.view!!.findViewById<RecyclerView>(R.id.recycler_galeria).adapter = mAdapter
            this.view!!.findViewById<RecyclerView>(R.id.recycler_galeria).layoutManager = LinearLayoutManager(context)
            this.view!!.findViewById<RecyclerView>(R.id.recycler_galeria).setHasFixedSize(true)
        }

    }

    override fun onResume() {
        super.onResume()

        Log.d("Galeria","OnResume")

        // Data is fetched again only when either shared array is empty, so returning to this
        // screen normally reuses what is already loaded.
        if(ArraysDibujosyTendencias.arrayTotal.isEmpty() || ArraysDibujosyTendencias.arrayNovedades.isEmpty()){
            Log.d("Galeria","lista vacía")

            // A new service and controller are built for each fetch, and nothing is kept between
            // fetches.
            val volley = ServicioVolley()
            val ws = ControladorAPI(volley)

            /* Nuesto servicio es un POQUITÍN atípico, primero llamamos a tendencias y luego a todos*/
            ws.tendencias {

                // After a failed request the trends array keeps whatever it held before.
                if (it == null) {
                    Log.d("Galeria", "Volley tendencias null")
                } else {
                    parsearTendencias(it)
                }
            }
            ws.todos {

                if (it == null) {
                    Log.d("Galeria", "Volley null")
                } else {

                    Log.d("Galeria","Parseando datos")
                    parsearDatos(it)

                    // The adapter is rebuilt after parsearDatos has refilled the shared arrays.
                    // The view is read inside the callback, when the request finishes; by then it
                    // may be gone, or be the offline message, which has no list.
                    mAdapter = AdptPrincipal(lista, context)
                    view?.findViewById<RecyclerView>(R.id.recycler_galeria)?.adapter = mAdapter
                    view?.findViewById<RecyclerView>(R.id.recycler_galeria)?.layoutManager = LinearLayoutManager(context)
                    view?.findViewById<RecyclerView>(R.id.recycler_galeria)?.setHasFixedSize(true)

                    mAdapter.notifyDataSetChanged()

                }
            }
        }else{
            // An offline view may have no adapter, and has no list to redraw.
            if (VideosDesbloqueados.desbloqueadoPendiente && this::mAdapter.isInitialized){
                mAdapter.notifyDataSetChanged()
                VideosDesbloqueados.desbloqueadoPendiente = false
            }
        }

    }
    /* Parseado los datos de todos los dibujos.*/
    private fun parsearDatos(array: JSONArray) {

        // The unlocked ids are read before the arrays are cleared. DrawArtApp.instance!! throws if
        // the application instance is null.
        val listaDesbloqueados = VideosDesbloqueados.obtenerListaDibujosDesbloqueados(DrawArtApp.instance!!.applicationContext)
        // The arrays are emptied first so that a repeat fetch does not add the same drawings
        // twice.
        ArraysDibujosyTendencias.clearArrays()

        for (i in 0 until array.length()) {
            var dibujo = PojoDibujo()
            // If a field is missing or has the wrong type, the fields read before it keep their
            // values and the rest keep PojoDibujo defaults. The drawing is still categorised
            // below.
            try {

                val objeto = array.getJSONObject(i)
                dibujo.id_dibujo = objeto.getInt("id_dibujo")
                dibujo.id_categoria = objeto.getInt("id_categoria")
                dibujo.carpeta_dibujo = objeto.getString("carpeta")
                dibujo.pasos = objeto.getInt("pasos")
                dibujo.novedad = objeto.getInt("novedad")
                dibujo.nuevo = objeto.getInt("new")
                dibujo.videoAd = objeto.getInt("videoad")
                dibujo.carpeta_categoria = objeto.getString("carpeta_categoria")
                dibujo.tendencia = objeto.getInt("tendencia")
                dibujo.carpeta_categoria = objeto.getString("carpeta_categoria")
                Log.d("Dibujo", dibujo.toString())
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            /* Comprobamos la lista de desbloqueados y modificamos los datos que necesitemos antes de modificar los arrays*/

            if (listaDesbloqueados.contains(dibujo.id_dibujo)) {
                dibujo.videoAd = 0
            }
            ArraysDibujosyTendencias.categorizarDibujo(dibujo)
        }
    }

    /* Parseamos las tendencias. Están en un objeto array a parte.*/
    private fun parsearTendencias(array: JSONArray) {

        // Only the trends array is cleared here; the drawing arrays are left to parsearDatos.
        ArraysDibujosyTendencias.arrayTendencias.clear()
        for (i in 0 until array.length()) {
            var tendencia = PojoTendencia()
            try {

                val objeto = array.getJSONObject(i)
                Log.d("PTENDS",""+objeto)
                tendencia.idTendencia = objeto.getInt("id_tendencia")
                tendencia.colorTendencia = objeto.getString("color")
                tendencia.orden = objeto.getInt("orden")
                tendencia.tituloTendencia = objeto.getString("nombre_tendencia")
                tendencia.nombreCategoria = objeto.getString("nombre_categoria")
                tendencia.nombreDibujo = objeto.getString("nombre_dibujo")


            } catch (e: JSONException) {
                e.printStackTrace()
            }

            // A trend is added even after a parse error, with whatever fields were read before the
            // failure.
            ArraysDibujosyTendencias.arrayTendencias.add(tendencia)
        }
    }
}

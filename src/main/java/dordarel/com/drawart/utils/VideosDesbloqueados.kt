/*
 * Keeps the ids of unlocked drawings in private SharedPreferences as a single string produced by
 * ObjectSerializer. Reading and unlocking both deserialize that string. Unlocking appends the id,
 * writes the list back and sets desbloqueadoPendiente to true.
 */
package dordarel.com.drawart.utils

import android.content.Context

object VideosDesbloqueados {

    val SHARED_DIBUJOSDESBLOQUEADOS: String= "VIDEOS_DESBLOQUEADOS"
    val LISTA_DIBUJOS: String= "LISTA_DIBUJOS_DESBLOQUEADOS"
    var desbloqueadoPendiente = false

    fun obtenerListaDibujosDesbloqueados(mContext : Context?): ArrayList<Int>{
        // A null context throws a NullPointerException here.
        val sharedpreferences = mContext!!.getSharedPreferences(SHARED_DIBUJOSDESBLOQUEADOS, Context.MODE_PRIVATE)

        //Primero obtenemos la lista
        var listaDibujos = ArrayList<Int>()
        // The default is a serialized empty list, so when nothing has been saved yet the result is
        // an empty list.
        listaDibujos = ObjectSerializer.deserialize(sharedpreferences?.getString(LISTA_DIBUJOS, ObjectSerializer.serialize(listaDibujos))) as ArrayList<Int>

        return listaDibujos
    }

    fun desbloquearDibujo(context : Context, idDibujo:Int){
        desbloqueadoPendiente = true
        val sharedpreferences = context.getSharedPreferences(SHARED_DIBUJOSDESBLOQUEADOS, Context.MODE_PRIVATE)

        //Primero obtenemos la lista
        var listaDibujos = ArrayList<Int>()
        listaDibujos = ObjectSerializer.deserialize(sharedpreferences?.getString(LISTA_DIBUJOS, ObjectSerializer.serialize(listaDibujos))) as ArrayList<Int>
        // add does not check for duplicates, so unlocking the same id twice stores it twice.
        listaDibujos.add(idDibujo)

        val editor = sharedpreferences.edit()
        editor.putString(LISTA_DIBUJOS, ObjectSerializer.serialize(listaDibujos))
        // apply writes to disk asynchronously, but later reads through these preferences already
        // see the new list.
        editor.apply()
    }
}

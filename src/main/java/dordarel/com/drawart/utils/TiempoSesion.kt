/*
 * Tracks two wall-clock start times, one for the session and one for the current drawing, and
 * reports whether 30 or 60 seconds have passed since each. Call empezarSesion or dibujoEmpezado
 * first: until then the start is 0, so the elapsed time equals the full epoch millis and both
 * checks return true.
 */
package dordarel.com.drawart.utils

import android.util.Log
import java.util.Calendar

object TiempoSesion {
    val TAG : String= "TiempoSesion :"

    val TIEMPOINTERSTICIAL : Int= 30000 //Milisegundos (30 segundos)

    var tiempoInicio: Long = 0
    var tiempoInicioDibujo: Long = 0

    val TIEMPODIBUJOFINALIZADO:Int = 60000 //Milisegundos (60 segundos)

    fun empezarSesion(){
        val now = Calendar.getInstance()
        tiempoInicio = now.getTimeInMillis()
    }

    fun dibujoEmpezado(){
        val now = Calendar.getInstance()
        tiempoInicioDibujo = now.getTimeInMillis()
    }

    fun comprobarTiempoDibujo():Boolean{
        val now = Calendar.getInstance()
        val transcurrido = now.timeInMillis - tiempoInicioDibujo
        Log.d(TAG, ""+transcurrido)
        // The comparison is strict: exactly 60000 ms elapsed still returns false, and 60001
        // returns true.
        return transcurrido> TIEMPODIBUJOFINALIZADO
    }

    fun comprobarTiempoIntersticial():Boolean{
        val now = Calendar.getInstance()
        val transcurrido = now.timeInMillis - tiempoInicio
        Log.d(TAG, ""+transcurrido)
        // With tiempoInicio at 1000 and now at 31500, the elapsed time is 30500, which exceeds
        // 30000, so the result is true.
        return transcurrido> TIEMPOINTERSTICIAL
    }
}

/*
 * Holds one trend's record and makes it Parcelable. writeToParcel writes two ints and then four
 * strings, and the Parcel constructor reads them back in that same order. The CREATOR companion
 * rebuilds instances from a parcel through that constructor.
 */
package dordarel.com.drawart.models

import android.os.Parcel
import android.os.Parcelable

/**
 * It encapsulates the object trend.
 */
class PojoTendencia() : Parcelable {
    var idTendencia = 0
    var orden = 0
    /**
     * Defaults apply until a value is assigned or read from a parcel.
     */
    var colorTendencia: String = "#fff"
    var tituloTendencia: String = ""
    var nombreCategoria: String = ""
    var nombreDibujo: String = ""

    /**
     * Reads must match writeToParcel field by field and type by type; adding or reordering a field
     * on one side only shifts every later value.
     */
    constructor(parcel: Parcel) : this() {
        idTendencia = parcel.readInt()
        orden = parcel.readInt()
        colorTendencia = parcel.readString()
        tituloTendencia = parcel.readString()
        nombreCategoria = parcel.readString()
        nombreDibujo = parcel.readString()
    }

    override fun toString(): String {
        return "PojoTendencia(idTendencia=$idTendencia, orden=$orden, colorTendencia='$colorTendencia', tituloTendencia='$tituloTendencia', nombreCategoria='$nombreCategoria', nombreDibujo='$nombreDibujo')"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(idTendencia)
        parcel.writeInt(orden)
        parcel.writeString(colorTendencia)
        parcel.writeString(tituloTendencia)
        parcel.writeString(nombreCategoria)
        parcel.writeString(nombreDibujo)
    }

    override fun describeContents(): Int {
        // Zero declares no special contents such as file descriptors.
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PojoTendencia> {
        override fun createFromParcel(parcel: Parcel): PojoTendencia {
            return PojoTendencia(parcel)
        }

        /**
         * Returns an array of the requested size holding only nulls, which the Parcelable
         * framework fills.
         */
        override fun newArray(size: Int): Array<PojoTendencia?> {
            return arrayOfNulls(size)
        }
    }

}

/*
 * Java object streams write the object to bytes, and Base64 without line wrapping turns them into
 * a single-line String. deserialize undoes both steps and returns the object untyped, so the
 * caller does the cast.
 */
package dordarel.com.drawart.utils

import android.util.Base64
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/**
 * Turns a Serializable into a String that fits in SharedPreferences, and back.
 */
object ObjectSerializer {

    fun serialize(objeto: Serializable): String {
        val bytes = ByteArrayOutputStream()
        ObjectOutputStream(bytes).use { it.writeObject(objeto) }
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)
    }

    /**
     * A null or empty string gives null.
     */
    fun deserialize(cadena: String?): Any? {
        if (cadena.isNullOrEmpty()) return null
        // Text that is not valid Base64, or not a serialized object, makes this throw instead of
        // returning null.
        return ObjectInputStream(ByteArrayInputStream(Base64.decode(cadena, Base64.NO_WRAP))).use { it.readObject() }
    }
}

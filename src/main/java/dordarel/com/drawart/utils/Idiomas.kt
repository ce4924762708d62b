/*
 * Maps supported languages to a numeric code and an ISO language code. obtenerIdioma matches the
 * default locale's language case-insensitively and falls back to INGLES when nothing matches.
 */
package dordarel.com.drawart.utils

import java.util.Locale

/**
 * It stores the codes of each language.
 */
enum class Idiomas(var codigo: Int, var isoIdioma: String) {
    INGLES(1, "en"),
    ESPAÑOL(2, "es"),
    FRANCES(3, "fr"),
    PORTUGUES(4, "pt"),
    ITALIANO(5, "it");

    companion object {

        fun obtenerIdioma(): Idiomas {
            val locale = Locale.getDefault()
            val lenguaje = locale.language
            // Example: a default locale of fr_CA has language "fr", so FRANCES is returned.
            for (idioma in Idiomas.values()) {
                if (idioma.isoIdioma.equals(lenguaje, ignoreCase = true))
                    return idioma
            }
            return Idiomas.INGLES
        }
    }
}

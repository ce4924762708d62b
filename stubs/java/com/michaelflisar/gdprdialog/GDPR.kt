// Stand-in for the GDPR consent dialog library (not served here). Nothing in the app asks for
// consent, so none is ever given and personal information may not be collected.
package com.michaelflisar.gdprdialog

import android.content.Context

class GDPR private constructor() {

    fun init(context: Context): GDPR = this

    fun canCollectPersonalInformation() = false

    companion object {
        private val instance = GDPR()

        @JvmStatic
        fun getInstance() = instance
    }
}

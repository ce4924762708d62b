// Stand-in for Google Mobile Ads' AdRequest: keeps the extras per adapter class, fetches nothing.
package com.google.android.gms.ads

import android.os.Bundle

class AdRequest private constructor(val extras: Map<Class<*>, Bundle>) {

    class Builder {
        private val extras = LinkedHashMap<Class<*>, Bundle>()

        fun addNetworkExtrasBundle(adapterClass: Class<*>, networkExtras: Bundle): Builder {
            extras[adapterClass] = networkExtras
            return this
        }

        fun build() = AdRequest(extras)
    }
}

// Stand-in for Vungle's extras builder (an ad service): puts the placements in a Bundle.
package com.vungle.mediation

import android.os.Bundle

class VungleExtrasBuilder(private val placements: Array<String>) {
    fun build(): Bundle {
        val bundle = Bundle()
        bundle.putStringArray("allPlacements", placements)
        return bundle
    }
}

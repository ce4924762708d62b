// Stand-in for the OneSignal push SDK (not served here): the builder is taken, nothing is sent.
package com.onesignal

import android.content.Context

object OneSignal {

    enum class OSInFocusDisplayOption { None, InAppAlert, Notification }

    @JvmStatic
    fun startInit(context: Context) = Builder()

    class Builder {
        fun inFocusDisplaying(displayOption: OSInFocusDisplayOption) = this

        fun unsubscribeWhenNotificationsAreDisabled(set: Boolean) = this

        fun init() {}
    }
}

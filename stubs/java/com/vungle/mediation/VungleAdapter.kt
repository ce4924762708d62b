// Stand-in for Vungle's AdMob mediation adapter (an ad service): only a class to key extras by.
package com.vungle.mediation

class VungleAdapter

// Stand-in for the AdMob mediation adapter: only a class to key the network extras by.
package com.google.ads.mediation.admob

class AdMobAdapter

// Stand-in for Google Mobile Ads' ad request (the ad service is not rebuilt here).
package com.google.android.gms.ads

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

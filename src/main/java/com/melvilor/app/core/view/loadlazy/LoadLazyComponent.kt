/*
 * attachLoadLazy runs onLoadLazy only while loaded is false, setting loaded first.
 */
package com.melvilor.app.core.view.loadlazy

interface LoadLazyComponent {


    var loaded: Boolean

    fun onLoadLazy()


    fun attachLoadLazy() {
        if (!loaded) {
            loaded = true
            onLoadLazy()
        }
    }
}

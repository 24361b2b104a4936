package com.melvilor.app

import android.app.Application
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.Utils
import com.melvilor.app.core.localModule
import com.melvilor.app.core.remoteModule
import com.melvilor.app.core.resposityModule
import com.melvilor.app.core.viewModelModule
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

/**
 * 应用入口: sets up the utilities, the router and the dependency modules before any screen starts.
 */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        Utils.init(this)
        ARouter.init(this)
        startKoin {
            androidContext(this@App)
            modules(viewModelModule, resposityModule, remoteModule, localModule)
        }
    }
}

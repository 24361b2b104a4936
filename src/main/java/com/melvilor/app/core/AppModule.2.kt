package com.melvilor.app.core

import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.melvilor.app.business.main.MainRespository
import com.melvilor.app.business.main.personal.PersonalRespository
import com.melvilor.app.business.startup.StartupViewModel
import com.melvilor.app.business.wechat.WechatRespository
import com.melvilor.app.core.network.utils.RetrofitUtils
import com.melvilor.app.remote.service.StockpediaApiService
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import retrofit2.Retrofit

val viewModelModule = module {
    // get() resolves the constructor argument from the loaded modules.
    viewModel { StartupViewModel(get()) }
}

val resposityModule = module {
    // Each repository is created once, on first injection, and then reused app-wide.
    single { MainRespository() }
    single { PersonalRespository() }
    single { WechatRespository() }
}

val remoteModule = module {
    single { RetrofitUtils.retrofit() }
    // Built from the Retrofit single above, so every injected service shares its configuration.
    single { get<Retrofit>().create(StockpediaApiService::class.java) }

    // WeChat SDK client, registered with the app id on creation
    single<IWXAPI> { WXAPIFactory.createWXAPI(Utils.getApp(), "YOUR_WECHAT_APP_ID", true).apply {
        registerApp("YOUR_WECHAT_APP_ID")
    } }
}

val localModule = module {
    // All injections share this one named preferences file.
    single { SPUtils.getInstance("melvilor-sp") }
}

package com.melvilor.app.business.wechat

import android.content.Intent
import androidx.lifecycle.ViewModel
import com.melvilor.app.common.component.livedata.BusMutableLiveData
import com.melvilor.app.common.component.rx.CompositeDisposableComponent
import com.melvilor.app.common.utils.RxBus
import com.tencent.mm.opensdk.modelmsg.SendAuth

/**
 * 微信登录、分享
 * WXEntryActivity has its own instance of this model, so the WeChat response travels to the
 * screens' instances over RxBus under RX_WECHAT_HANDLER, sorted by its type.
 */
class WechatViewModel(private val wechatRespository: WechatRespository) :
    ViewModel(), CompositeDisposableComponent {

    private val wechatHandlerObservable =
        RxBus.get().toObservable(WechatConstants.RX_WECHAT_HANDLER, WechatRespDto::class.java)

    val wechatLoginLiveData = BusMutableLiveData<WechatRespDto>()
    val wechatShareLiveData = BusMutableLiveData<WechatRespDto>()

    /** Whether this screen's model sent WeChat a request that is not answered yet. */
    @Volatile
    private var waiting = false

    init {
        disposables.add(wechatHandlerObservable.subscribe {
            // Only the model that sent the request takes the answer, so each screen reacts once.
            if (!waiting) return@subscribe
            waiting = false
            when (it.type) {
                WechatConstants.WechatHandlerType.LOGIN -> wechatLoginLiveData.postValue(it)
                WechatConstants.WechatHandlerType.SHARE -> wechatShareLiveData.postValue(it)
                else -> {}
            }
        })
    }

    override fun onCleared() {
        super.onCleared()
        RxBus.get().removeObservable(WechatConstants.RX_WECHAT_HANDLER, wechatHandlerObservable)
        disposables.clear()
    }

    /**
     * Hands WeChat's response in the intent to every screen waiting for it, then calls onDone.
     */
    fun handleIntent(intent: Intent, onDone: () -> Unit) {
        disposables.add(wechatRespository.handleIntent(intent, onResp = { resp ->
            RxBus.get().postOfObservable(WechatConstants.RX_WECHAT_HANDLER, WechatRespDto().apply {
                errorCode = resp.errCode
                if (resp is SendAuth.Resp) {
                    code = resp.code
                } else {
                    type = WechatConstants.WechatHandlerType.SHARE
                }
            })
        }).subscribe({ onDone() }, { onDone() }))
    }

    fun wechatLogin() {
        waiting = true
        wechatRespository.wechatLogin()
    }

    fun wechatShare(url: String, title: String, description: String, thumbData: ByteArray?, friendsCircle: Boolean) {
        waiting = true
        wechatRespository.wechatShare(url, title, description, thumbData, friendsCircle)
    }

    fun wechatImageShare(imgData: ByteArray?, thumbData: ByteArray?, friendsCircle: Boolean) {
        waiting = true
        wechatRespository.wechatImageShare(imgData, thumbData, friendsCircle)
    }
}

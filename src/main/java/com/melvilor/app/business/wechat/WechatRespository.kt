/*
 * Connects the app to the WeChat OpenSDK through an IWXAPI injected by Koin. Three methods build
 * and send login, web-page share and image share requests, and return nothing. handleIntent turns
 * the SDK callback for an incoming Intent into a Completable and hands the request or response to
 * the optional lambdas.
 */
package com.melvilor.app.business.wechat

import android.content.Intent

import com.melvilor.app.core.executors.AppExecutors
import com.melvilor.app.core.helper.RxHelper
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers

import org.koin.core.KoinComponent
import org.koin.core.inject

class WechatRespository : KoinComponent {
    private val iWXAPI: IWXAPI by inject()

    fun handleIntent(intent: Intent, onReq: ((BaseReq) -> Unit)? = null, onResp: ((BaseResp) -> Unit)? = null): Completable {
        // Completes only after onResp runs, even when resp is null; onReq forwards the request but
        // leaves the Completable open. The stream then passes through RxHelper.completableToMain
        // with a scheduler over the DISK_IO executor.
        return Completable.create { e ->
            iWXAPI.handleIntent(
                intent,
                object : IWXAPIEventHandler {
                    // 第三方向微信发送请求,微信向第三方应用发送被请求,请求的处理结果回调
                    override fun onResp(resp: BaseResp?) {
                        resp?.let { onResp?.invoke(it) }
                        e.onComplete()
                    }

                    // 微信客户端向第三方应用发送请求
                    override fun onReq(req: BaseReq?) {
                        req?.let { onReq?.invoke(it) }
                    }
                })
        }.compose(
            RxHelper.completableToMain(
                Schedulers.from(
                    AppExecutors.DISK_IO.executor
                )
            )
        )
    }


    /**
     * 微信登录
     */
    fun wechatLogin() {
        val req = SendAuth.Req()
        // snsapi_userinfo asks the user to authorize access to profile information rather than
        // only an identity.
        req.scope = "snsapi_userinfo"
        // The current time in milliseconds is the state, so consecutive requests carry different
        // values.
        req.state = System.currentTimeMillis().toString()
        iWXAPI.sendReq(req)
    }

    /**
     * 微信分享
     */
    fun wechatShare(url: String, title: String = "", description: String = "", thumbData: ByteArray? = null, friendsCircle: Boolean) {
        val webpage = WXWebpageObject()
        webpage.webpageUrl = url
        val msg = WXMediaMessage(webpage)
        msg.title = title
        msg.description = description
        msg.thumbData = thumbData
        val req = SendMessageToWX.Req()
        // The millisecond timestamp gives each share request its own transaction id; the image
        // share uses the same scheme.
        req.transaction = System.currentTimeMillis().toString()
        req.message = msg
        // friendsCircle true posts to the Moments timeline; false sends to a chat session.
        req.scene = if (friendsCircle) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession
        iWXAPI.sendReq(req)
    }

    /**
     * 微信分享
     */
    fun wechatImageShare(imgData: ByteArray? = null, thumbData: ByteArray? = null, friendsCircle: Boolean) {
        // imgData goes to WXImageObject as given; unlike the web-page share, no title or
        // description is set.
        val img = WXImageObject(imgData)
        val msg = WXMediaMessage()
        msg.mediaObject = img
        msg.thumbData = thumbData
        val req = SendMessageToWX.Req()
        req.transaction = System.currentTimeMillis().toString()
        req.message = msg
        req.scene = if (friendsCircle) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession
        iWXAPI.sendReq(req)
    }
}

/*
 * Holds the WeChat app id, the RxWechat handler tag, and the handler kinds login, share and pay.
 */
package com.melvilor.app.business.wechat

object WechatConstants {
    // 微信appId
    const val WECHAT_APP_ID = "YOUR_WECHAT_APP_ID"

    // RxWechat handler type的tag
    const val RX_WECHAT_HANDLER = "RX_WECHAT_HANDLER"

    // 拉起微信后handler的类型
    enum class WechatHandlerType {
        LOGIN,
        SHARE,
        PAY
    }
}

/*
 * Mutable WeChat result: auth code, error code, handler type defaulting to LOGIN.
 */
package com.melvilor.app.business.wechat

class WechatRespDto {
    var code: String? = null
    var errorCode: Int = 0
    var type = WechatConstants.WechatHandlerType.LOGIN
}

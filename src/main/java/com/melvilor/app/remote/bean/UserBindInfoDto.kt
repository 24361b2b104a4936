/*
 * Every nested level starts with a default instance, so callers can read wechat and phone without
 * null checks on the containers.
 */
package com.melvilor.app.remote.bean

class UserBindInfoDto {
    var user_bind_info: BindInfo = BindInfo()

    /**
     * Being an inner class, each BindInfo can only be created through, and keeps a reference to,
     * its enclosing object.
     */
    inner class BindInfo {
        var wechat: Wechat = Wechat()
        var phone: Phone = Phone()

        inner class Wechat {
            var name: String? = null
            var avatar_url: String = ""
        }

        inner class Phone {
            var phone: String? = null
            var name: String? = ""
            var avatar_url: String = ""
        }
    }
}

/*
 * Groups constants for the personal section: phone code purposes, bind state, and string keys for
 * login and logout success and for the stored access token, nickname and avatar URL.
 */
package com.melvilor.app.business.main.personal

object PersonalConstants {

    enum class PhoneCodeType {
        LOGIN_PHONE_CODE,
        BIND_PHONE_CODE,
        UNBIND_PHONE_CODE
    }

    enum class IsBind {
        BIND,
        UNBIND
    }

    const val RX_LOGIN_SUCCESS = "RX_LOGIN_SUCCESS"
    const val RX_LOGOUT_SUCCESS = "RX_LOGOUT_SUCCESS"


    const val SP_ACCESS_TOKEN = "sp_access_token"
    const val SP_NICK_NAME = "sp_nick_name"
    const val SP_AVATAR_URL = "sp_avatar_url"


}

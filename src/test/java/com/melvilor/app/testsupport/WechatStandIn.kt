package com.melvilor.app.testsupport

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Stand-in for the WeChat app on the device (a sign-in and sharing service that isn't rebuilt).
 * It is installed under WeChat's package name with the certificate that the real WeChat open SDK
 * looks for, receives the requests that the SDK sends, and answers the last one as the WeChat app
 * would: by starting the app's wxapi.WXEntryActivity with the response.
 */
class WechatStandIn {
    private var lastRequest: Intent? = null

    fun install() {
        val app = RuntimeEnvironment.getApplication()
        val info = PackageInfo().apply {
            packageName = PACKAGE
            @Suppress("DEPRECATION")
            signatures = arrayOf(Signature(sdkCertificate()))
            applicationInfo = ApplicationInfo().apply { packageName = PACKAGE }
        }
        shadowOf(app.packageManager).installPackage(info)
    }

    /** Takes an intent that the app sent to another app; returns whether it was for WeChat. */
    fun receive(intent: Intent): Boolean {
        if (intent.component?.packageName != PACKAGE) return false
        lastRequest = intent
        return true
    }

    val hasRequest get() = lastRequest != null

    /** The Intent that answers the last request: [answer] is an auth code, "cancel" or "deny". */
    fun answer(answer: String): Intent {
        val request = lastRequest ?: throw IllegalStateException("the app sent WeChat no request")
        lastRequest = null
        val extras = request.extras!!
        val errCode = when (answer) {
            "cancel" -> BaseResp.ErrCode.ERR_USER_CANCEL
            "deny" -> BaseResp.ErrCode.ERR_AUTH_DENIED
            else -> BaseResp.ErrCode.ERR_OK
        }
        val resp: BaseResp = when (extras.getInt("_wxapi_command_type")) {
            ConstantsAPI.COMMAND_SENDAUTH -> {
                val req = SendAuth.Req(extras)
                SendAuth.Resp().apply {
                    state = req.state
                    transaction = req.transaction
                    if (errCode == BaseResp.ErrCode.ERR_OK) code = answer
                }
            }
            else -> {
                val req = SendMessageToWX.Req(extras)
                SendMessageToWX.Resp().apply { transaction = req.transaction }
            }
        }
        resp.errCode = errCode
        val app = RuntimeEnvironment.getApplication()
        val content = "weixin://sendresp"
        val sdkVersion = com.tencent.mm.opensdk.constants.Build.SDK_INT
        val bundle = android.os.Bundle().also { resp.toBundle(it) }
        return Intent().setClassName(app.packageName, app.packageName + ".wxapi.WXEntryActivity")
            .putExtras(bundle)
            .putExtra("_mmessage_content", content)
            .putExtra("_mmessage_sdkVersion", sdkVersion)
            .putExtra("_mmessage_appPackage", PACKAGE)
            .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, PACKAGE))
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
    }

    companion object {
        const val PACKAGE = "com.tencent.mm"

        /** The certificate that the SDK accepts for WeChat, as the SDK itself holds it. */
        private fun sdkCertificate(): String {
            val bytes = WechatStandIn::class.java.classLoader!!
                .getResourceAsStream("com/tencent/mm/opensdk/openapi/WXApiImplComm.class")!!.readBytes()
            return Regex("308[0-9a-f]{600,}").find(String(bytes, Charsets.ISO_8859_1))!!.value
        }
    }
}

/*
 * Receives WeChat callback intents in both onCreate and onNewIntent and hands each one to
 * WechatViewModel.handleIntent, passing finish() as its completion callback so the activity closes
 * once the result is processed.
 */
package com.melvilor.app.wxapi

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.melvilor.app.business.wechat.WechatViewModel

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 微信接收回调，交给WechatViewModel处理后关闭
 */
class WXEntryActivity : AppCompatActivity() {

    private val wechatViewModel: WechatViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        wechatViewModel.handleIntent(intent) {
            finish()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        wechatViewModel.handleIntent(intent) {
            finish()
        }
    }
}

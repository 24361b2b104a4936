package com.melvilor.app.testsupport

import java.io.PrintStream
import java.util.concurrent.ConcurrentHashMap

/** The phone's SMS inbox: the stand-in server "sends" each code by printing it on standard output. */
object SmsInbox {
    private val codes = ConcurrentHashMap<String, String>()
    private val sms = Regex("SMS to (\\d+): (\\d+)")

    init {
        System.setOut(object : PrintStream(System.out, true) {
            override fun println(x: String?) {
                sms.find(x ?: "")?.let { codes[it.groupValues[1]] = it.groupValues[2] }
                super.println(x)
            }
        })
    }

    /** Takes the last code sent to [phone], if one came. */
    fun take(phone: String): String? = codes.remove(phone)
}

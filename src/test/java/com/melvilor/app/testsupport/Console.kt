package com.melvilor.app.testsupport

import android.os.Environment
import com.melvilor.stubserver.StubServer
import java.io.File
import kotlin.system.exitProcess
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The console of ./run (not a test: the test command doesn't run it). It starts the app's launcher
 * activity under Robolectric, through the manifest, the real Application and the real classes, and
 * reads commands from standard input, one a line:
 * screen | tap X | type X TEXT | enter X | back | scroll X N | drag X DY | wait [S] | shot FILE | quit |
 * launch | wechat CODE|cancel|deny | push FILE
 * X is a view's id name or its visible text, in the top window only ("X#2" for the second match).
 */
@RunWith(RobolectricTestRunner::class)
class Console {

    @Test
    fun run() {
        val host = AppHost()
        val wechat = WechatStandIn().also { it.install() }
        host.outsideHandler = { intent ->
            if (!wechat.receive(intent)) println("(sent to another app: ${intent.action ?: ""} ${intent.data ?: intent.component ?: ""})")
            true
        }
        host.launchLauncher()
        host.waitFor(500)
        println("started ${host.top?.javaClass?.simpleName}; type 'screen' to see it")
        val input = System.`in`.bufferedReader()
        while (true) {
            print("> ")
            System.out.flush()
            val line = input.readLine() ?: break
            val words = line.trim().split(Regex("\\s+"), limit = 3)
            if (words[0].isEmpty()) continue
            try {
                when (words[0]) {
                    "quit" -> break
                    "screen" -> print(host.screen())
                    "tap" -> host.tap(line.trim().substringAfter(' ').trim())
                    "type" -> host.type(words[1], words.getOrElse(2) { "" })
                    "enter" -> host.enter(words[1])
                    "back" -> host.back()
                    "scroll" -> host.scroll(words[1], words[2].toInt())
                    "drag" -> host.drag(words[1], words[2].toInt())
                    "wait" -> host.waitFor(((words.getOrNull(1)?.toDouble() ?: 1.0) * 1000).toLong())
                    "shot" -> host.shot(File(words[1]))
                    "launch" -> host.launchLauncher()
                    "wechat" -> host.launch(wechat.answer(words[1]))
                    "push" -> push(File(words[1]))
                    else -> println("unknown command: ${words[0]}")
                }
                if (words[0] != "screen" && words[0] != "wait") host.waitFor(200)
                host.newToasts().forEach { println("toast: $it") }
                if (words[0] != "screen") println("ok (${host.top?.javaClass?.simpleName})")
            } catch (e: Exception) {
                println("error: ${e.message ?: e.javaClass.simpleName}")
            }
        }
        host.finishAll()
    }

    private fun push(file: File) {
        @Suppress("DEPRECATION")
        val pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        pictures.mkdirs()
        file.copyTo(File(pictures, file.name), overwrite = true)
    }

    companion object {
        /** Starts the stand-in server on a free 127.0.0.1 port, points the app at it and runs the console. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = StubServer.start(0)
            System.setProperty("rest.base.url", server.baseUrl)
            println("stand-in server at ${server.baseUrl}")
            val result = JUnitCore().run(Console::class.java)
            result.failures.forEach { System.err.println(it.trace) }
            server.stop()
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}

package com.melvilor.app.testsupport

import android.app.Activity
import android.app.ActivityThread
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManagerGlobal
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.AdapterView
import android.widget.Checkable
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import java.io.File
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowInstrumentation
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/**
 * Host part: plays the device's activity manager for the app under Robolectric. It starts the
 * activities that the app asks for, keeps them on a back stack, finishes them and hands their
 * results back, and runs the main looper while background work and timers go on. The job tests and
 * the console of ./run drive the app through it.
 */
class AppHost {

    private class Entry(
        val controller: ActivityController<out Activity>,
        val intent: Intent,
        val requestCode: Int,
        val caller: Activity?
    ) {
        val activity: Activity get() = controller.get()
    }

    private val stack = ArrayList<Entry>()
    private val app get() = RuntimeEnvironment.getApplication()
    private var lastRealTime = System.currentTimeMillis()
    private var toastsSeen = 0

    /** Intents for other apps (WeChat, the package installer...), in the order the app sent them. */
    val outsideIntents = ArrayList<Intent>()
    var outsideHandler: (Intent) -> Boolean = { false }

    val top: Activity? get() = stack.lastOrNull()?.activity
    val activities: List<Activity> get() = stack.map { it.activity }

    /** Starts the launcher activity named in the manifest. */
    fun launchLauncher(): Activity {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return launch(intent)
    }

    fun launch(intent: Intent): Activity {
        start(intent, -1, null)
        pump()
        return top!!
    }

    private fun start(intent: Intent, requestCode: Int, caller: Activity?) {
        val component = intent.component
            ?: app.packageManager.resolveActivity(intent, 0)?.activityInfo?.let {
                android.content.ComponentName(it.packageName, it.name)
            }
        if (component == null || component.packageName != app.packageName) {
            outsideIntents.add(intent)
            outsideHandler(intent)
            return
        }
        val below = stack.lastOrNull()
        below?.controller?.pause()
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(component.className) as Class<out Activity>
        val controller = Robolectric.buildActivity(cls, Intent(intent).setComponent(component))
        stack.add(Entry(controller, intent, requestCode, caller))
        controller.setup()
        below?.controller?.stop()
    }

    /** Runs the main looper, starts what the app asked to start and removes finished activities. */
    fun pump() {
        repeat(100) {
            ShadowLooper.idleMainLooper()
            var changed = false
            while (true) {
                val started = nextStarted() ?: break
                changed = true
                start(started.intent, started.requestCode, stack.lastOrNull()?.activity)
                ShadowLooper.idleMainLooper()
            }
            val finished = stack.filter { it.activity.isFinishing || it.activity.isDestroyed }
            if (finished.isNotEmpty()) {
                changed = true
                finished.forEach { remove(it) }
            }
            if (!changed) return
        }
    }

    /** The next activity start that the app asked for, with its request code (-1 for none). */
    private fun nextStarted(): ShadowActivity.IntentForResult? {
        val instrumentation = Shadow.extract<ShadowInstrumentation>(
            (RuntimeEnvironment.getActivityThread() as ActivityThread).instrumentation
        )
        val next = ShadowInstrumentation::class.java.getDeclaredMethod("getNextStartedActivityForResult")
            .apply { isAccessible = true }.invoke(instrumentation) as ShadowActivity.IntentForResult?
        if (next != null) shadowOf(app).nextStartedActivity
        return next
    }

    private fun remove(entry: Entry) {
        val wasTop = stack.lastOrNull() === entry
        stack.remove(entry)
        val activity = entry.activity
        if (!activity.isDestroyed) {
            if (wasTop) entry.controller.pause()
            entry.controller.stop().destroy()
        }
        val caller = entry.caller
        if (entry.requestCode >= 0 && caller != null && !caller.isFinishing) {
            shadowOf(caller).receiveResult(entry.intent, shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
        }
        if (wasTop) stack.lastOrNull()?.controller?.restart()?.resume()
    }

    /** Lets background work, network calls and timers run for [millis] while the main looper runs. */
    fun waitFor(millis: Long) {
        val end = System.currentTimeMillis() + millis
        do {
            step()
        } while (System.currentTimeMillis() < end)
    }

    /** Waits until [condition] holds, at most [millis]; returns whether it held. */
    fun waitUntil(millis: Long = 20_000, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            step()
            if (condition()) return true
        }
        return condition()
    }

    /** Advances the looper clock along with real time, so that delays and timers keep their pace. */
    private fun step() {
        Thread.sleep(20)
        val now = System.currentTimeMillis()
        val elapsed = (now - lastRealTime).coerceIn(1, 200)
        lastRealTime = now
        ShadowLooper.idleMainLooper(elapsed, java.util.concurrent.TimeUnit.MILLISECONDS)
        pump()
    }

    /** Recreates the top activity as a rotation would: its state saved, then restored into a new instance. */
    fun recreate() {
        stack.last().controller.recreate()
        pump()
    }

    fun finishAll() {
        stack.reversed().forEach { runCatching { it.activity.finish() } }
        runCatching { pump() }
        stack.clear()
    }

    // ---- what the screen shows ----

    /** Open dialogs of the top activity, newest first. */
    fun dialogs(): List<Dialog> = ShadowDialog.getShownDialogs()
        .filter { it.isShowing && (it.ownerActivity == null || it.ownerActivity === top) }
        .distinct().reversed()

    /** Root views, top window first: popups (a spinner's list, a menu), dialogs, the activity. */
    fun windows(): List<View> = popups() + dialogs().mapNotNull { it.window?.decorView } + listOfNotNull(top?.window?.decorView)

    private fun popups(): List<View> = WindowManagerGlobal.getInstance().windowViews.filter {
        it.isAttachedToWindow && it.applicationWindowToken === top?.window?.decorView?.windowToken &&
            (it.layoutParams as? WindowManager.LayoutParams)?.type in WindowManager.LayoutParams.FIRST_SUB_WINDOW..WindowManager.LayoutParams.LAST_SUB_WINDOW
    }.reversed()

    /** The link (clickable span) of a text view that shows [text], or its first link when [text] is null. */
    private fun link(view: View, text: String?): ClickableSpan? {
        val spanned = (view as? TextView)?.text as? Spanned ?: return null
        return spanned.getSpans(0, spanned.length, ClickableSpan::class.java).firstOrNull {
            text == null || spanned.substring(spanned.getSpanStart(it), spanned.getSpanEnd(it)) == text
        }
    }

    private fun idName(view: View): String? =
        if (view.id == View.NO_ID || view.id ushr 24 == 0) null
        else runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull()?.takeIf { it !in DECOR_IDS && !it.startsWith("navigation_bar_item_") }

    private fun textOf(view: View): String? = when (view) {
        is WebView -> shadowOf(view).lastLoadDataWithBaseURL?.data?.let { html ->
            html.replace(Regex("<[^>]*>"), " ").replace(Regex("\\s+"), " ").trim().take(200)
        }
        is TextView -> view.text?.toString()?.takeIf { it.isNotEmpty() }
            ?: view.hint?.let { "(hint) $it" }
        else -> view.contentDescription?.toString()
    }

    private fun visibleViews(root: View): List<View> {
        val out = ArrayList<View>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            out.add(v)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    /** Finds a view by id name or by its text, top window first; "NAME#N" takes the N-th match. */
    fun find(spec: String, roots: List<View> = windows()): View? {
        val index = spec.substringAfterLast('#', "").toIntOrNull()?.takeIf { '#' in spec } ?: 1
        return findAll(spec.substringBeforeLast('#', spec), roots).getOrNull(index - 1)
    }

    /** Every visible view with that id name or text, top window first. */
    fun findAll(name: String, roots: List<View> = windows()): List<View> = roots.flatMap { visibleViews(it) }.filter { v ->
        idName(v) == name || (v is TextView && v.text?.toString() == name) ||
            v.contentDescription?.toString() == name || link(v, name) != null
    }

    /** A view that a finger can reach: one in the top window (the newest popup or dialog, else the activity). */
    private fun require(spec: String): View = find(spec, windows().take(1)) ?: throw IllegalArgumentException(
        if (find(spec) != null) "'$spec' is below an open dialog or popup" else "no view '$spec' on screen"
    )

    /**
     * Clicks the view, or its nearest clickable ancestor (a list row, a labelled row...); a link
     * inside a text (the one named, else the first unless the text has a click listener); an item of
     * a ListView or a spinner's list. A disabled view (or a disabled clickable ancestor) takes no tap.
     */
    fun tap(spec: String) {
        val found = require(spec)
        val link = link(found, spec.substringBeforeLast('#', spec)) ?: link(found, null)?.takeIf { !found.hasOnClickListeners() }
        var v: View? = found
        while (v != null && !v.isClickable && v.parent !is AdapterView<*>) v = v.parent as? View
        val list = v?.parent as? AdapterView<*>
        if (!found.isEnabled || v?.isEnabled == false) throw IllegalArgumentException("'$spec' is disabled")
        when {
            link != null -> link.onClick(found)
            list != null && v != null -> list.getPositionForView(v).let { list.performItemClick(v, it, list.getItemIdAtPosition(it)) }
            else -> (v ?: found).performClick()
        }
        pump()
    }

    /** Drags the finger from the view's middle by [dy] pixels (down when positive), as in a pull to refresh. */
    fun drag(spec: String, dy: Int) {
        val view = require(spec)
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val x = at[0] + view.width / 2f
        val y = at[1] + view.height / 2f
        val downTime = SystemClock.uptimeMillis()
        fun send(action: Int, step: Int) {
            val event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y + dy * step / 10f, 0)
            view.rootView.dispatchTouchEvent(event)
            event.recycle()
        }
        send(MotionEvent.ACTION_DOWN, 0)
        for (step in 1..10) send(MotionEvent.ACTION_MOVE, step)
        send(MotionEvent.ACTION_UP, 10)
        waitFor(100)
    }

    fun type(spec: String, text: String) {
        val field = require(spec) as TextView
        field.requestFocus()
        field.text = ""
        (field as? android.widget.EditText)?.append(text) ?: run { field.text = text }
        pump()
    }

    fun enter(spec: String) {
        val field = require(spec) as TextView
        field.onEditorAction(field.imeOptions and EditorInfo.IME_MASK_ACTION)
        pump()
    }

    fun back() {
        val dialog = dialogs().firstOrNull()
        if (dialog != null) {
            dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
            dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        } else {
            top?.onBackPressed()
        }
        pump()
    }

    fun scroll(spec: String, position: Int) {
        (require(spec) as RecyclerView).scrollToPosition(position)
        waitFor(100)
    }

    /** Toasts shown since the last call. */
    fun newToasts(): List<String> {
        val toasts = shadowOf(app).shownToasts
        val fresh = toasts.drop(toastsSeen)
        toastsSeen = toasts.size
        return fresh.map { toast ->
            firstText(toast.view) ?: ShadowToast::class.java.getDeclaredField("text")
                .apply { isAccessible = true }.get(Shadow.extract<ShadowToast>(toast)) as String? ?: ""
        }
    }

    private fun firstText(view: View?): String? = when (view) {
        is TextView -> view.text?.toString()
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { firstText(view.getChildAt(it)) }
        else -> null
    }

    fun visibleFragments(): List<Fragment> {
        val out = ArrayList<Fragment>()
        fun walk(fragments: List<Fragment>) {
            for (f in fragments) {
                if (!f.isVisible || f is DialogFragment) continue
                out.add(f)
                walk(f.childFragmentManager.fragments)
            }
        }
        (top as? FragmentActivity)?.let { walk(it.supportFragmentManager.fragments) }
        return out
    }

    /** What the screen shows, one view a line. */
    fun screen(): String {
        val sb = StringBuilder()
        sb.append("activity: ").append(top?.javaClass?.simpleName ?: "(none)").append('\n')
        sb.append("fragments: ").append(visibleFragments().joinToString { it.javaClass.simpleName }).append('\n')
        (top as? FragmentActivity)?.let { a ->
            val shown = ArrayList<String>()
            fun walk(fragments: List<Fragment>) {
                for (f in fragments) {
                    if (f is DialogFragment && f.dialog?.isShowing == true) shown.add(f.javaClass.simpleName)
                    if (f.isAdded) walk(f.childFragmentManager.fragments)
                }
            }
            walk(a.supportFragmentManager.fragments)
            if (shown.isNotEmpty()) sb.append("dialog: ").append(shown.joinToString()).append('\n')
        }
        val popups = popups().size
        val dialogs = dialogs().size
        windows().forEachIndexed { i, root ->
            if (i > 0 || popups + dialogs > 0) sb.append(
                if (i < popups) "-- popup window\n" else if (i < popups + dialogs) "-- dialog window\n" else "-- activity window\n"
            )
            for (v in visibleViews(root)) {
                val id = idName(v)
                val text = textOf(v)
                if (id == null && text == null) continue
                sb.append(id ?: "-").append("  ").append(v.javaClass.simpleName)
                if (text != null) sb.append("  \"").append(text.replace('\n', ' ')).append('"')
                if (v is Checkable && (v !is MaterialButton || v.isCheckable)) sb.append(if (v.isChecked) "  [checked]" else "  [unchecked]")
                if (!v.isEnabled) sb.append("  [disabled]")
                sb.append('\n')
            }
        }
        newToasts().forEach { sb.append("toast: ").append(it).append('\n') }
        return sb.toString()
    }

    /** Writes a PNG of the top window. */
    fun shot(file: File) {
        val root = windows().first()
        val w = root.width.coerceAtLeast(1)
        val h = root.height.coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    companion object {
        /** Ids of the window's own frame, left out of what the screen shows (as are the bottom bar's inner views). */
        private val DECOR_IDS = setOf("content", "action_bar_root", "decor_content_parent", "action_mode_bar_stub")
    }
}

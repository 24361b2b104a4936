package com.melvilor.app.core.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Formats the server's time strings ("yyyy-MM-dd HH:mm:ss", or a bare "yyyy-MM-dd") for lists.
 * A null or empty time gives "", and a time in another shape is shown as it came.
 */
object TimeFormatUtils {

    private const val MINUTE = 60 * 1000L
    private const val HOUR = 60 * MINUTE

    /**
     * Comment and share times: 刚刚, N分钟前, N小时前 (today), 昨天, then the date.
     */
    fun formatTimeAgo(time: String?): String = format(time) { date, now ->
        val span = now.time - date.time
        when {
            span < MINUTE -> "刚刚"
            span < HOUR -> "${span / MINUTE}分钟前"
            daysBefore(date, now) == 0 -> "${span / HOUR}小时前"
            daysBefore(date, now) == 1 -> "昨天"
            else -> pattern("yyyy-MM-dd").format(date)
        }
    }

    /**
     * Publish dates: 今天, 昨天, then the date.
     */
    fun formatDate(time: String?): String = format(time) { date, now ->
        when (daysBefore(date, now)) {
            0 -> "今天"
            1 -> "昨天"
            else -> pattern("yyyy-MM-dd").format(date)
        }
    }

    /**
     * Comment times on the detail page: 今天 HH:mm, 昨天 HH:mm, then the date and time.
     */
    fun formatDateTime(time: String?): String = format(time) { date, now ->
        when (daysBefore(date, now)) {
            0 -> "今天 " + pattern("HH:mm").format(date)
            1 -> "昨天 " + pattern("HH:mm").format(date)
            else -> pattern("yyyy-MM-dd HH:mm").format(date)
        }
    }

    private fun format(time: String?, formatter: (date: Date, now: Date) -> String): String {
        if (time.isNullOrEmpty()) {
            return ""
        }
        val date = parse(time) ?: return time
        return formatter(date, Date())
    }

    private fun parse(time: String): Date? {
        for (p in arrayOf("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd")) {
            try {
                return pattern(p).apply { isLenient = false }.parse(time)
            } catch (e: ParseException) {
            }
        }
        return null
    }

    // Calendar days from date to now: 0 today, 1 yesterday; negative for a future day.
    private fun daysBefore(date: Date, now: Date): Int {
        fun dayStart(d: Date) = Calendar.getInstance().apply {
            time = d
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis
        return Math.round((dayStart(now) - dayStart(date)) / (24.0 * HOUR)).toInt()
    }

    private fun pattern(p: String) = SimpleDateFormat(p, Locale.CHINA)
}

package com.melvilor.app

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SmokeTest {
    @Test
    fun appStarts() {
        val app = RuntimeEnvironment.getApplication()
        assertEquals("Stock research reader", app.getString(R.string.app_name))
    }
}

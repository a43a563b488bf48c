package com.gardaro.guard.core.log

import com.gardaro.guard.core.log.EventLogger.Category
import com.gardaro.guard.testing.app
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EventLoggerTest {
    @Test
    fun theTokenIsMaskedAndTheNewestEntriesKeptWithinTheClampedLimit() {
        val log = EventLogger(app)
        log.setRedactValue("tok-1")
        log.info(Category.WHITELIST, "url?token=tok-1")
        assertEquals("url?token=[REDACTED]", log.entries.value.first().message)
        log.setMax(10)
        repeat(60) { log.debug(Category.SYSTEM, "m$it") }
        assertEquals(50, log.entries.value.size)
        assertEquals("m59", log.entries.value.first().message)
    }

    @Test
    fun theNewest200OutliveTheLoggerUntilCleared() {
        val log = EventLogger(app)
        log.setMax(500)
        repeat(250) { log.warn(Category.STATUS_CHECK, "m$it") }
        val again = EventLogger(app).entries.value
        assertEquals(200, again.size)
        assertEquals(EventLogger.Level.WARN to "m249", again.first().let { it.level to it.message })
        log.clear()
        assertEquals(0, EventLogger(app).entries.value.size)
    }
}

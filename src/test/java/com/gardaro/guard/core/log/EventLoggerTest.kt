/*
 * Checks EventLogger's masking of a set value, its clamped size limit, and which entries a new
 * logger on the same app loads.
 */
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
        // A limit of 10 is raised to 50, so of 60 entries the 50 newest stay, newest first.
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
        // A fresh logger sees only the newest 200 of the 250, even though 500 were allowed in
        // memory. A new entry is kept ahead of those, and clear empties what the next logger
        // loads.
        val again = EventLogger(app)
        assertEquals(200, again.entries.value.size)
        assertEquals(EventLogger.Level.WARN to "m249", again.entries.value.first().let { it.level to it.message })
        again.info(Category.SYSTEM, "after")
        assertEquals(201, again.entries.value.size)
        assertEquals("m249", EventLogger(app).entries.value[1].message)
        log.clear()
        assertEquals(0, EventLogger(app).entries.value.size)
    }
}

/*
 * Checks ConfigRepository under Robolectric: the typed parsing of UI overrides and where each
 * value came from, the refusal of bad imports, and how outside edits to the config file are
 * detected and handled.
 */
package com.gardaro.guard.core.config

import com.gardaro.guard.testing.app
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConfigRepositoryTest {
    private val repo by lazy { ConfigRepository(app) }

    @Test
    fun overridesAreParsedAsTheirTypeAndOneThatDoesNotParseKeepsTheFileValue() {
        // The list text is split on commas, trimmed and stripped of empty items, which gives two
        // servers. " 2 " is read as 2, "abc" is not a number so the default interval stays, and
        // "True" is accepted as true.
        repo.setUiOverride("dns.servers", " 192.0.2.1 , ,192.0.2.2 ")
        repo.setUiOverride("version", " 2 ")
        repo.setUiOverride("status_check.interval_seconds", "abc")
        repo.setUiOverride("ip_watch.enabled", "True")
        val c = repo.get()
        assertEquals(listOf("192.0.2.1", "192.0.2.2"), c.dns.servers)
        assertEquals(2, c.version)
        assertEquals(Defaults.statusCheck.intervalSeconds, c.statusCheck.intervalSeconds)
        assertTrue(c.ipWatch.enabled)
        assertEquals(Origin.UI, repo.origins["dns.servers"])

        // A null override removes the override, so the default returns and the origin goes back to
        // BUILTIN.
        repo.setUiOverride("dns.servers", null)
        assertEquals(Defaults.dns.servers, repo.get().dns.servers)
        assertEquals(Origin.BUILTIN, repo.origins["dns.servers"])
    }

    @Test
    fun importRefusesBadTextAndOldVersionsAndKeepsWhatItIsGiven() {
        assertTrue(repo.importText("{broken").exceptionOrNull()!!.message!!.startsWith("JSON 解析失敗"))
        assertEquals("設定檔版本過低：0", repo.importText("""{"version":0}""").exceptionOrNull()!!.message)
        assertEquals(Defaults.app, repo.get())

        assertTrue(repo.importText("""{"status_check":{"interval_seconds":30}}""").isSuccess)
        assertEquals(30L, repo.get().statusCheck.intervalSeconds)
        assertEquals(Origin.FILE, repo.origins["status_check.interval_seconds"])
        // The app's own write of the imported file does not count as a change. Exporting and then
        // parsing gives the same config back.
        assertFalse("the app's own write is not an outside edit", repo.fileHashChanged())
        assertEquals(repo.get(), ConfigRepository.parse(repo.exportText()))
    }

    @Test
    fun anOutsideEditIsSeenOnceAndACorruptFileFallsBackToTheDefaults() {
        repo.setUiOverride("status_check.failure_threshold", "5")
        File(app.filesDir, "gardaro_config.json").writeText("{broken")
        // The change is reported only on the first call after the edit.
        assertTrue(repo.fileHashChanged())
        assertFalse(repo.fileHashChanged())
        repo.reloadFile()
        // The corrupt file is flagged and its values fall back to the defaults, while the UI
        // override of 5 is kept.
        assertTrue(repo.fileCorrupt.value)
        assertEquals(Defaults.app.copy(statusCheck = Defaults.statusCheck.copy(failureThreshold = 5)), repo.get())
    }
}

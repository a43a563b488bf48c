/*
 * Exercises the three tabs of MainActivity through Compose test rules: starting, pausing and
 * resuming protection, the status screen's dialogs, the log filters and the settings actions. Each
 * test starts in a fresh process-like setup whose rule leaves a crash log before launch, then
 * builds the hub from the start intent the activity sent and points it at a LocalServer.
 * Protection starts through the icon-only protect button, after which deliverStarts hands the hub
 * the start commands the button sent, since Robolectric only records them.
 */
package com.gardaro.guard.ui

import android.content.ClipboardManager
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import com.gardaro.guard.MainActivity
import com.gardaro.guard.core.config.ConfigRepository
import com.gardaro.guard.core.config.Origin
import com.gardaro.guard.core.log.EventLogger
import com.gardaro.guard.core.state.StateMachine.Phase
import com.gardaro.guard.service.ServiceHub
import com.gardaro.guard.testing.LocalServer
import com.gardaro.guard.testing.app
import com.gardaro.guard.testing.createSentHub
import com.gardaro.guard.testing.newProcess
import com.gardaro.guard.testing.deliverStarts
import com.gardaro.guard.testing.pointAt
import com.gardaro.guard.testing.protectButton
import com.gardaro.guard.testing.waitFor
import com.gardaro.guard.testing.waitForText
import java.io.File
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowVpnService

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    /** With a crash log left by an earlier run, which the status screen offers from launch on. */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(newProcess {
        // Written before the activity starts, so the status screen offers it from launch.
        File(app.filesDir, "crash.log").writeText("worker:IllegalStateException earlier run")
    }).around(compose)

    private val server = LocalServer()
    private lateinit var hub: ServiceController<ServiceHub>
    private val cfg: ConfigRepository get() = hub.get().cfg

    @Before
    fun hostCreatesTheHub() {
        // A null prepare result means VPN consent is already given.
        ShadowVpnService.setPrepareResult(null)
        hub = createSentHub()
        // The resolve dialog later resolves this host to the loopback address.
        cfg.pointAt(server, "behavior.test_resolve_host" to "localhost")
    }

    @After
    fun tearDown() {
        hub.destroy()
        server.close()
    }

    /**
     * Labels can appear more than once, so the first node with the text is taken as the tab.
     */
    private fun tab(label: String) = compose.onAllNodesWithText(label)[0].performClick()

    private fun startProtection() {
        compose.onNode(protectButton).performClick()
        // The button's start command is only recorded until it is delivered, so the protected
        // label waits on this.
        hub.deliverStarts()
        compose.waitForText("保護中")
    }

    @Test
    fun theThreeTabsSwitch() {
        compose.onNodeWithText("尚未啟用").assertIsDisplayed()
        tab("日誌")
        compose.onNodeWithText("運行日誌").assertIsDisplayed()
        tab("設定")
        compose.onNodeWithText("關於").assertIsDisplayed()
        tab("狀態")
        compose.onNodeWithText("尚未啟用").assertIsDisplayed()
    }

    @Test
    fun startThenTheStopButtonConfirmsAPauseAndResumeRunsAgain() {
        compose.onNodeWithText("未顯示即時指標 —— 啟用保護後自動開始監控").assertIsDisplayed()
        startProtection()
        assertEquals(true, hub.get().engine.isUp)
        compose.onNodeWithText("HEALTH").assertExists()

        // Tapping while running asks for confirmation first; cancelling leaves the phase NORMAL.
        compose.onNode(protectButton).performClick()
        compose.onNodeWithText("暫停保護？").assertIsDisplayed()
        compose.onNodeWithText("取消").performClick()
        compose.onNodeWithText("暫停保護？").assertDoesNotExist()
        assertEquals(Phase.NORMAL, hub.get().sm.phaseFlow.value)

        compose.onNode(protectButton).performClick()
        // Confirming pauses: the engine is down once the paused label shows.
        compose.onNodeWithText("確認暫停").performClick()
        compose.waitForText("已暫停")
        assertEquals(false, hub.get().engine.isUp)

        // From the paused state, the same button resumes, again through a start command the hub
        // must be handed.
        compose.onNode(protectButton).performClick()
        hub.deliverStarts()
        compose.waitForText("保護中")
        assertEquals(true, hub.get().engine.isUp)
    }

    @Test
    fun theStatusDialogsOpenAndCloseAndViewAllLandsOnTheLogs() {
        startProtection()
        // The health dialog shows zero failures in a row so far.
        compose.onNodeWithText("健康檢測").performClick()
        compose.onNodeWithText("連續失敗：0 次").assertIsDisplayed()
        compose.onNodeWithText("關閉").performClick()
        compose.onNodeWithText("連續失敗：0 次").assertDoesNotExist()

        compose.onNodeWithText("系統細節").performScrollTo().performClick()
        compose.onNodeWithText("版本：0.2.0（build 9）").assertIsDisplayed()
        compose.onNodeWithText("關閉").performClick()
        compose.onNodeWithText("版本：0.2.0（build 9）").assertDoesNotExist()

        // The resolve dialog resolves the host set in @Before and shows the address it got.
        compose.onNodeWithText("解析測試").performScrollTo().performClick()
        compose.onNodeWithText("測試解析").performClick()
        compose.waitForText("localhost → 127.0.0.1", substring = true)
        compose.onNodeWithText("關閉").performClick()
        compose.onNodeWithText("測試解析").assertDoesNotExist()

        // Acknowledging the crash dialog deletes crash.log, and its entry leaves the status
        // screen.
        compose.onNodeWithText("上次崩潰記錄").performScrollTo().performClick()
        compose.onNodeWithText("worker:IllegalStateException earlier run").assertIsDisplayed()
        compose.onNodeWithText("知道了").performClick()
        compose.onNodeWithText("上次崩潰記錄").assertDoesNotExist()
        assertEquals(false, File(app.filesDir, "crash.log").exists())

        compose.onNodeWithText("最近事件").performScrollTo().performClick()
        compose.onNodeWithText("保護已啟動", substring = true).assertIsDisplayed()
        // View all switches to the logs tab.
        compose.onNodeWithText("查看全部").performClick()
        compose.onNodeWithText("運行日誌").assertIsDisplayed()
    }

    /** On a phone's height: on the default 470dp the start-up trace leaves the list no room. Drawn, to see the level's mark. */
    @Config(qualifiers = "h800dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    fun theLogsFilterByCategoryAndByLevelAndClear() {
        // A WARN entry under the status-check category, for the filters below.
        hub.get().log.warn(EventLogger.Category.STATUS_CHECK, "check warned")
        tab("日誌")
        compose.waitForText("check warned")
        // The whole window is drawn into a bitmap on the UI thread and searched for any pixel of
        // exactly the WARN mark's ARGB colour; the native graphics mode makes the drawing real.
        val root = compose.activity.window.decorView
        val shot = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        compose.runOnUiThread { root.draw(Canvas(shot)) }
        val pixels = IntArray(shot.width * shot.height).also { shot.getPixels(it, 0, shot.width, 0, 0, shot.width, shot.height) }
        assertTrue("the WARN mark's colour", pixels.any { it == 0xFFEF6C00.toInt() })

        // Filtering by the SYSTEM category keeps the service-created entry and hides the warning;
        // the all-modules chip then drops the category filter.
        compose.onNodeWithText("SYSTEM").performScrollTo().performClick()
        compose.onNodeWithText("服務已建立").assertExists()
        compose.onNodeWithText("check warned").assertDoesNotExist()
        compose.onNodeWithText("全部模組").performScrollTo().performClick()

        // The WARN level keeps the warning and hides the system entry.
        compose.onNodeWithText("WARN").performScrollTo().performClick()
        compose.onNodeWithText("check warned").assertExists()
        compose.onNodeWithText("服務已建立").assertDoesNotExist()

        // Clearing empties the log, so even with all levels the warning stays gone.
        compose.onNodeWithText("清除").performClick()
        compose.waitForText("（沒有符合條件的記錄）")
        compose.onNodeWithText("全部等級").performScrollTo().performClick()
        compose.onNodeWithText("check warned").assertDoesNotExist()
    }

    @Test
    fun settingsApplyExportImportAboutAndTheMockSwitch() {
        tab("設定")
        // Counts nodes showing the UI-origin tag; one more appears once a setting is overridden
        // from the screen.
        val uiTags = { compose.onAllNodesWithText("（UI）").fetchSemanticsNodes().size }
        // Waiting for the DNS value means the settings have loaded.
        compose.waitForText("127.0.0.1")
        val before = uiTags()
        // The failure threshold's field, the only one holding "3", and its 套用, the seventh.
        compose.onNode(hasSetTextAction() and hasText("3")).performScrollTo().performTextReplacement("5")
        compose.onAllNodesWithText("套用")[6].performScrollTo().performClick()
        // Applying stores the value as a UI override, so its origin becomes UI.
        assertEquals(5, cfg.get().statusCheck.failureThreshold)
        assertEquals(Origin.UI, cfg.origins["status_check.failure_threshold"])
        waitFor(what = "the threshold's UI tag") { uiTags() == before + 1 }

        compose.onNodeWithText("匯出").performScrollTo().performClick()
        // Export copies the config as JSON to the clipboard, new threshold included.
        val clip = app.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text.toString()
        assertEquals(5, JSONObject(clip).getJSONObject("status_check").getInt("failure_threshold"))

        compose.onNodeWithText("匯入").performScrollTo().performClick()
        compose.onNodeWithText("貼上設定檔 JSON").performTextReplacement("not json")
        // The dialog's own import button is the last node with that label; text that is not JSON
        // shows a parse failure.
        compose.onAllNodesWithText("匯入").onLast().performClick()
        compose.onNodeWithText("匯入失敗：JSON 解析失敗", substring = true).assertExists()

        // The mock switch is the last switch on the page; it shows the URL the view model last read.
        val mock = { compose.onAllNodes(isToggleable()).onLast() }
        // Switching mock on points the status, registration and IP endpoints at one fixed host on
        // port 8080.
        mock().performScrollTo().performClick()
        assertEquals("http://10.0.2.2:8080/ping", cfg.get().statusCheck.url)
        assertEquals("http://10.0.2.2:8080/v1/addip", cfg.get().whitelist.url)
        assertEquals(listOf("http://10.0.2.2:8080/ip"), cfg.get().ipWatch.endpoints)
        waitFor(what = "the switch on") { mock().fetchSemanticsNode().config[SemanticsProperties.ToggleableState] == ToggleableState.On }
        // Switching it off restores the built-in URLs, and the registration URL's origin goes back
        // to BUILTIN.
        mock().performClick()
        assertEquals("https://dns.google", cfg.get().statusCheck.url)
        assertEquals(Origin.BUILTIN, cfg.origins["whitelist_registration.url"])

        // The about page's back button returns to the settings, where export shows again.
        compose.onNodeWithText("關於").performClick()
        compose.onNodeWithText("域名船手 GardaRo").assertIsDisplayed()
        compose.onNodeWithText("返回").performClick()
        compose.onNodeWithText("匯出").assertExists()
    }
}

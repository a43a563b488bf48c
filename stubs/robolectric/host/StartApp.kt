package host

import android.app.Application
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.gardaro.guard.MainActivity
import com.gardaro.guard.service.ServiceHub
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowVpnService

/**
 * The README's start example, doing the host's part and no more: it starts stubs/mockserver.py,
 * launches MainActivity under Robolectric with VPN consent granted, creates ServiceHub from the
 * intent the app sent (Robolectric records a started service without creating it), points the
 * settings at the mock server, starts protection and, once a status check has passed, prints
 * what the status screen shows.
 * Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() = ShadowVpnService.setPrepareResult(null)
    }).around(compose)

    @Test
    fun run() {
        val server = ProcessBuilder("python3", "stubs/mockserver.py", "--port", "0").start()
        try {
            val base = server.inputStream.bufferedReader().readLine().substringAfter("listening on ")
            val app = ApplicationProvider.getApplicationContext<Application>()
            val hub = Robolectric.buildService(ServiceHub::class.java, shadowOf(app).nextStartedService).create()
            for ((key, value) in listOf(
                "dns.servers" to "127.0.0.1",
                "status_check.url" to "$base/ping",
                "whitelist_registration.url" to "$base/v1/addip",
                "ip_watch.endpoints" to "$base/ip",
            )) hub.get().cfg.setUiOverride(key, value)

            // The start button, the status screen's only button without text, asks for consent
            // (granted) and sends the hub the consent action, which the system would deliver.
            compose.onNode(hasClickAction() and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button) and
                SemanticsMatcher.keyNotDefined(SemanticsProperties.Text)).performClick()
            hub.withIntent(shadowOf(app).nextStartedService).startCommand(0, 1)
            val end = System.currentTimeMillis() + 10_000
            while (compose.onAllNodesWithText("● 健康", substring = true).fetchSemanticsNodes().isEmpty() && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS)
            }
            println("── 狀態頁 ──")
            fun texts(node: SemanticsNode): List<String> =
                node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap(::texts)
            texts(compose.onRoot().fetchSemanticsNode()).forEach(::println)
            hub.destroy()
        } finally {
            server.destroy()
        }
    }
}

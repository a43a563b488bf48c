package com.gardaro.guard.testing

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.lifecycle.ViewModelProvider
import com.gardaro.guard.service.ServiceHub
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/** Waits until a node shows [text]. */
fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) =
    waitFor(what = "\"$text\"") { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

/** The status screen's start / stop / resume button: the one button that shows an icon and no text. */
val protectButton = hasClickAction() and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button) and
    SemanticsMatcher.keyNotDefined(SemanticsProperties.Text)

/** Hands the hub the start commands the app sent since, as the system does. */
fun ServiceController<ServiceHub>.deliverStarts() {
    while (true) withIntent(shadowOf(app).nextStartedService ?: return).startCommand(0, 0)
}

/**
 * A rule for before the activity starts. Robolectric gives each test a new Application, as a new
 * process would have, but lifecycle's view model factory keeps the first in a static: it is
 * forgotten here, so the app's view model gets this test's. Then [setUp] runs.
 */
fun newProcess(setUp: () -> Unit = {}) = object : ExternalResource() {
    override fun before() {
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
            .apply { isAccessible = true }.set(null, null)
        setUp()
    }
}

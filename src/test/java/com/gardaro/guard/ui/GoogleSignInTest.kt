/*
 * Drives Google sign-in from the settings screen of a launched MainActivity, answering the sign-in
 * activity's result by hand and checking the token that the hub's config gets back from the
 * LocalServer. The newProcess rule wraps the compose rule, so the view model factory is reset
 * before the activity starts. The launched activity sends the hub's start; @Before builds the hub
 * from that intent and points it at the server.
 */
package com.gardaro.guard.ui

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.gardaro.guard.MainActivity
import com.gardaro.guard.service.ServiceHub
import com.gardaro.guard.testing.LocalServer
import com.gardaro.guard.testing.createSentHub
import com.gardaro.guard.testing.newProcess
import com.gardaro.guard.testing.pointAt
import com.gardaro.guard.testing.waitFor
import com.gardaro.guard.testing.waitForText
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

@RunWith(RobolectricTestRunner::class)
class GoogleSignInTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(newProcess()).around(compose)

    private val server = LocalServer()
    private lateinit var hub: ServiceController<ServiceHub>

    @Before
    fun hostCreatesTheHub() {
        hub = createSentHub()
        hub.get().cfg.pointAt(server)
    }

    @After
    fun tearDown() {
        hub.destroy()
        server.close()
    }

    /** Opens the settings tab, whose check finds the client id, then taps Google 登入. */
    private fun openSettingsAndSignIn() {
        compose.onAllNodesWithText("設定")[0].performClick()
        compose.waitForText("Google 登入")
        compose.onNodeWithText("Google 登入").performScrollTo().performClick()
    }

    /** Answers the sign-in activity the app asked for, as the host's sign-in service would. */
    private fun answerSignIn(resultCode: Int, data: Intent?): Intent {
        val activity = shadowOf(compose.activity)
        // The request is the activity the app started for a result; its action must be the sign-in
        // client's, and the same intent is answered with the given result.
        val request = activity.nextStartedActivityForResult.intent
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, request.action)
        activity.receiveResult(request, resultCode, data)
        return request
    }

    @Test
    fun retryFindsTheClientIdAndSignInFillsTheTokenShowsTheEmailAndSignsOut() {
        compose.onAllNodesWithText("設定")[0].performClick()
        // With no client id, the server answers 404 for the config and the screen says sign-in is
        // not enabled; setting one and retrying makes the sign-in button appear.
        compose.waitForText("server 未啟用 Google 登入")
        server.clientId = "client-1"
        compose.onNodeWithText("重試").performScrollTo().performClick()
        compose.waitForText("Google 登入")

        compose.onNodeWithText("Google 登入").performScrollTo().performClick()
        // The id token and email are test values; the app sends the token to the server and stores
        // the token the server's reply issues.
        val request = answerSignIn(Activity.RESULT_OK, Intent().putExtra("id_token", "h.eyJlbWFpbCI6InUifQ.s").putExtra("email", "u"))
        // The client id the settings check found is passed to the sign-in activity.
        assertEquals("client-1", request.getStringExtra("client_id"))
        compose.waitForText("註冊成功：user@example.com")
        compose.onNodeWithText("user@example.com").assertExists()
        // The login reply's token becomes the whitelist token, and its email is shown.
        assertEquals("issued-token", hub.get().cfg.get().whitelist.token)
        // Exactly one login call, with the id token in the query.
        assertEquals(listOf("/auth/google/app?id_token=h.eyJlbWFpbCI6InUifQ.s"), server.hits("/auth/google/app"))

        compose.onNodeWithText("登出").performScrollTo().performClick()
        compose.waitForText("已登出")
        compose.onNodeWithText("Google 登入").assertExists()
        // Signing out clears the token to an empty string.
        assertEquals("", hub.get().cfg.get().whitelist.token)
    }

    @Test
    fun aCancelledSignInShowsItsMessage() {
        server.clientId = "client-1"
        openSettingsAndSignIn()
        answerSignIn(Activity.RESULT_CANCELED, null)
        // A cancelled result with no data gives a failure message carrying a status code and the
        // reason.
        compose.waitForText("Google 登入失敗：12501: sign-in cancelled")
        // The token stays empty after the failed sign-in.
        waitFor { hub.get().cfg.get().whitelist.token.isEmpty() }
    }
}

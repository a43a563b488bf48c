/*
 * Hosts the Compose UI and connects MainViewModel to actions that need an Activity: VPN consent,
 * Google sign-in and sign-out. The view model calls these through lambdas that onCreate assigns.
 * Results from the two activity-result launchers go either to ServiceHub.startHub or back into the
 * view model. Each lifecycle callback is recorded with LaunchTracer.
 */
package com.gardaro.guard

import android.os.Bundle

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.material3.MaterialTheme

import com.gardaro.guard.core.LaunchTracer
import com.gardaro.guard.service.ServiceHub
import com.gardaro.guard.ui.MainViewModel
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions

class MainActivity : ComponentActivity() {

    private val vm: MainViewModel by viewModels()
    private var gsiClient: GoogleSignInClient? = null

    /**
     * Launchers are registered as fields because AndroidX requires registration before the
     * activity starts. A denied or cancelled consent leaves the hub unstarted.
     */
    private val consentLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { res ->
        if (res.resultCode == RESULT_OK) ServiceHub.startHub(this, "com.gardaro.guard.action.CONSENT")
    }

    private val googleSignInLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { res ->
        val task = GoogleSignIn.getSignedInAccountFromIntent(res.data)
        try {
            // Reading result throws when sign-in failed or was cancelled, so every failure reaches
            // setAccountError with its message.
            val cred = task.result
            vm.handleGoogleSignIn(cred)
        } catch (e: Exception) {
            vm.setAccountError("Google 登入失敗：${e.message}")
        }
    }

    private fun launchGoogleSignIn(clientId: String) {
        val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(clientId)
            .build()
        val client = GoogleSignIn.getClient(this, options)
        // The client is kept so that signOutGoogle can reach it. Before the first sign-in it is
        // null, and sign-out does nothing.
        gsiClient = client
        googleSignInLauncher.launch(client.signInIntent)
    }

    private fun startProtectionViaConsent() {
        // prepare returns null when VPN consent was already granted, so the hub starts at once.
        // Otherwise the system consent screen is shown first.
        val prepareIntent = android.net.VpnService.prepare(this)

        if (prepareIntent == null) {
            ServiceHub.startHub(this, "com.gardaro.guard.action.CONSENT")
        } else {
            consentLauncher.launch(prepareIntent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The tracer is initialised before the first event is logged.
        LaunchTracer.init(this)
        LaunchTracer.event("onCreate", "saved=${savedInstanceState != null}")
        vm.ensureService()
        // The lambdas capture this activity. They are reassigned in every onCreate, so after a
        // recreation the view model calls the current instance.
        vm.startConsent = { startProtectionViaConsent() }

        vm.startGoogleSignIn = { clientId -> launchGoogleSignIn(clientId) }
        vm.signOutGoogle = { gsiClient?.signOut() }

        setContent {
            MaterialTheme {
                GardaRoRoot(vm = vm)
            }
        }
    }

    override fun onStart() { super.onStart(); LaunchTracer.event("onStart") }
    override fun onResume() { super.onResume(); LaunchTracer.event("onResume") }
    override fun onPause() { super.onPause(); LaunchTracer.event("onPause") }
    override fun onStop() { super.onStop(); LaunchTracer.event("onStop") }
    override fun onDestroy() { super.onDestroy(); LaunchTracer.event("onDestroy") }
}

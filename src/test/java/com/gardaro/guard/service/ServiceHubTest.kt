/*
 * Runs the whole ServiceHub under Robolectric against a LocalServer and loopback sockets: tunnel
 * start, traffic through the tun both ways, DNS fallback, registration warnings, IP changes,
 * pause, crash logging, network loss, config reload, the settings tests and boot start. create()
 * starts the hub as launch does and points its config at the server; start() then delivers the
 * consent start command that brings the tunnel up. Traffic is written and read through
 * TunDevice.peer, the other side of the tun, and most assertions poll with waitFor because the
 * workers run on their own threads.
 */
package com.gardaro.guard.service

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import com.gardaro.guard.core.Hub
import com.gardaro.guard.core.config.ConfigRepository
import com.gardaro.guard.core.state.StateMachine.Phase
import com.gardaro.guard.core.vpn.IpPackets
import com.gardaro.guard.core.vpn.VpnEngine
import com.gardaro.guard.testing.LocalServer
import com.gardaro.guard.testing.app
import com.gardaro.guard.testing.createSentHub
import com.gardaro.guard.testing.pointAt
import com.gardaro.guard.testing.waitFor
import java.io.File
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.nio.ByteBuffer
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowVpnService
import tun.TunDevice

@RunWith(RobolectricTestRunner::class)
class ServiceHubTest {
    private val server = LocalServer()
    private var controller: ServiceController<ServiceHub>? = null
    /**
     * Only valid after create(), which sets controller; tearDown destroys it.
     */
    private val hub get() = controller!!.get()
    private val appAddress = InetAddress.getByName("10.8.0.1")

    @After
    fun tearDown() {
        controller?.destroy()
        server.close()
    }

    /** The hub as the app creates it at launch, settings pointed at this machine, protection off. */
    private fun create(vararg settings: Pair<String, String>): ServiceHub {
        // startHub only records a start intent under Robolectric; createSentHub builds the service
        // from that recorded intent, so this order is needed.
        ServiceHub.startHub(app)
        controller = createSentHub()
        hub.cfg.pointAt(server, *settings)
        return hub
    }

    /** Then started as the app does once VPN consent is given. */
    private fun start(vararg settings: Pair<String, String>): ServiceHub {
        create(*settings)
        // The consent action is recorded as a second start intent and delivered by hand through
        // startCommand, which starts the tunnel.
        ServiceHub.startHub(app, ServiceHub.ACTION_CONSENT)
        controller!!.withIntent(shadowOf(app).nextStartedService).startCommand(0, 1)
        return hub
    }

    /**
     * Filters every notification posted so far by its title, so a test can count repeats of one
     * kind.
     */
    private fun notifications(title: String) = shadowOf(app.getSystemService(NotificationManager::class.java))
        .allNotifications.filter { it.extras.getString(Notification.EXTRA_TITLE) == title }

    @Test
    fun startBringsTheTunnelUpOnTheConfiguredDnsAndAGoodCheckGivesNormal() {
        start()
        assertTrue(hub.running && hub.engine.isUp)
        // The tunnel's DNS is the first of dns.servers that pointAt sets.
        assertEquals("127.0.0.1", hub.engine.getCurrentDns())
        // checkOk is nullable, so comparing with true waits past null until a check has actually
        // succeeded.
        waitFor(what = "a good check") { hub.sm.current().checkOk == true }
        assertEquals(Phase.NORMAL, hub.sm.phaseFlow.value)
        assertTrue(hub.sm.current().vpnUp)
        assertTrue(server.hits("/ping").isNotEmpty())
        // The foreground notification's text follows the phase; this is the protected text.
        assertEquals("保護中", shadowOf(hub).lastForegroundNotification.extras.getString(Notification.EXTRA_TEXT))
    }

    /** A server on this machine that answers one datagram with [answer], keeping what it was asked. */
    private fun answerOnce(socket: DatagramSocket, answer: ByteArray, asked: MutableList<ByteArray>) = thread {
        // A 512-byte buffer; p.data keeps the whole buffer, so copyOf(p.length) keeps only what
        // arrived.
        val p = DatagramPacket(ByteArray(512), 512)
        socket.receive(p)
        asked += p.data.copyOf(p.length)
        // Replying to p.socketAddress sends the answer back to whichever address the engine sent
        // from.
        socket.send(DatagramPacket(answer, answer.size, p.socketAddress))
    }

    /** Writes an app's datagram from 10.8.0.1:[from] into the tun; gives the packet the VPN writes back. */
    private fun exchange(from: Int, to: InetSocketAddress, data: ByteArray): IpPackets.Parsed {
        // peer is the other end of the tun the engine opened, so a write here reaches the engine
        // as an app's packet.
        val tun = TunDevice.peer!!
        // Protocol 17 is UDP; the datagram goes from the app address and the given port.
        tun.write(ByteBuffer.wrap(IpPackets.buildIpv4(appAddress, to.address, 17, IpPackets.buildUdpSegment(from, to.port, data))))
        val reply = ByteBuffer.allocate(2048)
        // Non-blocking, so waitFor keeps polling and can time out instead of the read hanging;
        // blocking mode is restored for later writes.
        tun.configureBlocking(false)
        waitFor(what = "the answer in the tun") { tun.read(reply) > 0 }
        tun.configureBlocking(true)
        // position() is how many bytes arrived, so the copy drops the rest of the 2048-byte
        // buffer.
        return IpPackets.parseIpv4(reply.array().copyOf(reply.position()))!!
    }

    @Test
    fun udpWrittenIntoTheTunReachesItsServerAndTheAnswerComesBackToTheApp() {
        val answer = ByteArray(40) { (it * 7).toByte() }
        // Port 53 on the DNS address that start() configures, so the query is aimed at the
        // tunnel's own resolver.
        val dns = DatagramSocket(InetSocketAddress("127.0.0.1", 53))
        val other = DatagramSocket(InetSocketAddress("127.0.0.1", 0))
        val asked = CopyOnWriteArrayList<ByteArray>()
        try {
            start()
            // The query must reach the server byte for byte, and the reply must come back as if
            // from the resolver's port 53 to the app's port 40000.
            val query = byteArrayOf(0x12, 0x34, 1, 0, 0, 1, 0, 0, 0, 0, 0, 0, 4, 't'.code.toByte(), 'e'.code.toByte(), 's'.code.toByte(), 't'.code.toByte(), 0, 0, 1, 0, 1)
            val resolver = InetAddress.getByName("127.0.0.1")
            answerOnce(dns, answer, asked)
            val parsed = exchange(40000, InetSocketAddress(resolver, 53), query)
            assertArrayEquals(query, asked.single())
            assertEquals(resolver, parsed.src)
            assertEquals(appAddress, parsed.dst)
            assertEquals(53, parsed.srcPort)
            assertEquals(40000, parsed.dstPort)
            assertArrayEquals(answer, IpPackets.udpData(parsed.payload))

            // Another port: the server gets the app's data alone, and its answer comes from it.
            answerOnce(other, byteArrayOf(9, 8, 7), asked)
            // The second server listens on an ephemeral port; the engine must relay the bare
            // payload and send the answer back from that port.
            val back = exchange(40001, other.localSocketAddress as InetSocketAddress, byteArrayOf(1, 2, 3))
            assertArrayEquals(byteArrayOf(1, 2, 3), asked[1])
            // Both servers share the loopback address, so the source equals resolver here too.
            assertEquals(resolver to appAddress, back.src to back.dst)
            assertEquals(other.localPort to 40001, back.srcPort to back.dstPort)
            assertArrayEquals(byteArrayOf(9, 8, 7), IpPackets.udpData(back.payload))
        } finally {
            dns.close()
            other.close()
        }
    }

    @Test
    fun tcpBytesWrittenIntoTheTunReachTheServerInTheirOrderWhenItReadsLate() {
        ServerSocket().use { listener ->
            listener.receiveBufferSize = 4096
            listener.bind(InetSocketAddress("127.0.0.1", 0))
            start()
            // More than the sockets' buffers hold, so some writes are partial and bytes wait.
            val segments = List(200) { i ->
                ByteBuffer.wrap(ByteArray(30_000) { i.toByte() }).putShort(0, 40002.toShort()).putShort(2, listener.localPort.toShort()).array()
            }
            val tun = TunDevice.peer!!
            for (s in segments) {
                // Protocol 6 is TCP; each payload's first four bytes hold port 40002 and the
                // listener's port, and each segment is filled with its own index, so a reordering
                // would show.
                tun.write(ByteBuffer.wrap(IpPackets.buildIpv4(appAddress, listener.inetAddress, 6, s)))
                Thread.sleep(10)
            }
            // The expected stream is the 200 segments joined in order, 6,000,000 bytes, each byte
            // as written.
            val expected = segments.reduce { a, b -> a + b }
            // accept only runs after every write, so the engine must hold the bytes its socket
            // cannot take yet and send them in order later.
            listener.accept().use { server ->
                server.soTimeout = 10_000
                // readNBytes blocks until every byte arrives; the 10 s soTimeout fails the test on
                // a stall instead of hanging it.
                assertArrayEquals(expected, server.getInputStream().readNBytes(expected.size))
            }
        }
    }

    @Test
    fun failuresUpToTheThresholdSwitchToTheFallbackDnsAndRegisterWithTheToken() {
        // Every check fails from the start; with a threshold of 2, the second failure switches the
        // tunnel to the fallback DNS.
        server.pingCode = 503
        start("status_check.failure_threshold" to "2", "whitelist_registration.token" to "tok-1")
        waitFor(what = "the fallback DNS") { hub.sm.current().fallbackDnsInUse }
        // The fallback is the first of dns.fallback_servers from pointAt, and the tunnel stays up
        // across the switch.
        assertEquals("127.0.0.2", hub.engine.getCurrentDns())
        assertEquals("127.0.0.2", hub.sm.current().fallbackDnsTarget)
        assertTrue(hub.engine.isUp)
        // The token travels in the query string, which hits() matches by prefix.
        waitFor(what = "a registration") { server.hits("/v1/addip?token=tok-1").isNotEmpty() }
        // Exactly one selector thread left shows that the tunnel was rebuilt for the new DNS and
        // the first loop has ended.
        waitFor(what = "the old tunnel's loop to end") { Thread.getAllStackTraces().keys.count { it.name == "vpn-selector" } == 1 }

        // Once the retry time has come, a good check takes the tunnel back to the primary DNS.
        VpnEngine::class.java.getDeclaredField("nextFallbackRetryAt").apply { isAccessible = true }.setLong(hub.engine, 0L)
        server.pingCode = 200
        // With checks passing again, the engine returns to the primary DNS and stays up.
        waitFor(what = "the primary DNS") { !hub.sm.current().fallbackDnsInUse }
        assertEquals("127.0.0.1", hub.engine.getCurrentDns())
        assertTrue(hub.engine.isUp)
    }

    @Test
    fun threeFailedRegistrationsGiveWarningAndOneWarningNotification() {
        server.addIpCode = 500
        // An hour between checks keeps the checker from running again during the test.
        start("status_check.interval_seconds" to "3600", "whitelist_registration.token" to "tok-1")
        waitFor(what = "the first check") { hub.sm.current().checkOk == true }
        // registerOnce is called directly three times, and each call is answered with 500.
        runBlocking { repeat(3) { assertFalse(hub.registrar.registerOnce("test")) } }
        // Three failures in a row move the phase to WARNING.
        assertEquals(Phase.WARNING, hub.sm.phaseFlow.value)
        waitFor(what = "the warning") { notifications("GardaRo 保護可能失效").isNotEmpty() }
        // A short wait gives any duplicate notification time to appear before counting.
        Thread.sleep(300)
        assertEquals(1, notifications("GardaRo 保護可能失效").size)
        // Exactly three hits show that the hub itself sent no registration in this time.
        assertEquals(3, server.hits("/v1/addip").size)
    }

    @Test
    fun anIpChangeRegistersAndIsNotified() {
        // notify_on_ip_change turns on the IP-change notification.
        start("whitelist_registration.token" to "tok-1", "behavior.notify_on_ip_change" to "true")
        waitFor(what = "the first IP") { hub.sm.current().lastExternalIp == "198.51.100.1" }
        // The first IP seen is not a change, so nothing is registered.
        assertTrue(server.hits("/v1/addip").isEmpty())
        server.ip = "198.51.100.2"
        waitFor(what = "a registration") { server.hits("/v1/addip?token=tok-1").isNotEmpty() }
        waitFor(what = "the notification") { notifications("對外 IP 已變更").isNotEmpty() }
        // The notification's text is the new IP.
        assertEquals("198.51.100.2", notifications("對外 IP 已變更").single().extras.getString(Notification.EXTRA_TEXT))
    }

    @Test
    fun pauseTakesTheTunnelDownAndResumeRunsAgain() {
        start()
        waitFor(what = "a good check") { hub.sm.current().checkOk == true }
        // pauseProtection acts at once: phase, engine and vpnUp are checked with no wait.
        Hub.pauseProtection()
        assertEquals(Phase.PAUSED, hub.sm.phaseFlow.value)
        assertFalse(hub.engine.isUp || hub.sm.current().vpnUp)
        // 300 ms lets a check already under way finish; over the next 1.5 s a one-second interval
        // would have added a check, so an equal count means checks stopped.
        Thread.sleep(300)
        val checks = server.hits("/ping").size
        Thread.sleep(1500)
        assertEquals("no checks while paused", checks, server.hits("/ping").size)

        Hub.resumeProtection()
        // Resume is synchronous too: the engine is up and the phase is NORMAL right after the
        // call.
        assertTrue(hub.engine.isUp)
        assertEquals(Phase.NORMAL, hub.sm.phaseFlow.value)
        waitFor(what = "checks again") { server.hits("/ping").size > checks }
    }

    @Test
    fun aWorkerExceptionReachesTheCrashLog() {
        start()
        // An override that is not an IP makes a worker throw IllegalArgumentException, which
        // reaches crash.log with a worker: prefix.
        hub.cfg.setUiOverride("dns.servers", "not-an-ip")
        val crash = File(app.filesDir, "crash.log")
        waitFor(what = "crash.log") { crash.exists() && crash.readText().contains("worker:IllegalArgumentException") }
    }

    @Test
    fun networkLossGivesNoNetworkAndItsReturnGoesBackToNormal() {
        start()
        waitFor(what = "a good check") { hub.sm.current().checkOk == true }
        val manager = app.getSystemService(ConnectivityManager::class.java)!!
        val network = manager.activeNetwork!!
        val cm = shadowOf(manager)
        // Every network callback the hub registered is fired by hand; the phase changes
        // synchronously for each.
        cm.networkCallbacks.forEach { it.onLost(network) }
        assertEquals(Phase.NO_NETWORK, hub.sm.phaseFlow.value)
        cm.networkCallbacks.forEach { it.onAvailable(network) }
        assertEquals(Phase.NORMAL, hub.sm.phaseFlow.value)
    }

    @Test
    fun theConfigFileChangedOutsideTheAppIsReloaded() {
        create()
        // Writing the file outside ConfigRepository is enough: the hub notices the change and
        // reloads with no call.
        File(app.filesDir, "gardaro_config.json").writeText("""{"behavior":{"test_resolve_host":"example.test"}}""")
        waitFor(what = "the reload") { hub.cfg.get().behavior.testResolveHost == "example.test" }
    }

    @Test
    fun theSettingsTestsReportPassFailureAndAMissingToken() {
        create()
        val results = CopyOnWriteArrayList<Pair<Boolean, String>>()
        // testStatusCheck answers on another thread, so each result is awaited before the next
        // test is started.
        Hub.testStatusCheck { ok, detail -> results += ok to detail }
        waitFor { results.size == 1 }
        server.pingCode = 503
        Hub.testStatusCheck { ok, detail -> results += ok to detail }
        waitFor { results.size == 2 }
        // With no token, the whitelist test answers at once and sends no request, so the assertion
        // needs no wait.
        Hub.testWhitelistApi { ok, detail -> results += ok to detail }
        assertEquals(listOf(true to "HTTP 200", false to "HTTP 503", false to "未設定 token"), results)
        assertTrue(server.hits("/v1/addip").isEmpty())
    }

    @Test
    fun bootStartsProtectionOnlyWithConsentAndStartOnBootOn() {
        // Sends the boot broadcast to this package, runs the main looper so the receiver handles
        // it, and returns the start intent it recorded, if any.
        fun boot(): Intent? {
            app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.packageName))
            shadowOf(Looper.getMainLooper()).idle()
            return shadowOf(app).nextStartedService
        }
        assertNull("no VPN consent yet", boot())
        // A null prepare result is how VpnService.prepare reports consent already given; boot then
        // sends the consent start command.
        ShadowVpnService.setPrepareResult(null)
        assertEquals(ServiceHub.ACTION_CONSENT, boot()?.action)
        // With start_on_boot off, the next boot starts nothing even with consent.
        ConfigRepository(app).setUiOverride("autonomy.start_on_boot", "false")
        assertNull(boot())
    }
}

/*
 * Runs a userspace IPv4 forwarder behind an Android VpnService tunnel. A reader thread copies raw
 * packets from the tun descriptor into a queue. A single selector thread drains that queue and
 * opens or reuses one nonblocking socket per TCP/UDP flow, or one DatagramChannel per DNS-querying
 * app socket. It wraps replies in new IPv4 packets written back to tun, and evicts idle flows.
 * start, stop, switchToFallback and tryReturnToPrimary rebuild the tunnel through teardown
 * followed by establish; each session's threads stop once ifaceRef stops holding their descriptor.
 */
package com.gardaro.guard.core.vpn

import android.net.VpnService
import android.os.ParcelFileDescriptor
import com.gardaro.guard.core.log.EventLogger
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.nio.channels.DatagramChannel
import java.nio.channels.SelectableChannel
import java.nio.channels.SelectionKey
import java.nio.channels.Selector
import java.nio.channels.SocketChannel
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedDeque
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.thread

/**
 * VPN 引擎（單執行緒 Selector 多工）。閒置 flow 逐出。
 *
 * 架構：
 *  - tunReader：單一執行緒從 tun fd 把讀到的 IP packet 放進 inbound 佇列。
 *  - selectorThread：Selector 多工所有 channel；處理 inbound packet、可讀 socket→組 IP 回 tun、可寫 flush。
 *  - UDP/DNS：DatagramChannel.send/receive 至目標位址。
 *  - TCP：nonblocking SocketChannel.connect；可寫 flush 待送佇列；可讀 → 組 IP 回 tun。
 *
 * 零第三方依賴，純 JDK（java.nio）。
 */
class VpnEngine(
    private val service: VpnService,
    private val log: EventLogger,
) {

    /**
     * DNS server of the live tunnel; openDnsFlow also resolves each new DNS flow's upstream target
     * from it.
     */
    @Volatile private var currentDns: String = ""
    @Volatile private var primaryDns: String = ""
    @Volatile private var fallbackDns: String = ""
    @Volatile private var usingFallbackDns: Boolean = false
    /**
     * Earliest wall-clock time at which tryReturnToPrimary will act; switchToFallback and each
     * retry push it FALLBACK_RETRY_MS ahead.
     */
    @Volatile private var nextFallbackRetryAt: Long = 0L
    /**
     * True from a successful establish until teardown; start refuses to run while it is set.
     */
    private val up = AtomicBoolean(false)
    private val stopFlag = AtomicBoolean(false)

    /**
     * Identifies a forwarded flow by protocol, app source port and destination address and port;
     * the app's source address is not part of the key.
     */
    class FlowKey(val proto: Int, val localSrcPort: Int, val realIp: String, val realPort: Int) {
        override fun equals(other: Any?): Boolean =
            other is FlowKey && other.proto == proto && other.localSrcPort == localSrcPort &&
                other.realIp == realIp && other.realPort == realPort

        // Uses exactly the fields equals compares, so equal keys hash equally; e.g. proto 6 and
        // port 1000 give (6*31+1000)*31 = 36766 before the address and port terms are added.
        override fun hashCode(): Int = (proto * 31 + localSrcPort) * 31 + realIp.hashCode() * 31 + realPort
    }

    /**
     * State for one forwarded TCP or UDP connection; the SelectionKey carries this object as its
     * attachment, and outQueue holds bytes not yet accepted by the socket.
     */
    class Flow(
        val key: SelectionKey,
        val ch: SelectableChannel,
        val udp: Boolean,
        val proto: Int,
        val realAddr: InetSocketAddress,
        val localSrcPort: Int,
        @Volatile var lastSeen: Long = System.currentTimeMillis(),
        @Volatile var nextIpId: Int = 0x1000,
        @Volatile var connecting: Boolean = false,
        val outQueue: ConcurrentLinkedDeque<ByteArray> = ConcurrentLinkedDeque(),
    )

    /**
     * Per-app-socket DNS relay; origDst keeps the address the app queried so replies can carry it
     * as their source.
     */
    class DnsFlow(
        val key: SelectionKey,
        val ch: DatagramChannel,
        val appSrc: InetAddress,
        val appSrcPort: Int,
        val origDst: InetAddress,
        val target: InetSocketAddress,
        @Volatile var lastSeen: Long = System.currentTimeMillis(),
        val outQueue: ConcurrentLinkedDeque<ByteArray> = ConcurrentLinkedDeque(),
    )

    /**
     * Groups DNS queries by the app's source address and port, so each querying socket gets its
     * own upstream channel and replies map back without parsing DNS ids.
     */
    class DnsKey(val appSrc: String, val appSrcPort: Int) {
        override fun equals(other: Any?): Boolean =
            other is DnsKey && other.appSrc == appSrc && other.appSrcPort == appSrcPort

        override fun hashCode(): Int = appSrc.hashCode() * 31 + appSrcPort
    }

    val isUp: Boolean get() = up.get()
    fun getCurrentDns(): String = currentDns
    fun getFallbackDns(): String = fallbackDns
    fun getUsingFallbackDns(): Boolean = usingFallbackDns

    // ────────────────────────────── 協助：session 容器 ──────────────────────────────
    private val ifaceRef = java.util.concurrent.atomic.AtomicReference<ParcelFileDescriptor?>(null)
    /**
     * Publishes the current session's flow map so teardown, which runs outside the selector
     * thread, can close its channels.
     */
    private val flowsRef = java.util.concurrent.atomic.AtomicReference<ConcurrentHashMap<FlowKey, Flow>?>(null)
    private val dnsFlowsRef = java.util.concurrent.atomic.AtomicReference<ConcurrentHashMap<DnsKey, DnsFlow>?>(null)

    // ── 建立／拆除（可重建：備用 DNS 切換會拆重建）──
    private fun establish(dns: String, usingFallback: Boolean) {
        // A /30 tunnel address with a default route sends all IPv4 traffic into tun. Excluding
        // this package keeps the engine's own outbound sockets on the real network instead of
        // looping back in. Blocking mode makes tunIn.read wait for packets.
        val builder = service.Builder()
            .setSession("GardaRo")
            .addAddress("10.8.0.1", 30)
            .addDnsServer(dns)
            .addRoute("0.0.0.0", 0)                  // 全流量進 tun
            .addDisallowedApplication(service.packageName)
            .setBlocking(true)
        // A null descriptor becomes an exception, so up is never set without a tunnel behind it.
        val pfd = builder.establish() ?: run {
            log.error(EventLogger.Category.SYSTEM, "VpnService.establish() 回傳 null，無法建立隧道")
            throw IllegalStateException("VpnService.establish() 回傳 null")
        }
        // Must be published before the threads start, because both loops run only while ifaceRef
        // still holds this pfd.
        ifaceRef.set(pfd)
        currentDns = dns
        usingFallbackDns = usingFallback
        up.set(true)
        log.info(EventLogger.Category.SYSTEM, "VPN 已建立：local=10.8.0.1, DNS=$dns${if (usingFallback) "（備用）" else ""}")

        // Both streams share the one descriptor: reads yield packets sent by apps, and writes
        // inject reply packets.
        val tunIn = FileInputStream(pfd.fileDescriptor)
        val tunOut = FileOutputStream(pfd.fileDescriptor)
        val selector = Selector.open()
        // Each session gets fresh maps and a fresh inbound queue, so a rebuilt tunnel starts with
        // no flows.
        val flows2 = ConcurrentHashMap<FlowKey, Flow>()
        val dnsFlows2 = ConcurrentHashMap<DnsKey, DnsFlow>()
        val inbound = ConcurrentLinkedQueue<ByteArray>()
        flowsRef.set(flows2)
        dnsFlowsRef.set(dnsFlows2)
        // teardown leaves stopFlag set, so it must be cleared before the new threads start. An
        // older session's threads still end, as ifaceRef no longer holds their pfd.
        stopFlag.set(false)

        // Each read returns one IP packet. It is copied because buf is reused, and the loop ends
        // on EOF, stopFlag or a replaced descriptor. An IOException from teardown closing the
        // descriptor ends it silently.
        thread(name = "vpn-tun-reader") {
            val buf = ByteArray(MAX_PKT)
            try {
                while (!stopFlag.get() && ifaceRef.get() === pfd) {
                    val n = tunIn.read(buf)
                    if (n < 0) break
                    if (n > 0) {
                        val copy = buf.copyOf(n)
                        inbound.add(copy)
                    }
                }
            } catch (_: IOException) {
            } catch (e: Exception) {
                log.error(EventLogger.Category.SYSTEM, "tun 讀取線程結束：${e.message}")
            }
        }

        // Closes only this session's channels and selector; it runs in the selector thread's
        // finally, even when teardown already closed the same channels.
        fun closeAll() {
            flows2.values.forEach { f ->
                try { f.key.interestOps(0) } catch (_: Exception) {}
                try { f.ch.close() } catch (_: Exception) {}
            }
            dnsFlows2.values.forEach { d ->
                try { d.key.interestOps(0) } catch (_: Exception) {}
                try { d.ch.close() } catch (_: Exception) {}
            }
            try { selector.close() } catch (_: Exception) {}
        }

        // The only thread that touches the selector. The reader never wakes it, so a packet queued
        // just after the drain waits up to SELECT_TIMEOUT_MS (200 ms) plus event handling before
        // it is forwarded.
        thread(name = "vpn-selector") {
            try {
                while (!stopFlag.get() && ifaceRef.get() === pfd) {
                    // 1) 處理 inbound
                    var pkt = inbound.poll()
                    while (pkt != null) {
                        // Catching per packet keeps one malformed or unroutable packet from ending
                        // the whole loop.
                        try { handleInbound(pkt, flows2, dnsFlows2, selector) } catch (e: Exception) {
                            log.debug(EventLogger.Category.SYSTEM, "inbound 處理例外：${e.message}")
                        }
                        pkt = inbound.poll()
                    }
                    // 2) 等下一輪 select
                    selector.select(SELECT_TIMEOUT_MS)
                    // The selector's close during shutdown ends the loop through the outer catch,
                    // and the finally always releases this session's resources.
                    processSelected(flows2, dnsFlows2, selector, tunOut)
                    // 3) 逐出閒置 flow：TTL FLOW_TTL_MS（5 分鐘）。
                    cleanupIdle(flows2, dnsFlows2, selector)
                }
            } catch (e: Exception) {
                // selector 關閉等
            } finally {
                closeAll()
            }
        }
    }

    // ────────────────────────────── inbound 處理 ──────────────────────────────
    private fun handleInbound(pkt: ByteArray, flows: ConcurrentHashMap<FlowKey, Flow>, dnsFlows: ConcurrentHashMap<DnsKey, DnsFlow>, selector: Selector) {
        // Non-IPv4, unparsable, port-0 and non-TCP/UDP packets are dropped without a reply.
        val parsed = IpPackets.parseIpv4(pkt) ?: return
        if (!parsed.isIPv4) return
        // 目的地為 10.8.0.1 或 10.8.0.2 的封包直接丟棄。
        if (parsed.dst.hostAddress == "10.8.0.1" || parsed.dst.hostAddress == "10.8.0.2") return
        if (parsed.srcPort == 0 || parsed.dstPort == 0) return
        if (!parsed.isTcp && !parsed.isUdp) return

        // DNS 特殊處理：UDP port 53 走 DnsFlow 專屬路徑
        if (parsed.isUdp && parsed.dstPort == 53) {
            handleDns(parsed, dnsFlows, selector)
            return
        }

        // openFlow repeats this lookup, so the map holds one Flow per key.
        val key = FlowKey(parsed.protocol, parsed.srcPort, parsed.dst.hostAddress, parsed.dstPort)
        val flow = flows[key] ?: openFlow(parsed, flows, selector) ?: run {
            log.debug(EventLogger.Category.SYSTEM, "flow 建立失敗 ${parsed.dst.hostAddress}:${parsed.dstPort}")
            return
        }
        // Refreshing lastSeen on every outbound packet keeps an active flow from being evicted by
        // cleanupIdle.
        flow.lastSeen = System.currentTimeMillis()
        try {
            // UDP sends only the bytes IpPackets.udpData extracts from the segment to the real
            // destination; TCP passes parsed.payload to sendTcp.
            if (flow.udp) {
                (flow.ch as DatagramChannel).send(ByteBuffer.wrap(IpPackets.udpData(parsed.payload)), flow.realAddr)
            } else {
                sendTcp(flow, parsed.payload)
            }
        } catch (e: Exception) {
            log.debug(EventLogger.Category.SYSTEM, "轉發失敗 ${flow.realAddr}：${e.message}")
            // Any send failure discards the flow; the next packet with the same key opens a new
            // socket.
            dropFlow(flow, flows)
        }
    }

    /**
     * Destination address of every non-DNS reply packet built in processSelected.
     */
    private fun localAddr(): InetAddress = InetAddress.getByAddress(byteArrayOf(10, 8, 0, 1))

    // ────────────────────────────── DNS 專屬 flow ──────────────────────────────

    /**
     * 處理 DNS 查詢：從 inbound tun packet 的 UDP 目標 port 53 判斷，轉送至 currentDns。
     */
    private fun handleDns(parsed: IpPackets.Parsed, dnsFlows: ConcurrentHashMap<DnsKey, DnsFlow>, selector: Selector) {
        // Replies arrive on this flow's own channel, so the key alone routes them back to the
        // right app port.
        val appKey = DnsKey(parsed.src.hostAddress, parsed.srcPort)
        val df = dnsFlows[appKey] ?: openDnsFlow(appKey, parsed, dnsFlows, selector) ?: run {
            log.debug(EventLogger.Category.SYSTEM, "DNS flow 建立失敗 $currentDns:53")
            return
        }
        // Keeps the DNS flow alive against the FLOW_TTL_MS eviction.
        df.lastSeen = System.currentTimeMillis()
        try {
            val payload = IpPackets.udpData(parsed.payload)
            df.ch.send(ByteBuffer.wrap(payload), df.target)
        } catch (e: Exception) {
            log.debug(EventLogger.Category.SYSTEM, "DNS 轉發失敗：${e.message}")
            dropDnsFlow(df, dnsFlows)
        }
    }

    /** 建立 DNS 專屬 flow（不經 openFlow()）。 */
    private fun openDnsFlow(appKey: DnsKey, parsed: IpPackets.Parsed, dnsFlows: ConcurrentHashMap<DnsKey, DnsFlow>, selector: Selector): DnsFlow? {
        dnsFlows[appKey]?.let { return it }
        // Resolved outside the try, so a failure here propagates to the per-packet catch in the
        // selector loop instead of returning null. Existing flows keep the target they were opened
        // with.
        val target = InetSocketAddress(InetAddress.getByName(currentDns), 53)
        return try {
            val ch = DatagramChannel.open()
            ch.configureBlocking(false)
            // OP_WRITE stays set until the first writable event, when flushDnsOut finds the queue
            // empty and clears it.
            val key = ch.register(selector, SelectionKey.OP_READ or SelectionKey.OP_WRITE)
            val f = DnsFlow(key, ch, parsed.src, parsed.srcPort, parsed.dst, target)
            key.attach(f)
            dnsFlows[appKey] = f
            f
        } catch (e: Exception) {
            log.debug(EventLogger.Category.SYSTEM, "DNS flow 建立失敗：${e.message}")
            null
        }
    }

    /** 從 DNS Selector 層讀取回應，以 originalDst 作 source IP 組 UDP/IP 回 tun。 */
    private fun handleDnsReply(df: DnsFlow, tunOut: FileOutputStream): Boolean {
        // A null receive means no datagram was waiting; the false result makes processSelected
        // drop the flow.
        val buf = ByteBuffer.allocate(MAX_PKT)
        df.ch.receive(buf) ?: return false
        buf.flip()
        val payload = ByteArray(buf.limit()).also { buf.get(it) }
        // Source port 53 and the app's port make the reply look like an answer to the query the
        // app sent.
        val udpSeg = IpPackets.buildUdpSegment(53, df.appSrcPort, payload)
        // originalDst 作 source IP，讓 app 認為封包來自它預期的 DNS 伺服器。
        writeTun(tunOut, IpPackets.buildIpv4(df.origDst, df.appSrc, IpPackets.IPPROTO_UDP, udpSeg, 64, 0x2000))
        return true
    }

    /**
     * Peeking before polling leaves a frame queued if send throws. Clearing OP_WRITE on an empty
     * queue stops the selector reporting writable on every pass.
     */
    private fun flushDnsOut(df: DnsFlow) {
        val ch = df.ch
        while (true) {
            val frame = df.outQueue.peek() ?: break
            ch.send(ByteBuffer.wrap(frame), df.target)
            df.outQueue.poll()
        }
        if (df.outQueue.isEmpty()) {
            val k = df.key
            if (k.isValid) k.interestOps(k.interestOps() and SelectionKey.OP_WRITE.inv())
        }
    }

    /**
     * Removal matches by identity, so only this exact DnsFlow object leaves the map.
     */
    private fun dropDnsFlow(df: DnsFlow, dnsFlows: ConcurrentHashMap<DnsKey, DnsFlow>) {
        try { df.key.interestOps(0) } catch (_: Exception) {}
        try { df.ch.close() } catch (_: Exception) {}
        dnsFlows.entries.removeIf { it.value === df }
    }

    /**
     * Runs once per selector-loop pass. With FLOW_TTL_MS = 300000, a flow last seen at 0 is kept
     * at now = 300000 and dropped at 300001. ConcurrentHashMap iteration tolerates removals made
     * during the loop.
     */
    private fun cleanupIdle(flows: ConcurrentHashMap<FlowKey, Flow>, dnsFlows: ConcurrentHashMap<DnsKey, DnsFlow>, selector: Selector) {
        val now = System.currentTimeMillis()
        flows.values.forEach { f -> if (now - f.lastSeen > FLOW_TTL_MS) dropFlow(f, flows) }
        dnsFlows.values.forEach { d -> if (now - d.lastSeen > FLOW_TTL_MS) dropDnsFlow(d, dnsFlows) }
    }

    // ────────────────────────────── Selector 事件處理 ──────────────────────────────
    private fun processSelected(
        flows: ConcurrentHashMap<FlowKey, Flow>,
        dnsFlows: ConcurrentHashMap<DnsKey, DnsFlow>,
        selector: Selector,
        tunOut: FileOutputStream,
    ) {
        // Each key is removed from the selected set, so it returns only when the selector reports
        // readiness again.
        val it = selector.selectedKeys().iterator()
        while (it.hasNext()) {
            val key = it.next(); it.remove()
            // The attachment type decides the path: DnsFlow replies go through handleDnsReply,
            // while Flow handles connect, read and write.
            val dnsFlow = key.attachment() as? DnsFlow
            if (dnsFlow != null) {
                if (!key.isValid) { key.interestOps(0); continue }
                try {
                    // A readable event that yields no datagram drops the DNS flow.
                    if (key.isReadable && !handleDnsReply(dnsFlow, tunOut)) { dropDnsFlow(dnsFlow, dnsFlows) }
                    if (key.isWritable) flushDnsOut(dnsFlow)
                    dnsFlow.lastSeen = System.currentTimeMillis()
                } catch (e: Exception) { dropDnsFlow(dnsFlow, dnsFlows) }
                continue
            }
            val f = key.attachment() as? Flow
            if (f == null) { key.interestOps(0); continue }
            if (!key.isValid) { key.interestOps(0); continue }
            try {
                val ch = f.ch as? SocketChannel
                // The first event after openFlow completes the nonblocking connect. A false result
                // or an exception from finishConnect drops the flow.
                if (f.connecting && ch != null) {
                    val ok = try { ch.finishConnect() } catch (_: Exception) { false }
                    if (!ok) { dropFlow(f, flows); continue }
                    f.connecting = false
                    // 連上了：依是否有待送資料調整 interest
                    key.interestOps(if (f.outQueue.isEmpty()) SelectionKey.OP_READ else SelectionKey.OP_READ or SelectionKey.OP_WRITE)
                    log.debug(EventLogger.Category.SYSTEM, "TCP 已連上 ${f.realAddr}")
                    // 連上後送 queued
                    flushOut(f)
                }
                if (key.isReadable) {
                    val seg = readSegment(f)
                    if (seg == null) { dropFlow(f, flows); continue }
                    // The 16-bit IP id wraps: nextIpId 0xFFFF gives id 0xFFFF, and the next value
                    // 0x10000 becomes 0.
                    val id = f.nextIpId; f.nextIpId++
                    writeTun(tunOut, IpPackets.buildIpv4(f.realAddr.address, localAddr(), f.proto, seg, 64, id and 0xFFFF))
                }
                if (key.isWritable) flushOut(f)
                // Any handled event counts as activity for idle eviction.
                f.lastSeen = System.currentTimeMillis()
            } catch (_: Exception) {
                dropFlow(f, flows)
            }
        }
    }

    /**
     * Returns null when no datagram was waiting, on end of stream (-1) or on a zero-byte read; the
     * caller drops the flow in each case. For TCP it returns the bytes read as they are.
     */
    private fun readSegment(f: Flow): ByteArray? {
        return if (f.udp) {
            val ch = f.ch as DatagramChannel
            val buf = ByteBuffer.allocate(MAX_PKT)
            ch.receive(buf) ?: return null
            // As for DNS replies: a UDP header from the remote port back to the app's port.
            buf.flip(); IpPackets.buildUdpSegment(f.realAddr.port, f.localSrcPort, ByteArray(buf.limit()).also { buf.get(it) })
        } else {
            val ch = f.ch as SocketChannel
            val buf = ByteBuffer.allocate(MAX_PKT)
            val n = ch.read(buf)
            if (n <= 0) return null
            ByteArray(n).also { buf.flip(); buf.get(it) }
        }
    }

    /**
     * A direct write is attempted only when nothing is pending, which keeps byte order on the
     * stream.
     */
    private fun sendTcp(f: Flow, pkt: ByteArray) {
        // Until finishConnect succeeds, or while earlier bytes still wait, whole payloads are only
        // queued behind them; flushOut sends them in order.
        if (f.connecting || f.outQueue.isNotEmpty()) { f.outQueue.addLast(pkt); return }
        val ch = f.ch as SocketChannel
        var n = 0
        while (n < pkt.size) {
            // Write exceptions count as zero bytes written, so the unwritten tail is queued rather
            // than lost here.
            val w = try { ch.write(ByteBuffer.wrap(pkt, n, pkt.size - n)) } catch (_: Exception) { 0 }
            if (w <= 0) break; n += w
        }
        // E.g. a 1000-byte payload with 600 bytes written queues the 400-byte tail and asks the
        // selector for OP_WRITE.
        if (n < pkt.size) { f.outQueue.addFirst(pkt.copyOfRange(n, pkt.size)); ensureWriteInterest(f) }
    }

    /**
     * Called on writable events and right after connect. UDP frames are sent whole; TCP writes
     * stop at the first partial frame.
     */
    private fun flushOut(f: Flow) {
        if (f.udp) {
            val ch = f.ch as DatagramChannel
            while (true) {
                val frame = f.outQueue.peek() ?: break
                ch.send(ByteBuffer.wrap(frame), f.realAddr)
                f.outQueue.poll()
            }
        } else {
            // Data stays queued until finishConnect succeeds.
            if (f.connecting) return
            val ch = f.ch as SocketChannel
            while (true) {
                val frame = f.outQueue.peek() ?: break
                var n = 0
                while (n < frame.size) {
                    val w = try { ch.write(ByteBuffer.wrap(frame, n, frame.size - n)) } catch (_: Exception) { 0 }
                    if (w <= 0) break; n += w
                }
                // Nothing written means the socket buffer is full; the frame stays at the head for
                // the next writable event.
                if (n == 0) break
                // A partial write swaps the head for its tail: a 500-byte frame with 200 bytes
                // written leaves 300 bytes first in line.
                if (n == frame.size) f.outQueue.poll() else { f.outQueue.poll(); f.outQueue.addFirst(frame.copyOfRange(n, frame.size)); break }
            }
        }
        // Without data waiting, OP_WRITE is cleared so an idle socket does not keep waking the
        // selector.
        if (f.outQueue.isEmpty()) { val k = f.key; if (k.isValid) k.interestOps(k.interestOps() and SelectionKey.OP_WRITE.inv()) }
    }

    /**
     * Adds OP_WRITE only when it is missing, leaving other interest bits intact.
     */
    private fun ensureWriteInterest(f: Flow) {
        val k = f.key; if (k.isValid) { val cur = k.interestOps(); if ((cur and SelectionKey.OP_WRITE) == 0) k.interestOps(cur or SelectionKey.OP_WRITE) }
    }

    /**
     * Same as ensureWriteInterest, but for a DnsFlow's key.
     */
    private fun ensureDnsWriteInterest(df: DnsFlow) {
        val k = df.key; if (k.isValid) { val cur = k.interestOps(); if ((cur and SelectionKey.OP_WRITE) == 0) k.interestOps(cur or SelectionKey.OP_WRITE) }
    }

    // ────────────────────────────── flow 建立／拆除 ──────────────────────────────
    private fun openFlow(parsed: IpPackets.Parsed, flows: ConcurrentHashMap<FlowKey, Flow>, selector: Selector): Flow? {
        // Same key shape as handleInbound, so both lookups agree.
        val key = FlowKey(parsed.protocol, parsed.srcPort, parsed.dst.hostAddress, parsed.dstPort)
        flows[key]?.let { return it }
        val target = InetSocketAddress(parsed.dst, parsed.dstPort)
        return try {
            if (parsed.isUdp) {
                val ch = DatagramChannel.open()
                ch.configureBlocking(false)
                // UDP registers only for reads, because handleInbound sends UDP datagrams
                // directly.
                val selKey = ch.register(selector, SelectionKey.OP_READ)
                val f = Flow(key = selKey, ch = ch, udp = true, proto = parsed.protocol, realAddr = target, localSrcPort = parsed.srcPort)
                selKey.attach(f)
                flows[key] = f
                f
            } else {
                val ch = SocketChannel.open()
                ch.configureBlocking(false)
                // Registering OP_CONNECT makes processSelected's connecting branch run once the
                // connect resolves.
                val selKey = ch.register(selector, SelectionKey.OP_CONNECT or SelectionKey.OP_READ)
                val f = Flow(key = selKey, ch = ch, udp = false, proto = parsed.protocol, realAddr = target, localSrcPort = parsed.srcPort)
                // Set before connect, so sendTcp queues any payload that arrives before
                // finishConnect.
                f.connecting = true
                selKey.attach(f)
                ch.connect(target)   // 非阻塞；finish 時以 finishConnect() 驗證
                flows[key] = f
                f
            }
        } catch (e: Exception) {
            log.debug(EventLogger.Category.SYSTEM, "flow 建立失敗 ${parsed.dst.hostAddress}:${parsed.dstPort}：${e.message}")
            null
        }
    }

    /**
     * The channel is closed before removal, and removal matches by identity as in dropDnsFlow.
     */
    private fun dropFlow(f: Flow, flows: ConcurrentHashMap<FlowKey, Flow>) {
        try { f.key.interestOps(0) } catch (_: Exception) {}
        try { f.ch.close() } catch (_: Exception) {}
        flows.entries.removeIf { it.value === f }
    }

    /**
     * stopFlag is set first so both loops see it. Closing the descriptor unblocks the reader's
     * read, and the selector thread closes the selector in its finally.
     */
    private fun teardown() {
        stopFlag.set(true)
        // 關閉 tun
        ifaceRef.getAndSet(null)?.let { try { it.close() } catch (_: Exception) {} }
        // 關閉所有 flow
        flowsRef.getAndSet(null)?.values?.forEach { f ->
            try { f.key.interestOps(0) } catch (_: Exception) {}
            try { f.ch.close() } catch (_: Exception) {}
        }
        dnsFlowsRef.getAndSet(null)?.values?.forEach { d ->
            try { d.key.interestOps(0) } catch (_: Exception) {}
            try { d.ch.close() } catch (_: Exception) {}
        }
        // Cleared after cleanup, so start and switchToFallback treat the engine as down from here
        // on.
        up.set(false)
        log.info(EventLogger.Category.SYSTEM, "VPN 已拆除")
    }

    /**
     * Writes through the stream's FileChannel. A zero-length write or an IOException stops the
     * loop, and the unwritten rest of the packet is discarded with a warning.
     */
    private fun writeTun(tunOut: FileOutputStream, pkt: ByteArray) {
        // 短寫時迴圈補寫
        var off = 0
        while (off < pkt.size) {
            val n = try { tunOut.channel.write(ByteBuffer.wrap(pkt, off, pkt.size - off)) } catch (e: IOException) { 0 }
            if (n <= 0) break; off += n
        }
        if (off < pkt.size) log.warn(EventLogger.Category.SYSTEM, "tun 寫入不完整，丟棄回包")
    }

    // ────────────────────────────── public API ──────────────────────────────
    fun start(dns: String, fallbackDns: String = "") {
        // A repeated start is ignored while a tunnel is up; stop must run first.
        if (up.get()) { log.warn(EventLogger.Category.SYSTEM, "VPN 已啟動，略過重複 start()"); return }
        stopFlag.set(false)
        primaryDns = dns
        this.fallbackDns = fallbackDns
        establish(dns, usingFallback = false)
    }

    /** 停止 VPN。 */
    fun stop() { teardown() }

    /**
     * Acts only while a tunnel is up on the primary server. The rebuild closes every open flow.
     */
    fun switchToFallback(fallback: String) {
        if (!up.get() || usingFallbackDns) return
        // Switching to the same server would only rebuild the tunnel, so it is skipped.
        if (fallback == currentDns) { log.debug(EventLogger.Category.SYSTEM, "備用 DNS 與主 DNS 相同，略過切換"); return }
        log.warn(EventLogger.Category.SYSTEM, "主 DNS 持續失敗 → 切換備用 DNS：$fallback")
        teardown(); establish(fallback, true)
        // Arms the first return attempt FALLBACK_RETRY_MS (5 minutes) after the switch.
        nextFallbackRetryAt = System.currentTimeMillis() + FALLBACK_RETRY_MS
    }

    /**
     * Rate-limited: calls before nextFallbackRetryAt do nothing, and the next window is armed
     * before the rebuild, so even a failed attempt waits another 5 minutes.
     */
    fun tryReturnToPrimary() {
        if (!usingFallbackDns || !up.get()) return
        if (System.currentTimeMillis() < nextFallbackRetryAt) return
        nextFallbackRetryAt = System.currentTimeMillis() + FALLBACK_RETRY_MS
        val primary = primaryDns
        log.info(EventLogger.Category.SYSTEM, "回試主 DNS：$primary")
        teardown(); establish(primary, false)
    }

    companion object {
        /**
         * 65536 bytes covers the largest IPv4 total length of 65535, so one buffer holds any
         * packet or datagram.
         */
        const val MAX_PKT = 64 * 1024
        const val FALLBACK_RETRY_MS = 5 * 60 * 1000L
        // Selector select 逾時
        const val SELECT_TIMEOUT_MS = 200L
        // 閒置 flow 逐出 TTL：5 分鐘（300 秒）
        const val FLOW_TTL_MS = 5 * 60 * 1000L
    }
}

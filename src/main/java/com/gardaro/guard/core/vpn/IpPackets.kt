/*
 * Parses and builds raw IPv4 packets carrying UDP or TCP, and computes the 16-bit one's-complement
 * checksum that IPv4 headers use. parseIpv4 turns a byte array into a Parsed value: the header
 * fields, a copy of everything after the header, and the ports when the transport header fits. To
 * build a UDP packet, buildUdpSegment makes the 8-byte header plus data, and buildIpv4 then wraps
 * it in a 20-byte header. buildIpv4 fills in the header checksum last, using checksum.
 */
package com.gardaro.guard.core.vpn

import java.net.InetAddress

/**
 * IP / UDP / TCP 封包建構與解析（IPv4）。
 */
class IpPackets {

    /**
     * payload still begins with the transport header. srcPort and dstPort stay 0 for other
     * protocols or for truncated segments, so isDns is false for those packets.
     */
    class Parsed(
        val isIPv4: Boolean,
        val protocol: Int,          // IP 協定號（17=UDP, 6=TCP）
        val src: InetAddress,
        val dst: InetAddress,
        val srcPort: Int,           // TCP/UDP 才有，否則 0
        val dstPort: Int,
        val payload: ByteArray,     // 去掉 IP 標頭後的內容
        val raw: ByteArray,         // 完整原始封包
        val ttl: Int,
        val id: Int
    ) {
        val isUdp: Boolean get() = protocol == IPPROTO_UDP
        val isTcp: Boolean get() = protocol == IPPROTO_TCP
        /** UDP 且來源或目的 port 為 53。 */
        fun isDns(): Boolean = protocol == IPPROTO_UDP && (dstPort == 53 || srcPort == 53)
    }

    companion object {

        const val IPPROTO_UDP = 17
        const val IPPROTO_TCP = 6

        /** 解析 IPv4 封包；非 IPv4 或長度不足 → null。 */
        fun parseIpv4(raw: ByteArray): Parsed? {
            // A 20-byte minimum is needed because the addresses are read from bytes 12 to 19
            // below.
            if (raw.size < 20) return null
            val b0 = raw[0].toInt() and 0xFF
            val version = (b0 ushr 4) and 0xF
            if (version != 4) return null
            // IHL counts 32-bit words. A first byte of 0x45 gives version 4 and ihl 20, and 0x46
            // gives ihl 24, which means the header carries options.
            val ihl = (b0 and 0xF) * 4
            if (ihl < 20 || raw.size < ihl) return null
            val protocol = raw[9].toInt() and 0xFF
            val ttl = raw[8].toInt() and 0xFF
            // The identification field is big-endian: bytes 0x12 and 0x34 give 4660.
            val id = ((raw[4].toInt() and 0xFF) shl 8) or (raw[5].toInt() and 0xFF)
            val src = InetAddress.getByAddress(raw.copyOfRange(12, 16))
            val dst = InetAddress.getByAddress(raw.copyOfRange(16, 20))
            // The payload runs from the header end to the end of the array; the total-length field
            // in bytes 2 and 3 is not read.
            val payload = raw.copyOfRange(ihl, raw.size)
            var sport = 0
            var dport = 0
            when (protocol) {
                // The minimum header is 8 bytes for UDP and 20 for TCP. Both start with big-endian
                // source and destination ports, so bytes 0x00 and 0x35 give 53.
                IPPROTO_UDP -> if (payload.size >= 8) {
                    sport = ((payload[0].toInt() and 0xFF) shl 8) or (payload[1].toInt() and 0xFF)
                    dport = ((payload[2].toInt() and 0xFF) shl 8) or (payload[3].toInt() and 0xFF)
                }
                IPPROTO_TCP -> if (payload.size >= 20) {
                    sport = ((payload[0].toInt() and 0xFF) shl 8) or (payload[1].toInt() and 0xFF)
                    dport = ((payload[2].toInt() and 0xFF) shl 8) or (payload[3].toInt() and 0xFF)
                }
            }
            return Parsed(true, protocol, src, dst, sport, dport, payload, raw, ttl, id)
        }

        /**
         * 組 IPv4 封包。protocol: 6=TCP 17=UDP。
         */
        fun buildIpv4(
            src: InetAddress,
            dst: InetAddress,
            protocol: Int,
            payload: ByteArray,
            ttl: Int = 64,
            id: Int = 0
        ): ByteArray {
            // Any other protocol number makes require throw IllegalArgumentException.
            require(protocol == IPPROTO_TCP || protocol == IPPROTO_UDP)
            // No options are written, so the IHL nibble below is always 5. totalLen keeps only its
            // low 16 bits, so payloads over 65,515 bytes are not represented correctly.
            val ihl = 20
            val totalLen = ihl + payload.size
            val pkt = ByteArray(totalLen)
            pkt[0] = ((4 shl 4) or 5).toByte() // v4, ihl=5
            pkt[1] = 0 // tos
            pkt[2] = ((totalLen shr 8) and 0xFF).toByte()
            pkt[3] = (totalLen and 0xFF).toByte()
            pkt[4] = ((id shr 8) and 0xFF).toByte()
            pkt[5] = (id and 0xFF).toByte()
            // 0x40 sets Don't Fragment with a fragment offset of 0.
            pkt[6] = 0x40.toByte() // flags=DF
            pkt[7] = 0
            // toByte keeps only the low 8 bits, so a ttl of 300 is stored as 44.
            pkt[8] = ttl.toByte()
            pkt[9] = protocol.toByte()
            pkt[10] = 0
            // These bytes must be zero while the checksum is summed, then they are overwritten
            // with the result.
            pkt[11] = 0 // checksum 先 0
            val srcBytes = src.address
            val dstBytes = dst.address
            // Exactly 4 bytes are copied from each address; for a 16-byte IPv6 address, only its
            // first 4 bytes would land here.
            System.arraycopy(srcBytes, 0, pkt, 12, 4)
            System.arraycopy(dstBytes, 0, pkt, 16, 4)
            System.arraycopy(payload, 0, pkt, ihl, payload.size)
            // The sum covers only the 20 header bytes, not the payload.
            val sum = checksum(pkt, 0, ihl)
            pkt[10] = ((sum shr 8) and 0xFF).toByte()
            pkt[11] = (sum and 0xFF).toByte()
            return pkt
        }

        /**
         * 組 UDP 段（僅 header+data；呼叫方再 buildIpv4）。
         * checksum 置 0。
         */
        fun buildUdpSegment(srcPort: Int, dstPort: Int, data: ByteArray): ByteArray {
            // The length counts both header and data: 12 data bytes give 20, stored as 0x00 0x14.
            val len = 8 + data.size
            val seg = ByteArray(len)
            seg[0] = ((srcPort shr 8) and 0xFF).toByte()
            seg[1] = (srcPort and 0xFF).toByte()
            seg[2] = ((dstPort shr 8) and 0xFF).toByte()
            seg[3] = (dstPort and 0xFF).toByte()
            seg[4] = ((len shr 8) and 0xFF).toByte()
            seg[5] = (len and 0xFF).toByte()
            // Over IPv4, a UDP checksum of zero means none was computed.
            seg[6] = 0 // checksum
            seg[7] = 0
            System.arraycopy(data, 0, seg, 8, data.size)
            return seg
        }

        /** 取出 UDP data section（位移 8 起）。 */
        fun udpData(seg: ByteArray): ByteArray = seg.copyOfRange(8, seg.size)

        /** RFC 1071 Internet checksum（呼叫方傳起始與長度）。 */
        fun checksum(stream: ByteArray, offset: Int, byteLen: Int): Int {
            var sum = 0
            var i = offset
            val end = offset + byteLen
            // Bytes are summed as big-endian 16-bit words. An odd trailing byte counts as the high
            // byte of a word padded with zero.
            while (i + 1 < end) {
                val w = ((stream[i].toInt() and 0xFF) shl 8) or (stream[i + 1].toInt() and 0xFF)
                sum += w
                i += 2
            }
            if (i < end) sum += (stream[i].toInt() and 0xFF) shl 8
            // Carries are folded back into the low 16 bits: 0x1FFFE becomes 0xFFFE + 1 = 0xFFFF.
            while (sum ushr 16 != 0) {
                sum = (sum and 0xFFFF) + (sum ushr 16)
            }
            // The result is the one's complement of the folded sum: a sum of 0xB861 returns
            // 0x479E.
            return sum.inv() and 0xFFFF
        }
    }
}

/*
 * Round-trips IPv4 packets through the IpPackets builders and parser, checks that malformed
 * headers are refused, and pins the Internet checksum on small worked inputs. The tests share only
 * the two fixed addresses, used as source and destination.
 */
package com.gardaro.guard.core.vpn

import java.net.InetAddress
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class IpPacketsTest {
    private val a = InetAddress.getByName("10.8.0.1")
    private val b = InetAddress.getByName("192.0.2.53")

    @Test
    fun aBuiltUdpPacketParsesBackWithAValidHeaderChecksum() {
        val data = byteArrayOf(1, 2, 3)
        val pkt = IpPackets.buildIpv4(a, b, IpPackets.IPPROTO_UDP, IpPackets.buildUdpSegment(40000, 53, data), 64, 0x1234)
        val p = IpPackets.parseIpv4(pkt)!!
        assertEquals(listOf(a, b, 40000, 53, 64, 0x1234), listOf(p.src, p.dst, p.srcPort, p.dstPort, p.ttl, p.id))
        assertEquals(true, p.isDns())
        assertArrayEquals(data, IpPackets.udpData(p.payload))
        // Bytes 24 and 25 are the UDP length field just past the 20-byte IPv4 header: 8 header
        // bytes plus 3 data bytes gives 11.
        assertEquals(11, ((pkt[24].toInt() and 0xFF) shl 8) or (pkt[25].toInt() and 0xFF))
        // Summing a header that already holds its own checksum folds to zero, so 0 means the
        // stored checksum is right.
        assertEquals(0, IpPackets.checksum(pkt, 0, 20))
    }

    @Test
    fun parsingRefusesWhatIsNotAWholeIpv4Header() {
        assertNull(IpPackets.parseIpv4(ByteArray(19)))
        // 0x65 has version 6 in its high nibble, so the packet is refused even though it is 20
        // bytes long.
        assertNull(IpPackets.parseIpv4(ByteArray(20).also { it[0] = 0x65 }))
        // 0x46 says version 4 with a header of 6 words, which is 24 bytes and past the 20 that
        // exist.
        assertNull("IHL past the end", IpPackets.parseIpv4(ByteArray(20).also { it[0] = 0x46 }))
        // A payload shorter than a UDP header still parses, and the port comes back as 0.
        val shortUdp = IpPackets.parseIpv4(IpPackets.buildIpv4(a, b, IpPackets.IPPROTO_UDP, ByteArray(4)))!!
        assertEquals(0, shortUdp.dstPort)
    }

    @Test
    fun theChecksumFoldsCarriesAndPadsAnOddByte() {
        // A lone 0xAB is padded to the word 0xAB00, whose complement is 0xFFFF - 0xAB00 = 0x54FF.
        assertEquals(0xFFFF - 0xAB00, IpPackets.checksum(byteArrayOf(0xAB.toByte()), 0, 1))
        // 0xFFFF + 0x2346 = 0x12345, folding the carry gives 0x2346, and its complement is 0xDCB9.
        assertEquals(0xDCB9, IpPackets.checksum(byteArrayOf(0xFF.toByte(), 0xFF.toByte(), 0x23, 0x46), 0, 4))
    }
}

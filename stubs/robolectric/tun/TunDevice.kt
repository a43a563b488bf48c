package tun

import android.os.ParcelFileDescriptor
import java.io.FileDescriptor
import java.net.StandardProtocolFamily
import java.net.UnixDomainSocketAddress
import java.nio.channels.ServerSocketChannel
import java.nio.channels.SocketChannel
import java.nio.file.Files

/**
 * The host's end of the stand-in tun (see [ShadowVpnBuilder]): a Unix stream socket pair, the
 * VPN's end handed over as a ParcelFileDescriptor. Reading a socket's descriptor needs
 * --add-opens java.base/sun.nio.ch (surefire's argLine).
 */
object TunDevice {
    /** The host's end of the newest tun; null before the first establish(). */
    @Volatile var peer: SocketChannel? = null
        private set

    fun open(): ParcelFileDescriptor {
        val dir = Files.createTempDirectory("tun")
        val address = UnixDomainSocketAddress.of(dir.resolve("tun.sock"))
        val vpnSide: SocketChannel
        val hostSide: SocketChannel
        ServerSocketChannel.open(StandardProtocolFamily.UNIX).use { server ->
            server.bind(address)
            hostSide = SocketChannel.open(address)
            vpnSide = server.accept()
        }
        Files.deleteIfExists(dir.resolve("tun.sock"))
        Files.delete(dir)
        peer = hostSide
        val getFd = vpnSide.javaClass.getMethod("getFD").apply { isAccessible = true }
        return object : ParcelFileDescriptor(getFd.invoke(vpnSide) as FileDescriptor) {
            // The host's end goes first: the VPN's reader, blocked in read(), then sees the end.
            override fun close() {
                hostSide.close()
                vpnSide.close()
                super.close()
            }
        }
    }
}

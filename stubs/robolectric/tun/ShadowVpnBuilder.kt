package tun

import android.net.VpnService
import android.os.ParcelFileDescriptor
import java.net.InetAddress
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject

/**
 * Stand-in for the tun device, which Robolectric does not have (its establish() gives no tun):
 * establish() hands the VpnService one end of a local socket pair as the tun's descriptor, and
 * the other end, [TunDevice.peer], to the host, which writes the packets that apps would send
 * and reads what the VPN writes back. The builder's String forms parse their address here, as
 * the JVM's InetAddress lacks Android's parseNumericAddress, and the system services it asks are
 * not here either. Registered in robolectric.properties.
 */
@Implements(VpnService.Builder::class)
class ShadowVpnBuilder {
    @RealObject
    private lateinit var real: VpnService.Builder

    @Implementation
    protected fun addAddress(address: String, prefixLength: Int): VpnService.Builder =
        real.addAddress(numeric(address), prefixLength)

    @Implementation
    protected fun addRoute(address: String, prefixLength: Int): VpnService.Builder =
        real.addRoute(numeric(address), prefixLength)

    /**
     * The DNS servers go to the system's network setup, which is not here, so none is kept. The
     * address must be numeric, as on Android; Android's refusal of a loopback server is left out,
     * so that a test can point the DNS at a server on this machine.
     */
    @Implementation
    protected fun addDnsServer(address: String): VpnService.Builder {
        numeric(address)
        return real
    }

    /** Android asks a package manager service that Robolectric lacks; the app's own one knows the package. */
    @Implementation
    protected fun addDisallowedApplication(packageName: String): VpnService.Builder {
        RuntimeEnvironment.getApplication().packageManager.getApplicationInfo(packageName, 0)
        return real
    }

    @Implementation
    protected fun establish(): ParcelFileDescriptor = TunDevice.open()

    /** A literal only, as on Android: a host name is refused rather than looked up. */
    private fun numeric(address: String): InetAddress {
        require(address.matches(Regex("[0-9.]+|[0-9a-fA-F:.]*:[0-9a-fA-F:.]*"))) { "Not a numeric address: $address" }
        return InetAddress.getByName(address)
    }
}

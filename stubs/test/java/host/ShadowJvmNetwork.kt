// Host-side stand-in (tests only): under Robolectric, Network.openConnection resolves names through
// a libcore call that the JVM lacks. This shadow resolves them with the JVM's own resolver, so the
// plugins' connections go through Android's HTTP stack. Registered in robolectric.properties.
package host

import android.net.Network
import java.net.InetAddress
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowNetwork

@Implements(Network::class)
class ShadowJvmNetwork : ShadowNetwork() {
    /**
     * Android resolves the name on this particular network, but this shadow uses the JVM's default
     * resolver whatever the network.
     */
    @Implementation
    protected fun getAllByName(host: String): Array<InetAddress> = InetAddress.getAllByName(host)
}

package com.ss.arison.widget2

import java.net.Inet4Address
import java.net.Inet6Address
import java.net.NetworkInterface
import java.net.SocketException
import java.util.Collections

/**
 * The device's own address on its networks.
 */
object IpAddressProvider {

    /**
     * The first IPv4 (or IPv6) address of an interface that is up and not loopback; "" when the
     * device has none.
     */
    fun getIpAddress(useIPv4: Boolean): String {
        // A SocketException while listing the interfaces gives "", the same as when nothing is
        // found.
        try {
            // getNetworkInterfaces returns null when there are no interfaces; that gives "".
            for (nif in Collections.list(NetworkInterface.getNetworkInterfaces() ?: return "")) {
                if (!nif.isUp || nif.isLoopback) continue
                for (address in Collections.list(nif.inetAddresses)) {
                    if (useIPv4 && address is Inet4Address) return address.hostAddress ?: continue
                    // The scope suffix after '%' (the interface name) is dropped.
                    if (!useIPv4 && address is Inet6Address) return address.hostAddress?.substringBefore('%') ?: continue
                }
            }
        } catch (e: SocketException) {
        }
        return ""
    }
}

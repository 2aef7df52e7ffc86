package unnamed

import javax.net.ssl.SSLSocket
import org.bouncycastle.jsse.BCSSLSocket

/**
 * ALPN adapter for BouncyCastle JSSE sockets.
 *
 * Support is reported through [AlpnSupport.hasBcAlpnTypes].
 */
class BcAlpnAdapter : AlpnSelector {
    /**
     * Reports only whether the BouncyCastle ALPN types are available. It does not inspect any
     * socket.
     */
    override fun isSupported(): Boolean = AlpnSupport.hasBcAlpnTypes

    override fun isAlpnEnabled(socket: SSLSocket): Boolean {
        // Never matches, so protocols are not applied by this adapter
        return false
    }

    override fun applyProtocols(socket: SSLSocket, constructorParam: String?, protocols: List<String>) {
        if(!isAlpnEnabled(socket)) return 
        val bcSocket = socket as BCSSLSocket
        val params = bcSocket.parameters
        val array = AlpnNames.fromProtocols(protocols).toTypedArray()
        params.setApplicationProtocols(array)
        bcSocket.parameters = params
    }

    override fun negotiatedProtocol(socket: SSLSocket): String? {
        val bcSocket = socket as BCSSLSocket
        // An empty protocol string is reported as null, the same as no negotiated protocol.
        return bcSocket.applicationProtocol.takeUnless { it.isNullOrEmpty() }
    }

    companion object {
        @JvmField
        val shared = BcAlpnAdapterCompanion()
    }
}

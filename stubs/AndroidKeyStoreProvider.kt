// Stand-in for Android's AndroidKeyStore, which Robolectric does not have: a small JCA provider
// registered under the name "AndroidKeyStore" that holds software AES keys in memory.
package stubs

import java.io.InputStream
import java.io.OutputStream
import java.security.AlgorithmParameters
import java.security.Key
import java.security.KeyStoreException
import java.security.KeyStoreSpi
import java.security.NoSuchAlgorithmException
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.Cipher
import javax.crypto.CipherSpi
import javax.crypto.KeyGeneratorSpi
import javax.crypto.NoSuchPaddingException
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

/**
 * Serves what TokenManager and androidx.security's MasterKey / Tink's AndroidKeystoreKmsClient call:
 * KeyStore "AndroidKeyStore" (load(null), containsAlias, getKey, deleteEntry), KeyGenerator "AES"
 * initialised with a KeyGenParameterSpec (the key is stored under its keystoreAlias), and Cipher
 * "AES/CBC/PKCS7Padding", which SunJCE lacks, by delegating to its AES/CBC/PKCS5Padding (the same
 * padding for AES). The keys are plain SecretKeySpecs, so the JDK's own AES ciphers accept them.
 */
class AndroidKeyStoreProvider : Provider(NAME, "1.0", "In-memory AndroidKeyStore for Robolectric") {

    init {
        putService(Svc("KeyStore", NAME) { KeyStoreImpl() })
        putService(Svc("KeyGenerator", "AES") { AesKeyGenerator() })
        putService(Svc("Cipher", "AES/CBC/PKCS7Padding") { Pkcs7Cipher() })
    }

    /** Builds its engine directly, so no class is looked up by name. */
    private inner class Svc(type: String, algorithm: String, private val create: () -> Any) :
        Service(this@AndroidKeyStoreProvider, type, algorithm, AndroidKeyStoreProvider::class.java.name, null, null) {
        override fun newInstance(constructorParameter: Any?): Any = create()
    }

    private class KeyStoreImpl : KeyStoreSpi() {
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
        override fun engineContainsAlias(alias: String) = keys.containsKey(alias)
        override fun engineIsKeyEntry(alias: String) = keys.containsKey(alias)
        override fun engineDeleteEntry(alias: String) { keys.remove(alias) }
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys.toList())
        override fun engineSize() = keys.size
        override fun engineGetCreationDate(alias: String): Date? = if (keys.containsKey(alias)) Date() else null

        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) {
            keys[alias] = key as? SecretKey ?: throw KeyStoreException("Only secret keys are held")
        }

        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) =
            throw KeyStoreException("Not supported")

        override fun engineSetCertificateEntry(alias: String, cert: Certificate) =
            throw KeyStoreException("Not supported")
        override fun engineGetCertificate(alias: String): Certificate? = null
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        override fun engineIsCertificateEntry(alias: String) = false
        override fun engineStore(stream: OutputStream?, password: CharArray?) = throw UnsupportedOperationException()
    }

    private class AesKeyGenerator : KeyGeneratorSpi() {
        private var alias: String? = null
        private var bits = 128 // Android's default AES key size

        override fun engineInit(random: SecureRandom?) {}
        override fun engineInit(keysize: Int, random: SecureRandom?) { bits = keysize }

        override fun engineInit(params: AlgorithmParameterSpec, random: SecureRandom?) {
            // KeyGenParameterSpec is read by reflection: each Robolectric sandbox loads its own copy
            // of the class, while the provider is registered once per JVM.
            val type = params.javaClass
            alias = type.getMethod("getKeystoreAlias").invoke(params) as String
            val size = type.getMethod("getKeySize").invoke(params) as Int
            if (size > 0) bits = size
        }

        override fun engineGenerateKey(): SecretKey {
            val key = SecretKeySpec(ByteArray(bits / 8).also { SecureRandom().nextBytes(it) }, "AES")
            alias?.let { keys[it] = key }
            return key
        }
    }

    private class Pkcs7Cipher : CipherSpi() {
        private val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding", "SunJCE")

        override fun engineSetMode(mode: String) {
            if (!mode.equals("CBC", ignoreCase = true)) throw NoSuchAlgorithmException(mode)
        }

        override fun engineSetPadding(padding: String) {
            if (!padding.equals("PKCS7Padding", ignoreCase = true)) throw NoSuchPaddingException(padding)
        }

        override fun engineGetBlockSize() = cipher.blockSize
        override fun engineGetOutputSize(inputLen: Int) = cipher.getOutputSize(inputLen)
        override fun engineGetIV(): ByteArray? = cipher.iv
        override fun engineGetParameters(): AlgorithmParameters? = cipher.parameters
        override fun engineGetKeySize(key: Key) = key.encoded.size * 8

        override fun engineInit(opmode: Int, key: Key, random: SecureRandom?) =
            if (random == null) cipher.init(opmode, key) else cipher.init(opmode, key, random)

        override fun engineInit(opmode: Int, key: Key, params: AlgorithmParameterSpec?, random: SecureRandom?) =
            if (random == null) cipher.init(opmode, key, params) else cipher.init(opmode, key, params, random)

        override fun engineInit(opmode: Int, key: Key, params: AlgorithmParameters?, random: SecureRandom?) =
            if (random == null) cipher.init(opmode, key, params) else cipher.init(opmode, key, params, random)

        override fun engineUpdate(input: ByteArray, offset: Int, len: Int): ByteArray? =
            cipher.update(input, offset, len)

        override fun engineUpdate(input: ByteArray, offset: Int, len: Int, output: ByteArray, outOffset: Int) =
            cipher.update(input, offset, len, output, outOffset)

        // Cipher.doFinal() with no input reaches here with a null array.
        override fun engineDoFinal(input: ByteArray?, offset: Int, len: Int): ByteArray =
            if (input == null) cipher.doFinal() else cipher.doFinal(input, offset, len)

        override fun engineDoFinal(input: ByteArray?, offset: Int, len: Int, output: ByteArray, outOffset: Int) =
            if (input == null) cipher.doFinal(output, outOffset)
            else cipher.doFinal(input, offset, len, output, outOffset)
    }

    companion object {
        const val NAME = "AndroidKeyStore"

        /** Keys by alias, shared by every KeyStore instance like the device keystore. */
        private val keys = ConcurrentHashMap<String, SecretKey>()

        /** Registers the provider unless a provider of that name is already installed. */
        @JvmStatic
        @Synchronized
        fun install() {
            if (Security.getProvider(NAME) == null) Security.addProvider(AndroidKeyStoreProvider())
        }
    }
}

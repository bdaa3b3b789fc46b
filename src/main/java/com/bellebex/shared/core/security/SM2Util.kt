package com.bellebex.shared.core.security

import java.security.SecureRandom
import org.bouncycastle.asn1.gm.GMNamedCurves
import org.bouncycastle.crypto.engines.SM2Engine
import org.bouncycastle.crypto.params.ECDomainParameters
import org.bouncycastle.crypto.params.ECPublicKeyParameters
import org.bouncycastle.crypto.params.ParametersWithRandom
import org.bouncycastle.util.encoders.Hex

/**
 * SM2 public-key encryption (curve sm2p256v1, C1C3C2 order) of login passwords.
 */
object SM2Util {

    /**
     * publicKeyHex is the uncompressed point, with or without its leading 04; the result is the
     * lowercase hex of the whole ciphertext, starting with 04.
     */
    fun encrypt(plain: String, publicKeyHex: String): String {
        val curve = GMNamedCurves.getByName("sm2p256v1")
        val domain = ECDomainParameters(curve.curve, curve.g, curve.n, curve.h)
        val keyHex = if (publicKeyHex.length == 128) "04$publicKeyHex" else publicKeyHex
        val point = curve.curve.decodePoint(Hex.decode(keyHex))
        val engine = SM2Engine(SM2Engine.Mode.C1C3C2)
        engine.init(true, ParametersWithRandom(ECPublicKeyParameters(point, domain), SecureRandom()))
        val bytes = plain.toByteArray(Charsets.UTF_8)
        return Hex.toHexString(engine.processBlock(bytes, 0, bytes.size))
    }
}

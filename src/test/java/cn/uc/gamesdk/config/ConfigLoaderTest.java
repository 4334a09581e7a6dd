/*
 * Checks that ConfigLoader decodes both its release and its debug built-in strings into version 10
 * plus an X.509-encoded 512-bit RSA public key. The two keys are told apart by the start of their
 * hex modulus.
 */
package cn.uc.gamesdk.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.gundam.sdk.shell.param.GameParams;

import java.lang.reflect.Constructor;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigLoaderTest {

    private static String modulus(ConfigLoader loader) throws Exception {
        assertEquals(10, loader.getVersion());
        // getData must hold an X.509 SubjectPublicKeyInfo encoding; any other format makes
        // generatePublic throw.
        RSAPublicKey key = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(loader.getData()));
        assertEquals(512, key.getModulus().bitLength());
        return key.getModulus().toString(16);
    }

    // 发布与调试两个内置串都解出版本 10 和 RSA 公钥
    @Test
    public void decodesReleaseAndDebugStrings() throws Exception {
        assertTrue(modulus(ConfigLoader.getInstance()).startsWith("831895218d063046"));

        // The debug flag is set before a second loader is built. The private constructor is called
        // by reflection because getInstance returns the existing release instance. The flag stays
        // set after this test.
        GameParams.INSTANCE.setDebug(true);
        Constructor<ConfigLoader> debug = ConfigLoader.class.getDeclaredConstructor();
        debug.setAccessible(true);
        assertTrue(modulus(debug.newInstance()).startsWith("97b24f4a88d36931"));
    }
}

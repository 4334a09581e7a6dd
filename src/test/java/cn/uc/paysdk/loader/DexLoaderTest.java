/*
 * Checks how DexLoader handles bad cached plug-in files in the code cache "UCPaySDK/jars"
 * directory. A changed optimised dex is reported and deleted. An entry.xml that cannot be decoded
 * is restored from assets. After each case createDispatchers must still succeed. setUp initialises
 * the SDK once, so the cache exists before each test tampers with it.
 */
package cn.uc.paysdk.loader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import cn.uc.paysdk.TestListener;
import cn.uc.paysdk.common.utils.FileUtil;

import host.Host;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DexLoaderTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Host.setUp();
        DexLoader.release();
        // Releasing before init makes this test's fresh app directory get its own extracted
        // plug-in files.
        TestListener.init(Robolectric.buildActivity(Activity.class).setup().get());
    }

    /**
     * 6 KB of one repeated byte is larger than the 5 KB head and tail that are hashed, so the two
     * fills give different hashes.
     */
    private static byte[] filled(int value) {
        byte[] b = new byte[6 * 1024];
        Arrays.fill(b, (byte) value);
        return b;
    }

    @Test
    public void corruptedOdexIsReleasedAndLoadedAgain() throws Exception {
        File odex = new File(app.getCodeCacheDir(), "UCPaySDK/jars/odex/paycore.dex");
        Files.write(odex.toPath(), filled(1));
        DexLoader.release();
        assertNotNull(DexLoader.getInstance().createDispatchers()); // 首次校验：记下首尾5KB的MD5

        // Different content under the same name makes the next load detect an MD5 mismatch.
        Files.write(odex.toPath(), filled(2));
        DexLoader.release();
        assertNotNull(DexLoader.getInstance().createDispatchers());

        assertTrue(TestListener.reported("init|init.module_md5_error"));
        // The mismatching odex is deleted, while the jar it came from stays in place.
        assertFalse(odex.exists());
        assertTrue(new File(app.getCodeCacheDir(), "UCPaySDK/jars/paycore.jar").exists());
    }

    @Test
    public void undecodableCachedEntryXmlIsReleasedFromAssets() throws Exception {
        File xml = new File(app.getCodeCacheDir(), "UCPaySDK/jars/entry.xml");
        // Plain XML cannot be decoded the way the loader expects, so the loader treats the cached
        // entry.xml as unusable.
        Files.write(xml.toPath(), "<project ve=\"9.9.9.9\"/>".getBytes(StandardCharsets.UTF_8));
        DexLoader.release();

        assertNotNull(DexLoader.getInstance().createDispatchers());
        // The cache is replaced byte for byte with the asset copy.
        assertArrayEquals(FileUtil.InputStreamTOByte(app.getAssets().open("UCPaySDK/jars/entry.xml")), Files.readAllBytes(xml.toPath()));
    }
}

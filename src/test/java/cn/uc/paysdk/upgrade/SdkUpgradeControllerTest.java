/*
 * Checks SdkUpgradeController's handling of a plug-in update placed under files "ucpaysdk/temp". A
 * newer entry.xml version replaces the cached plug-in and updates CommonVars.SDK_VERSION. An older
 * one is discarded. A failed rename leaves the version unchanged. In every case the version is
 * read from the "ve" attribute of the cached entry.xml.
 */
package cn.uc.paysdk.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import cn.uc.paysdk.TestListener;
import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.security.M9Codec;
import cn.uc.paysdk.common.security.SecurityUtil;
import cn.uc.paysdk.common.utils.FileUtil;
import cn.uc.paysdk.loader.DexLoader;

import host.Host;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkUpgradeControllerTest {

    private Application app;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        app = Host.setUp();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // 每个用例相当于新进程：升级只在进程内检查一次
        Field checked = SdkUpgradeController.class.getDeclaredField("upgradeChecked");
        checked.setAccessible(true);
        checked.set(null, false);
        DexLoader.release();
        TestListener.init(activity);
    }

    /** 插件下载到临时目录的新版本：entry.xml 与 assets 中的相同，只是版本号不同 */
    private File stage(String version) throws Exception {
        String xml = SecurityUtil.decryptM9ByClientKey(FileUtil.InputStreamTOByte(app.getAssets().open("UCPaySDK/jars/entry.xml")));
        File jars = new File(app.getFilesDir(), "ucpaysdk/temp/UCPaySDK/jars");
        jars.mkdirs();
        Files.write(new File(jars, "entry.xml").toPath(),
                new M9Codec().encode(xml.replace("ve=\"7.0.4.0\"", "ve=\"" + version + "\"")).getBytes(StandardCharsets.UTF_8));
        Files.write(new File(jars, "paycore.jar").toPath(), "core".getBytes(StandardCharsets.UTF_8));
        // The temp root is returned so tests can check that it was cleaned up.
        return new File(app.getFilesDir(), "ucpaysdk/temp");
    }

    private String cachedVersion() {
        return SdkUpgradeController.readVersionFromXml(new File(app.getCodeCacheDir(), "UCPaySDK/jars/entry.xml").getPath());
    }

    @Test
    public void newerStagedVersionReplacesCache() throws Exception {
        File temp = stage("7.0.5.0");
        new SdkUpgradeController(activity).checkUpgrade();

        assertEquals("7.0.5.0", CommonVars.SDK_VERSION);
        assertEquals("7.0.5.0", cachedVersion());
        assertFalse(temp.exists());
        DexLoader.release();
        // Reloading from scratch keeps the upgraded entry.xml rather than restoring the older one
        // from assets.
        assertNotNull(DexLoader.getInstance().createDispatchers());
        assertEquals("7.0.5.0", cachedVersion());
    }

    @Test
    public void olderStagedVersionIsDropped() throws Exception {
        File temp = stage("7.0.3.0");
        String version = CommonVars.SDK_VERSION;
        new SdkUpgradeController(activity).checkUpgrade();

        assertEquals(version, CommonVars.SDK_VERSION);
        assertEquals("7.0.4.0", cachedVersion());
        assertFalse(temp.exists());
    }

    @Test
    public void failedRenameKeepsVersion() throws Exception {
        // 缓存目录的位置被文件占着：新版本重命名不过去，版本号不变
        stage("7.0.6.0");
        String version = CommonVars.SDK_VERSION;
        File cache = app.getCodeCacheDir();
        // The code cache directory is deleted and a plain file is created in its place, so the
        // staged directory cannot be renamed into it.
        SdkUpgradeController.deleteRecursively(cache.getPath());
        assertTrue(cache.createNewFile());
        new SdkUpgradeController(activity).checkUpgrade();
        assertEquals(version, CommonVars.SDK_VERSION);
    }
}

/*
 * Copies an encoded entry.xml and the plugin jars from the app's assets into a directory under the
 * code cache, then loads each plugin through a chained DexClassLoader and gets its dispatcher by
 * reflectively calling a static getInstance(). createDispatchers drives the whole flow: init
 * resolves the paths, prepare decides from the extracted xml whether the assets must be copied
 * again, the entries are loaded in xml order, and each command from the xml is mapped to the
 * dispatcher of its named entry before every dispatcher is registered with that map. The singleton
 * keeps the loaded and cleared flags, the maps and a retry counter between calls. On failure it
 * wipes the extracted files and retries once through retryCreate.
 */
package cn.uc.paysdk.loader;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import cn.uc.paysdk.SdkListener;
import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.utils.VersionUtil;
import cn.uc.paysdk.face.Commands;
import cn.uc.paysdk.face.IDispatcher;
import cn.uc.paysdk.storage.SdkPrefs;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 从assets中释放entry.xml及jar插件，用DexClassLoader动态加载各插件的入口类，
 * 通过反射调用getInstance()获得分发器，并按entry.xml的配置将命令映射到对应的分发器
 */
public class DexLoader {
    private static final String LOG_TAG = "DexLoader";

    private static final String ENTRY_XML_NAME = "entry.xml";
    /**
     * Serves two roles: the space argument passed to hasEnoughSpace before copying entry.xml, and
     * the maximum retry count checked in retryCreate.
     */
    private static final int RELEASE_FLAG = 1;
    private static final String APK_DIR_NAME = "apk";

    private static final String SDK_DIR_NAME = "UCPaySDK";
    private static final String JARS_DIR_NAME = "jars";
    private static final String ODEX_DIR_NAME = "odex";

    /**
     * Application context taken from CommonVars in init; stays null if init has never succeeded.
     */
    private Context context = null;

    /**
     * Set by initJarPath to <codeCache>/UCPaySDK/jars; it holds both the copied jars and
     * entry.xml, and odexDir is a subdirectory of it.
     */
    private String jarDir; // jar存放目录
    /**
     * Asset-relative prefix with a trailing separator, so a file name can be appended directly
     * when opening an asset.
     */
    private String assetJarDir;
    private String odexDir;
    private String xmlPath;

    /**
     * Command to entry name, from the jarApi tags; every name here must exist in dispatchersByName
     * or loading fails.
     */
    private HashMap<Commands, String> commandNames = null;
    /**
     * Kept in xml order, which also fixes the parent chain of the class loaders.
     */
    private LinkedHashMap<String, JarEntryParser.JarEntry> entries = null;

    /**
     * Entry name to dispatcher instance; getDispatcher(String) reads it.
     */
    private HashMap<String, IDispatcher> dispatchersByName = null;
    /**
     * Command to dispatcher; this same map is returned to callers and handed to every dispatcher's
     * register.
     */
    private HashMap<Commands, IDispatcher> dispatchers = null;
    /**
     * Replaced by the xml's minspace in loadEntryXml and passed to hasEnoughSpace before the jars
     * are copied.
     */
    private int memoryMb = 2;

    private boolean loaded = false;
    private AssetManager assets = null;

    private static DexLoader instance;

    /**
     * Set once clearResources runs and never unset in this instance; it is passed to the odex
     * check.
     */
    private boolean cleared = false; // 當前是否清理過資源

    /**
     * Compared with RELEASE_FLAG in retryCreate and only incremented, so one instance retries at
     * most once over its whole life.
     */
    private int retryCount = 0; // 重試次數，記錄重試次數避免無窮重試最終依舊失敗

    private DexLoader() {
        init();
    }

    /**
     * Lazy, synchronized singleton. The constructor's init may fail when CommonVars.context is not
     * yet set; createDispatchers calls init again for that reason.
     */
    public static synchronized DexLoader getInstance() {
        if (instance == null) {
            instance = new DexLoader();
        }
        return instance;
    }

    /**
     * reset only drops the in-memory maps; the extracted files stay on disk. The next getInstance
     * builds a fresh instance whose retry counter starts at zero.
     */
    public static synchronized void release() {
        if (instance != null) {
            instance.reset();
        }
        instance = null;
    }

    /**
     * Returns false without touching any field when no context is available. It runs from the
     * constructor and from every createDispatchers, so the directory is created only when it is
     * missing.
     */
    public boolean init() {
        if (CommonVars.context != null) {
            context = CommonVars.context.getApplicationContext();
        } else {
            LogUtil.debug(LOG_TAG, "noinit");
            return false;
        }

        assets = context.getAssets();
        // For example <codeCache>/UCPaySDK/jars/odex, which is used as the DexClassLoader
        // optimized-output directory.
        odexDir = context.getCodeCacheDir().getAbsolutePath()
                + File.separator
                + SDK_DIR_NAME
                + File.separator + JARS_DIR_NAME + File.separator + ODEX_DIR_NAME;

        File odexDirFile = new File(odexDir);
        if (!odexDirFile.exists()) {
            odexDirFile.mkdirs();
        }

        // For example UCPaySDK/jars/, relative to the assets root.
        assetJarDir = SDK_DIR_NAME
                + File.separator + JARS_DIR_NAME + File.separator;

        LogUtil.debug(LOG_TAG, "init");
        return true;
    }

    private void initJarPath() {
        SdkPrefs.getRexProj();
        // The path is fixed under the code cache, so jarDir is the parent of odexDir.
        jarDir = context.getCodeCacheDir().getAbsolutePath() + File.separator
                + SDK_DIR_NAME
                + File.separator + JARS_DIR_NAME;
        LogUtil.debug("setJarPath", "使用目录jar->" + jarDir);
    }

    /**
     * Deletes only regular files in jarDir and odexDir. It runs before a fresh copy and from
     * retryCreate. Removing entry.xml guarantees that the next needsRelease returns true. It
     * recomputes both paths first so it does not depend on prepare having run.
     */
    private void clearResources(boolean isCleanData) {
        LogUtil.debug("clearRexData", "资源需要重置");

        // With this preference empty, needsRelease logs a missing entry.xml as the first release
        // rather than as a lost file.
        SdkPrefs.setRexProj("");

        initJarPath();
        initXmlPath();

        File jarDirFile = new File(jarDir);
        if (jarDirFile.exists()) {
            File[] files = jarDirFile.listFiles();
            if (files != null) {
                for (File file : files) {
                    // The isFile check skips the odex subdirectory inside jarDir; its contents are
                    // emptied by the second loop.
                    if (file.isFile()) {
                        file.delete();
                    }
                }
            }
        } else {
            jarDirFile.mkdirs();
        }

        File odexFileDir = new File(odexDir);
        if (odexFileDir.exists()) {
            File[] files = odexFileDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isFile()) {
                        file.delete();
                    }
                }
            }
        } else {
            odexFileDir.mkdirs();
        }

        cleared = true;
    }

    /**
     * Parses the xml from scratch each time. Parse failures surface as exceptions caught in
     * createDispatchers, never as a false return, so this always returns true.
     */
    private boolean loadEntryXml() throws IOException, XmlPullParserException {
        JarEntryParser parser = new JarEntryParser();
        parser.parse(xmlPath);
        commandNames = parser.getCommands();
        entries = parser.getEntries();
        memoryMb = parser.getMinSpace();
        return true;
    }

    /**
     * 判断是否需要重新释放jar
     * <p/>
     * 需要重新释放的条件：
     * 1、本地不存在entry.xml配置文件或文件为空
     * 2、entry.xml配置文件中的ve低于dexloader内置的jar版本
     */
    private boolean needsRelease() {
        // Release is needed when entry.xml is absent or zero bytes, or when its ve is older than
        // the built-in version, meaning versionCompare is negative.
        boolean needs = false;

        File f = new File(xmlPath);
        if (!f.exists() || f.length() == 0) {
            needs = true;
        }

        // When no usable file exists, the two branches differ only in what they log; both report
        // that a release is needed.
        if (needs) {
            if (TextUtils.isEmpty(SdkPrefs.getRexProj())) {
                LogUtil.debug("needResetUI", "没有进行过资源释放");
            } else {
                LogUtil.error("needResetUI", "已释放的资源文件中缺少entry.xml文件");
            }
            return needs;
        }

        // A parse error here is reported but leaves needs false. The bad xml then makes
        // loadEntryXml throw, and the retry path clears it.
        try {
            JarEntryParser parser = new JarEntryParser();
            parser.parse(xmlPath);
            String xmlVersion = parser.getVersion(); // xml 中的版本号
            String localVersion = "7.0.4.0";
            LogUtil.debug("needResetUI", "xml_ver:" + xmlVersion + " dexloader_ver:" + localVersion + " ");
            if (VersionUtil.versionCompare(xmlVersion, localVersion) < 0) {
                needs = true;
            }
        } catch (XmlPullParserException e) {
            StatReporter.report("init", "init.module_xml_parse_error",
                    e.getMessage(), "", CommonVars.SDK_VERSION, "7.0.4.0",
                    CommonVars.GAME_SDK_CI);
            LogUtil.error("needResetUI", "entry.xml文件XML解析错误!");
        } catch (Throwable throwable) {
            StatReporter.report("init", "init.module_xml_parse_error",
                    throwable.getMessage(), "", CommonVars.SDK_VERSION, "7.0.4.0",
                    CommonVars.GAME_SDK_CI);
            LogUtil.error("needResetUI", "entry.xml文件XML读取错误!");
        }
        return needs;
    }

    /**
     * Copies the asset entry.xml byte for byte, still encoded, to xmlPath after a space check with
     * RELEASE_FLAG. It returns false on any failure so prepare stops before parsing.
     */
    private boolean releaseXml() {
        LogUtil.debug("releaseXml", "==releaseXML==");

        if (PayUtils.hasEnoughSpace(CommonVars.context, RELEASE_FLAG)) {
            byte[] buf = new byte[1024];
            try {
                InputStream is;
                is = assets.open(assetJarDir + ENTRY_XML_NAME);

                File entryXmlFile = new File(xmlPath);
                entryXmlFile.createNewFile();

                FileOutputStream fos = new FileOutputStream(entryXmlFile);
                int offset = 0;
                // read returns -1 at end of stream, so the loop ends there; a 0 return would also
                // end it.
                while ((offset = is.read(buf)) > 0) {
                    fos.write(buf, 0, offset);
                }
                is.close();
                fos.close();
            } catch (IOException e) {
                StatReporter.report("init", "init.module_xml_parse_error",
                        e.getMessage(), "", CommonVars.SDK_VERSION, "7.0.4.0",
                        CommonVars.GAME_SDK_CI);
                LogUtil.error("releaseXml", "读取entry.xml配置文件失败!");
                return false;
            } catch (RuntimeException e) {
                StatReporter.report("init", "init.module_xml_parse_error",
                        e.getMessage(), "", CommonVars.SDK_VERSION, "7.0.4.0",
                        CommonVars.GAME_SDK_CI);
                e.printStackTrace();
                return false;
            }
        } else {
            StatReporter.report("init", "init.module_no_space",
                    "内存不足，释放xml配置文件失败!", "", CommonVars.SDK_VERSION,
                    "7.0.4.0",
                    CommonVars.GAME_SDK_CI);
            LogUtil.warn("releaseXml", "内存不足，释放xml配置文件失败!");
            return false;
        }
        return true;
    }

    /**
     * Depends on jarDir, so initJarPath must run before this; createDispatchers calls initJarPath
     * before prepare.
     */
    private void initXmlPath() {
        xmlPath = jarDir + File.separator + ENTRY_XML_NAME;
    }

    // 准备完成标识
    private boolean prepare() throws IOException, XmlPullParserException {
        initXmlPath();
        if (needsRelease()) {
            // 需要重新释放资源
            clearResources(false);
            return releaseXml() && loadEntryXml() && releaseJars();
        } else {
            return loadEntryXml();
        }
    }

    /**
     * Copies every entry's jar into jarDir under its entryjar name, after one space check against
     * memoryMb. Any copy error aborts with false, and jars already copied stay on disk.
     */
    private boolean releaseJars() {
        LogUtil.debug("releaseJar", "==releaseJar==");

        if (PayUtils.hasEnoughSpace(CommonVars.context, memoryMb)) {
            Iterator<String> it = entries.keySet().iterator();
            String key = null;
            String entryjar = null;
            byte[] buf = new byte[1024];
            while (it.hasNext()) {
                key = it.next();
                entryjar = entries.get(key).entryJar;
                try {
                    String assetJarPath = assetJarDir + entryjar;
                    InputStream is = assets.open(assetJarPath);

                    File file = new File(jarDir + File.separator + entryjar);
                    file.createNewFile();

                    FileOutputStream fos = new FileOutputStream(file);
                    int offset = 0;
                    while ((offset = is.read(buf)) > 0) {
                        fos.write(buf, 0, offset);
                    }
                    is.close();
                    fos.close();

                    /**
                     * 释放完毕后立即设置文件为只读
                     */
                    boolean success = file.setWritable(false, false);
                    if (success) {
                        LogUtil.debug("releaseJar", "File set to read-only: " + file.getName());
                    } else {
                        LogUtil.error("releaseJar", "FAILED to set file to read-only: " + file.getName());
                    }

                } catch (IOException e) {
                    StatReporter.report("init",
                            "init.module_file_no_exist", e.getMessage(), "",
                            CommonVars.SDK_VERSION, "7.0.4.0",
                            CommonVars.GAME_SDK_CI);
                    LogUtil.error("releaseJar", "找不到对应的Jar包,释放失败");
                    return false;
                } catch (RuntimeException e) {
                    StatReporter.report("init",
                            "init.module_release_failed", e.getMessage(), "",
                            CommonVars.SDK_VERSION, "7.0.4.0",
                            CommonVars.GAME_SDK_CI);
                    e.printStackTrace();
                    return false;
                }
            }
        } else {
            StatReporter.report("init", "init.module_no_space",
                    String.format("内存不足%dm，释放jar失败", memoryMb), "",
                    CommonVars.SDK_VERSION, "7.0.4.0",
                    CommonVars.GAME_SDK_CI);
            LogUtil.warn("releaseJar", String.format("内存不足%dm，释放jar失败", memoryMb));
            return false;
        }
        return true;
    }


    /**
     * 创建自定义类加载器
     */
    public ClassLoader createClassLoader(String dexCodePath,
                                         String optimizedDirectory, String libPath, ClassLoader parent) {
        return new DexClassLoader(dexCodePath,
                optimizedDirectory, libPath, parent);
    }

    /**
     * 动态加载jar的入库类即启动类并创建实例
     */
    public Map<Commands, IDispatcher> createDispatchers() {
        LogUtil.debug("creator", "==creator==");

        boolean alreadyLoaded = (loaded && dispatchers != null);
        if (alreadyLoaded) {
            LogUtil.debug("creator", "jar包已经加载成功");
            return dispatchers;
        }

        // Runs again because CommonVars.context may have been set after the singleton was
        // constructed.
        boolean init = init();
        if (!init) {
            LogUtil.warn(LOG_TAG, "DexLoader初始化失败");
            return null;
        } else {
            LogUtil.debug(LOG_TAG, "DexLoader初始化成功");
        }
        // Drops any maps left from an earlier partial attempt before new ones are built.
        reset();

        dispatchers = new HashMap<Commands, IDispatcher>();

        initJarPath();

        Iterator<String> it = null;
        try {
            boolean prepared = prepare();
            if (prepared) {
                dispatchersByName = new HashMap<String, IDispatcher>();
                String entryClassName = null;
                String entryJarName = null;
                JarEntryParser.JarEntry entryObject = null;
                String maybeDexName = null;
                String maybeApkName = null;
                it = entries.keySet().iterator();
                String key = null;
                ClassLoader parentCl = null;
                while (it.hasNext()) {
                    key = it.next();
                    entryObject = entries.get(key);
                    entryClassName = entryObject.entryClass;
                    entryJarName = entryObject.entryJar;

                    // For example, pay.jar gives pay.dex and pay.apk, while pay.apk gives pay.dex
                    // and keeps pay.apk as the apk name.
                    maybeDexName = entryJarName.replace(".jar", ".dex");
                    maybeDexName = maybeDexName.replace(".apk", ".dex");

                    maybeApkName = entryJarName.replace(".jar", ".apk");

                    LogUtil.debug("creator", "entryClass:" + entryClassName + " entryjar:" + entryJarName +
                            " coreName:" + key + " ");
                    /**
                     * 防御：
                     * 如果发现 plugin 处于可写状态，可能上次热更新失败
                     * 一旦发现可写立即设为 ReadOnly
                     */
                    File pluginFile = new File(jarDir + File.separator + entryJarName);
                    // A jar left writable is made read-only again before it is loaded; if that
                    // fails, loading still proceeds after the error is logged.
                    if (pluginFile.exists() && pluginFile.canWrite()) {
                        LogUtil.warn("creator", "防御：发现插件处于可写状态（可能上次热更新失败），强制设为只读！");
                        boolean success = pluginFile.setWritable(false, false);
                        if (!success) {
                            LogUtil.error("creator", "防御：致命错误！无法将可写插件设为只读，加载即将失败！");
                        } else {
                            LogUtil.debug("creator", "防御：插件已成功设为只读。");
                        }
                    }

                    ClassLoader cl = null;
                    // 2、创建自定义类加载器
                    String jarFullPathName = jarDir + File.separator + entryJarName;
                    // The first plugin's parent is the app class loader, and each later plugin's
                    // parent is the previous plugin's loader. With entries A, B, C, the loader for
                    // C can therefore resolve classes from B and A.
                    if (parentCl == null) {
                        parentCl = context.getClassLoader();
                    }
                    cl = createClassLoader(jarFullPathName,
                            odexDir, null, parentCl);
                    // 后续插件以当前加载器为父加载器
                    parentCl = cl;

                    // 3、 用类加载器加载出入库类
                    Class<?> entryClass = cl.loadClass(entryClassName);

                    String pathDexStr = odexDir + File.separator + maybeDexName;
                    File odexFileStatic = new File(pathDexStr);
                    // length() is 0 for a missing file, so the check runs only when a non-empty
                    // file already exists at this dex name.
                    if (odexFileStatic.length() > 0L) {
                        String pathStr = odexDir + File.separator + maybeDexName;

                        // A false result calls retryCreate directly and skips the catch blocks
                        // below.
                        boolean odexValidationPass = FileChecker.verifyHeadTailMd5(pathStr, key, cleared);
                        if (!odexValidationPass) {
                            StatReporter.report("init", "init.module_md5_error", "",
                                    "", CommonVars.SDK_VERSION, "7.0.4.0",
                                    CommonVars.GAME_SDK_CI);
                            LogUtil.error("creator", "validate odex maybe modify or load occur error!");
                            return retryCreate();
                        }
                    }

                    // 4、保存现场
                    SdkPrefs.setPluginFilePath(jarDir + File.separator
                            + maybeApkName);

                    // 5、後調用getInstance方法，獲得實例
                    Method method = entryClass.getMethod("getInstance");
                    IDispatcher entryInstance = (IDispatcher) method.invoke(null);

                    dispatchersByName.put(key, entryInstance);
                }

                // 6、管理分发器
                Iterator<Commands> itr = commandNames.keySet().iterator();
                Commands cmd = null;
                String nickName = null;
                while (itr.hasNext()) {
                    cmd = itr.next();
                    nickName = commandNames.get(cmd);

                    if (!dispatchersByName.containsKey(nickName)) {
                        throw new ClassNotFoundException();
                    }

                    IDispatcher iDispatcher = dispatchersByName.get(nickName);
                    if (iDispatcher != null) {
                        dispatchers.put(cmd, iDispatcher);
                    }
                }

                // 将上下文映射注册到各个功能插件中
                Iterator<String> coreNames = dispatchersByName.keySet().iterator();
                while (coreNames.hasNext()) {
                    IDispatcher dispatcher = dispatchersByName.get(coreNames.next());
                    dispatcher.register(context, "7.0.4.0",
                            SdkListener.getSdkListener(), dispatchers);
                }

                loaded = true;
            } else {
                loaded = false;
                return null;
            }

        } catch (ClassNotFoundException e) {
            StatReporter.report("init", "init.module_not_find_entry", e.getMessage(), "",
                    CommonVars.SDK_VERSION, "7.0.4.0", CommonVars.GAME_SDK_CI);
            LogUtil.error("creator", 5021, "找不到对应jar包入口类");
            e.printStackTrace();
            loaded = false;
        } catch (IllegalAccessException e) {
            StatReporter.report("init", "init.module_instance_failure", e.getMessage(), "",
                    CommonVars.SDK_VERSION, "7.0.4.0", CommonVars.GAME_SDK_CI);
            LogUtil.error("creator", 5022, "创建jar入口类实例失败");
            e.printStackTrace();
            loaded = false;
        } catch (IOException e) {
            StatReporter.report("init", "init.module_file_no_exist", e.getMessage(), "",
                    CommonVars.SDK_VERSION, "7.0.4.0", CommonVars.GAME_SDK_CI);
            LogUtil.error("creator", 5022, e.getMessage());
            e.printStackTrace();
            loaded = false;
        } catch (XmlPullParserException e) {
            StatReporter.report("init", "init.module_xml_parse_error", e.getMessage(), "",
                    CommonVars.SDK_VERSION, "7.0.4.0", CommonVars.GAME_SDK_CI);
            LogUtil.error("creator", 5022, e.getMessage());
            e.printStackTrace();
            loaded = false;
        } catch (InvocationTargetException e) {
            StatReporter.report("init", "init.load_module_error", e.getMessage(), "",
                    CommonVars.SDK_VERSION, "7.0.4.0", CommonVars.GAME_SDK_CI);
            LogUtil.error("creator", 5023, "入口类实例化错误,配置文件错误?");
            e.printStackTrace();
            loaded = false;
        } catch (NoSuchMethodException e) {
            StatReporter.report("init", "init.module_not_find_entry", e.getMessage(), "",
                    CommonVars.SDK_VERSION, "7.0.4.0", CommonVars.GAME_SDK_CI);
            LogUtil.error("creator", 5024, "找不到入口实例方法 getInstance()");
            e.printStackTrace();
            loaded = false;
        } catch (Throwable e) {
            e.printStackTrace();
            loaded = false;
        }
        if (!loaded) {
            return retryCreate();
        } else {
            return dispatchers;
        }
    }

    /**
     * Because clearResources deletes entry.xml, the recursive createDispatchers always copies the
     * assets again. With RELEASE_FLAG 1, the first failure raises retryCount from 0 to 1 and
     * recurses, and the next failure returns null.
     */
    private Map<Commands, IDispatcher> retryCreate() {
        reset();
        clearResources(false);
        if (retryCount < RELEASE_FLAG) {
            retryCount++;
            return createDispatchers();
        } else {
            LogUtil.error("reCreate", 5025,
                    String.format("达到最大动态加载重试次数：%s,异常停止", RELEASE_FLAG));
            return null;
        }
    }

    /**
     * Leaves entries, commandNames and the files on disk untouched.
     */
    private void reset() {
        loaded = false;

        if (dispatchersByName != null) {
            dispatchersByName.clear();
            dispatchersByName = null;
        }

        if (dispatchers != null) {
            dispatchers.clear();
            dispatchers = null;
        }

        LogUtil.debug(LOG_TAG, "重置Dexloader(重置内部变量而不重新release jar包)!");
    }

    /**
     * Checks membership in entries but reads from dispatchersByName, and returns null unless a
     * load has completed.
     */
    public IDispatcher getDispatcher(String coreName) {
        boolean contained = (loaded && entries != null && entries.containsKey(coreName));
        return contained ? dispatchersByName.get(coreName) : null;
    }

    /**
     * Returns null before a successful load or for a command not mapped from the xml.
     */
    public IDispatcher getDispatcher(Commands cmd) {
        boolean contained = (loaded && dispatchers != null && dispatchers.containsKey(cmd));
        return contained ? dispatchers.get(cmd) : null;
    }
}

/*
 * 宿主部分（stand-in）：代替 ART 的 dalvik.system.DexFile。Robolectric 下没有 APK 与 dex，
 * entries() 列出应用自己编译出的类（target/classes），供 PluginScanner 与 ActivityCallBack 扫描渠道类。
 */
package host;

import dalvik.system.DexFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Robolectric shadow for DexFile: the constructors and close do nothing, so any file name is
 * accepted and entries() ignores it.
 */
@Implements(DexFile.class)
public class ShadowAppDexFile {

    @Implementation
    protected void __constructor__(String fileName) {
    }

    @Implementation
    protected void __constructor__(File file) {
    }

    @Implementation
    protected Enumeration<String> entries() throws IOException {
        // N7277App.class anchors the search; its resource URL gives the compiled classes
        // directory.
        String app = "com/n7277p/sdk/open/N7277App.class";
        Path file;
        try {
            // A resource that is not a plain file, such as one inside a jar, fails here and
            // surfaces as IOException.
            file = Paths.get(ShadowAppDexFile.class.getClassLoader().getResource(app).toURI());
        } catch (Exception e) {
            throw new IOException(e);
        }
        // Drops the anchor's five path segments:
        // /p/target/classes/com/n7277p/sdk/open/N7277App.class leaves /p/target/classes. subpath
        // loses the root, so it is resolved back onto it.
        Path root = file.getRoot().resolve(file.subpath(0, file.getNameCount() - app.split("/").length));
        try (Stream<Path> files = Files.walk(root)) {
            // Every .class file below the root becomes a dotted name, com/x/A$B.class giving
            // com.x.A$B, sorted for a stable order; try-with-resources closes the walk.
            List<String> names = files.map(p -> root.relativize(p).toString())
                    .filter(n -> n.endsWith(".class"))
                    .map(n -> n.substring(0, n.length() - 6).replace(File.separatorChar, '.'))
                    .sorted()
                    .collect(Collectors.toList());
            return Collections.enumeration(names);
        }
    }

    @Implementation
    protected void close() {
    }
}

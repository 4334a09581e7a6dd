/*
 * Reads an encoded entry.xml, decodes it to text and walks it with a pull parser. It collects the
 * project version and minimum space, the command to entry-name pairs from jarApi tags, and each
 * entry's class and jar in document order. DexLoader calls parse with a path and then reads the
 * getters. Each parse call with a non-empty path replaces both maps, while version and minSpace
 * keep their earlier values when the project tag or its attributes are absent.
 */
package cn.uc.paysdk.loader;

import android.text.TextUtils;

import cn.uc.paysdk.common.security.Base64DecoderException;
import cn.uc.paysdk.common.security.SecurityUtil;
import cn.uc.paysdk.common.security.StreamUtil;
import cn.uc.paysdk.common.utils.NativeApi;
import cn.uc.paysdk.face.Commands;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class JarEntryParser {
    private static final String TAG = "JarEntryParser";

    private static final String PROJECT_TAG = "project";
    private static final String VERSION_ATTR = "ve";
    private static final String MIN_SPACE_ATTR = "minspace";
    private static final String JAR_API_TAG = "jarApi";
    private static final String NAME_ATTR = "name";

    private static final String ENTRY_ATTR = "entry";
    private static final String ENTRY_TAG = "entry";
    private static final String ENTRY_CLASS_ATTR = "entryclass";
    private static final String ENTRY_JAR_ATTR = "entryjar";

    /**
     * Only names that Commands.getCommand recognizes are stored.
     */
    private HashMap<Commands, String> commands; // COMMAND - jar包配置名
    /**
     * Insertion-ordered so that DexLoader loads the plugins in document order.
     */
    private LinkedHashMap<String, JarEntry> entries; // jar包配置名 - jar包信息

    private String version; // 配置文件对应jar版本号
    /**
     * Default of 2 when the project tag has no minspace attribute.
     */
    private int minSpace = 2;

    /**
     * 解析jar包的配置文件
     */
    public void parse(String filePath) throws IOException,
            XmlPullParserException {
        if (!TextUtils.isEmpty(filePath)) {
            commands = new HashMap<Commands, String>();
            entries = new LinkedHashMap<String, JarEntry>();
            String xml = null;
            XmlPullParserFactory pullFactory = null;
            XmlPullParser pullParser = null;
            xml = this.readDecodedXml(filePath);
            int eventType = -1;
            if (xml != null) {
                try {
                    pullFactory = XmlPullParserFactory.newInstance();
                    pullFactory.setValidating(false);
                    pullParser = pullFactory.newPullParser();
                    pullParser.setInput(new StringReader(xml));
                    eventType = pullParser.next();
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        switch (eventType) {
                            case XmlPullParser.START_TAG:
                                String tagName = pullParser.getName();
                                if (PROJECT_TAG.equals(tagName)) {
                                    String ve = pullParser.getAttributeValue(null, VERSION_ATTR);
                                    String minSpaceStr = pullParser.getAttributeValue(null, MIN_SPACE_ATTR);
                                    if (minSpaceStr != null) {
                                        // A non-numeric value throws NumberFormatException, which
                                        // is not wrapped by the catch blocks below.
                                        minSpace = Integer.parseInt(minSpaceStr);
                                    }
                                    version = ve;
                                } else if (JAR_API_TAG.equals(tagName)) {
                                    String name = pullParser.getAttributeValue(null, NAME_ATTR);
                                    String entry = pullParser.getAttributeValue(null, ENTRY_ATTR);
                                    if (Commands.getCommand(name) != null) {
                                        // A repeated command name overwrites the earlier entry
                                        // name.
                                        commands.put(Commands.getCommand(name), entry);
                                    }
                                } else if (ENTRY_TAG.equals(tagName)) {
                                    JarEntry entry = new JarEntry();
                                    String name = pullParser.getAttributeValue(null, NAME_ATTR);
                                    String entryclass = pullParser
                                            .getAttributeValue(null,
                                                    ENTRY_CLASS_ATTR);
                                    String entryjar = pullParser.getAttributeValue(null, ENTRY_JAR_ATTR);

                                    entry.entryClass = entryclass;
                                    entry.entryJar = entryjar;
                                    // A repeated entry name replaces the value but keeps the key's
                                    // original position in the LinkedHashMap.
                                    entries.put(name, entry);
                                }
                                break;
                            case XmlPullParser.END_TAG:
                                break;
                        }
                        eventType = pullParser.next();
                    }
                } catch (IOException e) {
                    // The original exception message is replaced by a fixed one.
                    throw new IOException("读取Jar配置文件出错");
                } catch (XmlPullParserException e) {
                    throw new XmlPullParserException("解析Jar配置文件出错");
                }
            }
        }
    }

    public int getMinSpace() {
        return minSpace;
    }

    /**
     * Tries NativeApi.decode first. File, read and null-pointer failures become IOException;
     * FileNotFoundException is caught first because it is a subclass of IOException. Any other
     * Throwable, such as an Error, rereads the file and tries decryptM9ByClientKey instead. If
     * that also fails, the error is printed and null is returned, which parse treats as no
     * content.
     */
    private String readDecodedXml(String filePath) throws IOException {
        String decodedStr = null;
        try {
            byte[] b = StreamUtil.toByteArray(new FileInputStream(new File(
                    filePath)));
            // Builds the string with the platform default charset.
            decodedStr = new String(NativeApi.decode(b));
            return decodedStr;
        } catch (FileNotFoundException e) {
            throw new IOException("找不到XML文件或文件不可读");
        } catch (IOException e) {
            throw new IOException("entry.xml读取错误");
        } catch (NullPointerException e) {
            throw new IOException("NativeApi.decode失败，请检查");
        } catch (Throwable e) {
            try {
                decodedStr = SecurityUtil.decryptM9ByClientKey(StreamUtil
                        .toByteArray(new FileInputStream(new File(filePath))));
            } catch (Base64DecoderException e1) {
                e1.printStackTrace();
            } catch (Throwable e1) {
                e1.printStackTrace();
            }
            return decodedStr;
        }
    }

    public HashMap<Commands, String> getCommands() {
        return commands;
    }

    public LinkedHashMap<String, JarEntry> getEntries() {
        return entries;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Plain holder for one entry: the class to load and the jar file name it comes from.
     */
    public static class JarEntry {
        public String entryClass;
        public String entryJar;
    }
}

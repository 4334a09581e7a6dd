/*
 * Loads the SDK's base configuration once, when the eagerly built singleton is created, and
 * exposes an integer version and a byte payload. The encoded source string is chosen by the debug
 * flag, text-decoded, unpacked, and split into its two fields.
 */
package cn.uc.gamesdk.config;

import cn.gundam.sdk.shell.param.GameParams;
import cn.gundam.sdk.shell.util.DataCodec;
import cn.gundam.sdk.shell.util.EncodingUtils;
import cn.uc.gamesdk.logging.LogUtil;

/**
 * 说明：sdk基本配置加载器
 */
public class ConfigLoader {
    private static final String TAG = "e";
    private int version;
    private byte[] data;
    private static ConfigLoader instance = new ConfigLoader();

    public static final ConfigLoader getInstance() {
        return instance;
    }

    private ConfigLoader() {
        load();
    }

    private void load() {
        String str = readConfigString();
        try {
            str = new String(DataCodec.unpack(EncodingUtils.decodeText(str)));
            String[] parts = str.split("\\|");
            // Exactly two '|'-separated fields are expected, e.g. "3|xyz" gives version 3 and the
            // decoded bytes of "xyz". Any other count leaves version at 0 and data null.
            if (2 == parts.length) {
                version = Integer.parseInt(parts[0]);
                data = EncodingUtils.decodeBytes(parts[1].getBytes());
            }
        } catch (Exception e) {
            // The exception is only logged, so a field assigned before the failure keeps its
            // value. For example, version can be set while data stays null.
            LogUtil.error(TAG, "load",  "load key exception", e);
        }
    }

    // 如果是调试模式，则读取调试的配置
    private String readConfigString() {
        if (GameParams.INSTANCE.debug()) {
            return "H4sIAAAAAAAAAAXBwQ5DMBgA4AdyUCQLB4efaqZiW8dB3RpkOraqJv4t2cPv+wLyqxkiFZJXpi/nY7iAKLJMAG0QsAGeAZ++LbElCZfP9a43n6y7UsloDm2cDgP98N6R3GYRqFc8GlbLyAEdukSfepez9lz43ezdwFakfe6oyLoYtHEOWACINP0DkhG1R4MAAAA=";
        }

        return "H4sIAAAAAAAAAAXByQ6CMBAA0A/iAESj9cBhKhVZba2sNxXBoIIN2oHEj/c92/rFO0RXlEE4VP5dXxMQjFIBrkRACQEFPy6f0ktoRz11nJt49IpvadxI7k7GMuWoWlt/orEO35eo7zZ4alY+H4oXJ6ZZp3uVz4pkh05V1mQJvejXLbDzYwvIAITj/AFrEoRXgwAAAA==";
    }

    public int getVersion() {
        return version;
    }

    public byte[] getData() {
        return data;
    }
}

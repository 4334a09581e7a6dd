package com.velraria.sdk;

import com.n7277p.sdk.open.N7277Log;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

/**
 * 用于加密，签名，解密字符串的算法
 *
 */
public final class SignUtil {

    /**
     * Digits in value order, so a character's index here is its nibble value; both encodeString
     * and hexToBytes rely on that.
     */
    private static String HEX_CHARS = "0123456789abcdef";
    private static ArrayList<Map<String, String>> CHAR_MAPS = new ArrayList<Map<String, String>>() {{
        add(new HashMap<String, String>() {{
            put("0", "l");
            put("1", "o");
            put("2", "t");
            put("3", "h");
            put("4", "y");
            put("5", "z");
            put("6", "u");
            put("7", "w");
            put("8", "j");
            put("9", "v");
        }});
        add(new HashMap<String, String>() {{
            put("0", "m");
            put("1", "i");
            put("2", "p");
            put("3", "n");
            put("4", "k");
            put("5", "r");
            put("6", "x");
            put("7", "s");
            put("8", "q");
            put("9", "g");
        }});
        add(new HashMap<String, String>() {{
            put("0", "I");
            put("1", "L");
            put("2", "O");
            put("3", "M");
            put("4", "X");
            put("5", "K");
            put("6", "S");
            put("7", "N");
            put("8", "R");
            put("9", "G");
        }});
        add(new HashMap<String, String>() {{
            put("0", "H");
            put("1", "V");
            put("2", "W");
            put("3", "P");
            put("4", "T");
            put("5", "U");
            put("6", "J");
            put("7", "Y");
            put("8", "Z");
            put("9", "Q");
        }});
    }};
    /**
     * Inverse of all four tables together, since decodeString cannot know which table replaced a
     * digit; no letter appears in two tables, so each maps back to exactly one digit.
     */
    private static final Map<String, String> REVERSE_MAP = new HashMap<String, String>() {{
        put("l", "0");
        put("o", "1");
        put("t", "2");
        put("h", "3");
        put("y", "4");
        put("z", "5");
        put("u", "6");
        put("w", "7");
        put("j", "8");
        put("v", "9");

        put("m", "0");
        put("i", "1");
        put("p", "2");
        put("n", "3");
        put("k", "4");
        put("r", "5");
        put("x", "6");
        put("s", "7");
        put("q", "8");
        put("g", "9");

        put("I", "0");
        put("L", "1");
        put("O", "2");
        put("M", "3");
        put("X", "4");
        put("K", "5");
        put("S", "6");
        put("N", "7");
        put("R", "8");
        put("G", "9");

        put("H", "0");
        put("V", "1");
        put("W", "2");
        put("P", "3");
        put("T", "4");
        put("U", "5");
        put("J", "6");
        put("Y", "7");
        put("Z", "8");
        put("Q", "9");
    }};

    /**
     * Returns null for null or blank input and when the algorithm is unknown or hashing fails; an
     * empty type defaults to MD5.
     */
    private static String digest(String point, String type) {
        String digestStr = null;
        if (point != null && point.trim().length() != 0) {
            if (type.trim().length() == 0) {
                type = "MD5";
            }

            try {
                MessageDigest md = MessageDigest.getInstance(type);
                md.reset();
                md.update(point.getBytes("UTF-8"));
                byte[] digest = md.digest();
                StringBuilder hexString = new StringBuilder();
                byte[] bytes = digest;
                int count = digest.length;

                for (int index = 0; index < count; ++index) {
                    byte b = bytes[index];
                    // OR-ing 256 forces three hex digits so the low byte always yields two: 0x0a
                    // becomes 0x10a, "10a", then "0a"; a negative byte such as -1 is first masked
                    // to 0xff, giving "ff".
                    hexString.append(Integer.toHexString(b & 255 | 256).substring(1, 3));
                }

                digestStr = hexString.toString();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return digestStr;
        } else {
            return digestStr;
        }
    }

    public static String sign(Map<String, String> params) {
        TreeMap treeMap = null;
        if(params != null && !params.isEmpty()){
            // Keys are ordered by KeyComparator, so the signature depends on that order and not on
            // the map's insertion order.
            treeMap = new TreeMap<>(new KeyComparator());
            treeMap.putAll(params);
        }
        Set keys = treeMap.keySet();
        StringBuilder sb = new StringBuilder();

        String value;

        // "&" is appended after every pair, the last included, so the key part below follows the
        // same separator: {a=1, b=2} in that order becomes "a=1&b=2&key=<app key>".
        for(Iterator iterator = keys.iterator(); iterator.hasNext(); sb.append("&")) {
            String key = (String)iterator.next();
            sb.append(key).append("=");
            value = (String)treeMap.get(key);
            sb.append(value);
        }

        // Logged before the app key is appended, so the key does not reach the log.
        N7277Log.dLog("签名原串："+sb.toString());
        sb.append("key=").append(GlobalConfig.params.getAppKey());

        value = digest(sb.toString(), "md5");
        return value.toLowerCase();
    }

    public static String encodeString(String str) {
        // getBytes uses the platform default charset, and each byte becomes two lowercase hex
        // digits: "A" (0x41) becomes "41".
        byte[] hexBytes = str.getBytes();
        StringBuilder hexStr = new StringBuilder(hexBytes.length * 2);
        for (int i = 0; i < hexBytes.length; i++) {
            hexStr.append(HEX_CHARS.charAt((hexBytes[i] & 0xf0) >> 4));
            hexStr.append(HEX_CHARS.charAt((hexBytes[i] & 0x0f) >> 0));
        }
        return obfuscate(hexStr.toString());
    }

    /**
     * hex变换成开头为随机数字、末尾为a-f字符的字符串
     * 而且hex中间夹杂着0-9的数字
     *
     * @param hex 十六进制字符串
     * @return 混淆后的字符串
     */
    private static String obfuscate(String hex) {
        //密文反向
        String reverseString = new StringBuffer(hex).reverse().toString();
        //最终返回被混淆的字符串
        StringBuilder shuffled = new StringBuilder();
        //字符总长度
        int length = reverseString.length();
        //获取随机生成器
        Random random = new Random();
        for (int i = 0; i < length; i++) {
            String charString = reverseString.charAt(i) + "";
            // nextInt(3) yields 0 to 2; for a hex letter only 1 is odd, so about one letter in
            // three is uppercased, and for a digit the value picks the table that replaces it.
            int randomIndex = random.nextInt(3);
            if ("abcdefABCDEF".contains(charString)) {
                if (randomIndex % 2 == 1) {
                    charString = charString.toUpperCase();
                }
            } else {
                charString = CHAR_MAPS.get(randomIndex).get(charString);
            }
            shuffled.append(charString);

            //随机插入一个数字,数字的范围小于10
            randomIndex = random.nextInt(9);
            if (randomIndex % 2 == 1) {
                shuffled.append(randomIndex);
            }
        }


        //在开头插入一个随机数字
        shuffled.insert(0, random.nextInt(9));

        //在末尾拼接上a-f间的字符
        shuffled.append("abcdefABCDEF".charAt(random.nextInt(6)));


        //按长度除以4的余数补充"="
        for (int i = 0, modLength = shuffled.length() % 4; i < modLength; i++) {
            // Adds as many "=" as the length's remainder modulo 4, counted after a random leading
            // digit (0 to 8) and a trailing lowercase a-f letter were added: a 10-character string
            // gets two, reaching 12, while a 9-character one gets one, reaching 10.
            shuffled.append("=");
        }


        // The leading digit and trailing letter are exactly the first and last characters
        // decodeString strips after removing "=".
        return shuffled.toString();
    }

    public static String decodeString(String str) {
        // Padding "=" goes first, then substring drops the leading random digit and trailing
        // random letter, and replaceAll removes the noise digits, leaving letters only.
        String temp = str.replace("=", "");
        String input = temp.substring(1, temp.length() - 1).replaceAll("[0-9]", "");
        //反转后返回的字符串
        StringBuilder shuffled = new StringBuilder();
        int length = input.length();

        //反向转换
        Set<String> s = REVERSE_MAP.keySet();
        for (int i = 0; i < length; i++) {
            String charString = input.charAt(i) + "";
            // Letters in REVERSE_MAP become their digit; hex letters a-f and A-F are not keys, so
            // they pass through unchanged.
            if (s.contains(charString)) {
                shuffled.append(REVERSE_MAP.get(charString));
            } else {
                shuffled.append(charString);
            }
        }

        String hex = shuffled.reverse().toString().toLowerCase();


        return hex;
    }

    /**
     * Reads the string two characters at a time as one byte, high nibble first: "41" becomes 0x41.
     * Only lowercase hex is found in HEX_CHARS, an odd length makes charAt(i + 1) throw
     * StringIndexOutOfBoundsException, and the bytes become a String in the platform default
     * charset.
     */
    public static String hexToBytes(String hexString) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(hexString.length() / 2);
        for (int i = 0; i < hexString.length(); i += 2) {
            bytes.write((HEX_CHARS.indexOf(hexString.charAt(i)) << 4 | HEX_CHARS.indexOf(hexString.charAt(i + 1))));
        }

        return bytes.toString();
    }
}

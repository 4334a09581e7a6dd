/*
 * Converts text to and from a scrambled hex form and computes the MD5 request signature. encrypt
 * turns bytes into hex with str2hex; enHex then reverses that hex, swaps digits for letters from
 * valnumList, randomly uppercases a-f and scatters noise digits. decrypt undoes this with deHex
 * and hex2str. signMap sorts a map, appends the app key from ParamsTools.mParams and hashes the
 * result, so mParams must be set first.
 */
package com.n7277p.minigame.tools;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class EncryptUtils {

    private static String hexString = "0123456789abcdef";

    /**
     * Each table maps every digit to a letter, and no letter appears in two tables or among a-f,
     * so decryptCharMap can invert all of them in one flat map.
     */
    private static ArrayList<Map<String, String>> valnumList = new ArrayList<Map<String, String>>() {{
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
    private static final Map<String, String> decryptCharMap = new HashMap<String, String>() {{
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

    public static String deHex(String enStr) {
        // First the padding goes, then the leading digit and trailing a-f letter that enHex added.
        // After that every remaining digit is noise, because real digits were all written as
        // letters.
        enStr = enStr.replace("=", "");
        enStr = enStr.substring(1, enStr.length() - 1);
        enStr = enStr.replaceAll("[0-9]", "");

        StringBuilder hexReplaceTmp = new StringBuilder();
        int enStrLength = enStr.length();
        Set<String> set = decryptCharMap.keySet();
        // Mapped letters become digits again and a-f or A-F pass through; the reversal undoes
        // enHex's opening reversal and toLowerCase folds back the random uppercase.
        for (int i = 0; i < enStrLength; i++) {
            final String chs = enStr.charAt(i) + "";
            if (set.contains(chs)) {
                hexReplaceTmp.append(decryptCharMap.get(chs));
            } else {
                hexReplaceTmp.append(chs);
            }
        }
        enStr = hexReplaceTmp.reverse().toString().toLowerCase();
        return enStr;
    }

    public static String decrypt(String enStr) {
        return hex2str(deHex(enStr));
    }

    public static String enHex(String hexStr) {
        hexStr = (new StringBuffer(hexStr)).reverse().toString();
        StringBuilder hexReplaceTmp = new StringBuilder();
        int hexStrLength = hexStr.length();
        Random random = new Random();
        for (int i = 0; i < hexStrLength; i++) {
            final String chs = hexStr.charAt(i) + "";
            // randIndex is 0, 1 or 2; it picks the digit table, and for a-f a value of 1
            // uppercases the letter.
            int randIndex = random.nextInt(3);
            String ch;
            if ("abcdefABCDEF".contains(chs)) {
                ch = chs;
                if (randIndex % 2 == 1) {
                    ch = chs.toUpperCase();
                }
            } else {
                // Expects lowercase hex as produced by str2hex; any other character finds no
                // entry, and "null" is appended.
                ch = valnumList.get(randIndex).get(chs);
            }
            hexReplaceTmp.append(ch);

            // A draw of 1, 3, 5 or 7 appends that digit as noise, which deHex strips.
            int chance = random.nextInt(9);
            if (chance % 2 == 1) {
                hexReplaceTmp.append(chance);
            }
        }
        hexReplaceTmp.insert(0, random.nextInt(9));
        hexReplaceTmp.append("abcdefABCDEF".charAt(random.nextInt(6)));
        // Adds as many "=" as the length mod 4, e.g. length 10 gets two.
        int remainder = hexReplaceTmp.length() % 4;
        for (int i = 0; i < remainder; i++) {
            hexReplaceTmp.append("=");
        }
        return hexReplaceTmp.toString();
    }

    public static String encrypt(String srcStr) {
        return enHex(str2hex(srcStr));
    }

    private static String encrypt(String txt, String algorithm) {
        String s = null;
        // Null or blank text yields null, as does any failure in the try; an empty algorithm falls
        // back to MD5.
        if (txt != null && txt.trim().length() != 0) {
            if (algorithm == null || algorithm.trim().length() == 0) {
                algorithm = "MD5";
            }
            try {
                //获得指定摘要算法的 MessageDigest 对象
                MessageDigest mdInst = MessageDigest.getInstance(algorithm);
                //使用指定的字节更新摘要
                mdInst.reset();
                mdInst.update(txt.getBytes("UTF-8"));
                //获得摘要
                s = hex(mdInst.digest());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return s;
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte aB : b) {
            //与 0xFF 相与取无符号值，再或上 0x100 保证至少三位
            String s = Integer.toHexString(0xFF & aB | 0x100);
            //去掉前缀 1，保留两位十六进制
            sb.append(s.substring(1, 3));
        }
        return sb.toString();
    }

    public static String hex2str(String hexStr) {
        // Pairs of hex digits become bytes, e.g. "41" gives high 4, low 1, byte 0x41. An odd
        // length makes charAt(i + 1) throw, and characters outside 0-9a-f give -1 from indexOf.
        // The bytes are read with the platform default charset, the same one str2hex encodes with.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(hexStr.length() / 2);
        int high = 0;
        int low = 0;
        for (int i = 0; i < hexStr.length(); i += 2) {
            high = hexString.indexOf(hexStr.charAt(i));
            low = hexString.indexOf(hexStr.charAt(i + 1));
            byteArrayOutputStream.write((high << 4) | low);
        }
        return byteArrayOutputStream.toString();

    }

    public static String md5(String txt) {
        return encrypt(txt, "md5");
    }

    public static String signMap(Map<String, String> map) {
        // sortMap returns null for an empty map, so the map needs at least one entry; keys come
        // out in String.compareTo order.
        Map<String, String> httpParams = DataUtils.sortMap(map);
        Set<String> keySet = httpParams.keySet();
        StringBuilder keyValue = new StringBuilder();
        for (String key : keySet) {
            keyValue.append(key);
            keyValue.append("=");
            keyValue.append(httpParams.get(key));
            keyValue.append("&");
        }
        // For {b=2, a=1} the hashed text is "a=1&b=2&key=" plus the app key; a null value is
        // written as "null".
        keyValue.append("key=");
        keyValue.append(ParamsTools.mParams.getAppKey());
        return md5(keyValue.toString()).toLowerCase();
    }

    public static String str2hex(String srcStr) {
        byte[] bytes = srcStr.getBytes();
        // 定义一个字符串缓冲对象，长度
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        //循环拿到每个字节
        for (int i = 0; i < bytes.length; i++) {
            // 获取16进制的高位数
            sb.append(hexString.charAt((bytes[i] & 0xf0) >> 4));
            // 获取16进制的低位数
            sb.append(hexString.charAt((bytes[i] & 0x0f)));
        }
        return sb.toString();
    }

}

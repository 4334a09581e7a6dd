/*
 * Orders keys by String.compareTo, by UTF-16 code units, so "B" sorts before "a".
 */
package com.velraria.sdk;

import java.util.Comparator;

/**
 * 签名参数按 key 的自然顺序排序
 */
public final class KeyComparator implements Comparator<String> {
    @Override
    public int compare(String key1, String key2) {
        return key1.compareTo(key2);
    }
}

/*
 * Numeric comparison of dot-separated version strings.
 */
package cn.uc.paysdk.common.utils;

public class VersionUtil {

	/**
	 * 比较点分版本号，如"7.0.4.0"
	 * @return a低于、等于、高于b时分别为负数、0、正数；空版本按0处理
	 */
	public static int versionCompare(String a, String b) {
		String[] x = (a == null ? "" : a).split("\\.");
		String[] y = (b == null ? "" : b).split("\\.");
		// Missing or blank parts count as 0, so "7.0" equals "7.0.0"; "7.0.4" against "7.0.10"
		// compares 4 with 10 and returns a negative result.
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int diff = Integer.compare(part(x, i), part(y, i));
			if (diff != 0) {
				return diff;
			}
		}
		return 0;
	}

	private static int part(String[] parts, int i) {
		// A non-numeric part throws NumberFormatException.
		return i < parts.length && parts[i].trim().length() > 0 ? Integer.parseInt(parts[i].trim()) : 0;
	}
}

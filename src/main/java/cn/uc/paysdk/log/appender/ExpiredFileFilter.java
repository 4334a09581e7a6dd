/*
 * Accepts files whose name-encoded date is more than maxAgeDays days before the cutoff, measured
 * in exact milliseconds; unparsable names are rejected.
 */
package cn.uc.paysdk.log.appender;

import cn.uc.paysdk.log.util.LogFileHelper;

import java.io.File;
import java.io.FileFilter;
import java.util.Date;

public class ExpiredFileFilter implements FileFilter {
	
	private static final long MILLIS_PER_DAY = 24 * 60 * 60 * 1000;

	private final Date cutoffDate;
	private final int maxAgeDays;

	public ExpiredFileFilter(Date cutoffDate, int maxAgeDays) {
		this.cutoffDate = cutoffDate;
		this.maxAgeDays = maxAgeDays;
	}

	@Override
	public boolean accept(File file) {
		String fileName = file.getName();
		return isExpired(fileName, cutoffDate, maxAgeDays);
	}

	
	static boolean isExpired(String fileName, Date cutoffDate, long maxAgeDays) {
		
		Date fileDate = LogFileHelper.parseDate(fileName);
		if (fileDate == null) {
			return false;
		}
		
		// With 0 days, any file dated even 1 ms before the cutoff is accepted. With 1 day, the gap
		// must exceed 86,400,000 ms. A date after the cutoff gives a negative gap and is rejected.
		return (cutoffDate.getTime() - fileDate.getTime()) > (maxAgeDays * MILLIS_PER_DAY);	
	}
}

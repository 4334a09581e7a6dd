/*
 * Accepts files whose name-encoded date lies more than retainDays whole days before the reference
 * date; names that LogFileHelper cannot parse are rejected.
 */
package cn.uc.paysdk.log.appender;

import cn.uc.paysdk.log.util.LogFileHelper;

import java.io.File;
import java.io.FileFilter;
import java.util.Date;

public class DaysOldFilter implements FileFilter {

	private Date referenceDate;
	private int retainDays;

	public DaysOldFilter(Date refDate, int days){
		this.referenceDate = refDate;
		this.retainDays = days;
	}

	@Override
	public boolean accept(File file) {
		return isOlderThan(referenceDate, file.getName(), retainDays);
	}

	static boolean isOlderThan(Date refDate, String name, int days) {

		Date fileDate = LogFileHelper.parseDate(name);

		if (fileDate == null) {
			return false;
		} else {
			long diff = refDate.getTime() - fileDate.getTime();
			// Integer division drops the fraction: with 7 days, a file 7.9 days old gives 7 and is
			// kept, while one 8.1 days old gives 8 and is accepted.
			return (diff / (24 * 60 * 60 * 1000)) > days;
		}
	}
}

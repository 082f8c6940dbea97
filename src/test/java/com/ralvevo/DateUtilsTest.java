/*
 * Checks that an Actlog's add time, set as epoch seconds, reads back as a relative phrase while
 * recent and as a date after a month.
 */
package com.ralvevo;

import static org.junit.Assert.assertEquals;

import com.ralvevo.objects.Actlog;

import java.util.Date;

import org.junit.Test;

public class DateUtilsTest {

	static String shown(long addTime) {
		Actlog log = new Actlog("", "", "", "");
		log.setLog_addtime(String.valueOf(addTime));
		return log.getLog_addtime();
	}

	/**
	 * The extra ten seconds, as in 5 * 60 + 10 = 310, keep each case clear of its threshold.
	 */
	static String shownAgo(long seconds) {
		return shown(new Date().getTime() / 1000 - seconds);
	}

	@Test
	public void aChaptersAddTimeShowsHowLongAgoOrItsDateAfterAMonth() {
		assertEquals("刚刚", shownAgo(30));
		assertEquals("5分钟前", shownAgo(5 * 60 + 10));
		assertEquals("3小时前", shownAgo(3 * 3600 + 10));
		assertEquals("29天前", shownAgo(29 * 86400 + 10));
		assertEquals("2016-07-01", shown(1467374400));
	}
}

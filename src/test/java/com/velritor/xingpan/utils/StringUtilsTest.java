package com.velritor.xingpan.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilsTest {

	@Test
	public void cen2sexUndoesTheMinutesToHundredthsOfTheScreensAndIsNumTellsNumbers() {
		assertEquals("116°23'", StringUtils.cen2sex("116.38"));
		assertEquals("-39°30'", StringUtils.cen2sex("-39.50"));
		assertEquals("1°00'", StringUtils.cen2sex("0.9999"));
		// the screens turn D°MM' into D.(MM*100/60): every minute comes back
		for (int m = 0; m < 60; m++) {
			int h = m * 100 / 60;
			String mm = (m < 10 ? "0" : "") + m;
			assertEquals("23°" + mm + "'", StringUtils.cen2sex("23." + (h < 10 ? "0" : "") + h));
		}

		for (String s : new String[] {"116.38", "-39.5", "+8", "0"}) assertTrue(s, StringUtils.isNum(s));
		for (String s : new String[] {null, "", "-", "116°23'E", "12a"}) assertFalse(s, StringUtils.isNum(s));
	}
}

package com.jalnolia.stickman.test;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class BishiTest {

	private static String calc(int num) {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Capture Bishi.calc's output; finally restores System.out even if calc throws.
		System.setOut(new PrintStream(buffer, true));
		try {
			Bishi.calc(num);
		} finally {
			System.setOut(out);
		}
		// Dropping \r lets the expected text use \n on any platform.
		return buffer.toString().replace("\r", "");
	}

	@Test
	public void firstDaysOf2017FallOnTheirWeekdaysOnEveryCall() {
		// 2017 began on a Sunday (周7); its first days: Mon 1, Tue 1, Wed 3, Thu 1, Fri 2, Sat 2, Sun 2.
		String expected = "周1共有1天\n周2共有1天\n周3共有3天\n周4共有1天\n周5共有2天\n周6共有2天\n周7共有2天\n";
		assertEquals(expected, calc(1));
		assertEquals(expected, calc(1));
	}
}

/*
 * Checks two console programs and the ID-number rule. run points standard input and output at byte
 * buffers, restores the old output even if main throws, and returns the trimmed text for the
 * checks.
 */
package com.xj.hb;

import com.xj.hb.ui.main.FlipperDataSource;

import org.junit.Test;

import java.io.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.*;

public class MainsTest {

    private static String run(Runnable main, String input) {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setIn(new ByteArrayInputStream(input.getBytes()));
        System.setOut(new PrintStream(bytes));
        try {
            main.run();
        } finally {
            System.setOut(out);
        }
        // Trimming drops the final line break, so endsWith("true") sees the last word printed.
        return bytes.toString().trim();
    }

    /** Verify reads an ID number from standard input and prints whether it is valid. */
    @Test
    public void verifyMainPrintsResult() {
        assertTrue(run(() -> Verify.main(null), "11010519491231002X\n").endsWith("true"));
        assertTrue(run(() -> Verify.main(null), "110105194912310021\n").endsWith("false"));
        // A 15-digit number, with a two-digit year, is accepted as well.
        assertTrue(run(() -> Verify.main(null), "110105491231002\n").endsWith("true"));
    }

    /** X only as the check digit, month and day ranges, years from 1870 to now, 15 or 18 digits. */
    @Test
    public void idCardRules() {
        // Each case breaks one rule: X before the last place, month 13, day 32, year 1869, then
        // 1870 passing, year 2999 and a 16-digit length.
        assertFalse(Verify.isIDCardNo("1101051949123100X2"));
        assertFalse(Verify.isIDCardNo("110101194913010015"));
        assertFalse(Verify.isIDCardNo("110101194901320016"));
        assertFalse(Verify.isIDCardNo("110101186901010018"));
        assertTrue(Verify.isIDCardNo("110101187001010017"));
        assertFalse(Verify.isIDCardNo("110101299901010019"));
        assertFalse(Verify.isIDCardNo("1101054912310021"));
    }

    /** FlipperDataSource prints ten messages such as 消息：136****0427成功借款12300元。 */
    @Test
    public void flipperMainPrintsTenMessages() {
        String printed = run(() -> FlipperDataSource.main(null), "");
        // Amounts match only 0 or a multiple of 100 up to 99900: 12300 splits as 1, 23, 00.
        Matcher m = Pattern.compile("消息：(" + String.join("|", FlipperDataSource.startPhone)
                + ")\\*{4}\\d{4}成功借款(0|[1-9]\\d{0,2}00)元。").matcher(printed);
        int count = 0;
        while (m.find()) count++;
        assertEquals(10, count);
        // Split keeps the empty text before the first marker, so 11 pieces means exactly ten
        // markers, each one matched above.
        assertEquals(11, printed.split("消息：").length);
    }
}

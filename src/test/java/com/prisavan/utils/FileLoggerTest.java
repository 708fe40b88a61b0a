/*
 * Checks that FileLogger writes warn and error lines, but not info, to a per-day file named
 * yyyyMMdd.txt under "ytklog" in the app's external files dir. Writing also trims the dated files
 * down to the newest fifteen.
 */
package com.prisavan.utils;

import static org.junit.Assert.*;

import com.prisavan.Fixtures;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileLoggerTest {
    /**
     * The same folder the logger writes into.
     */
    private final File dir = new File(Fixtures.app().getExternalFilesDir(""), "ytklog");

    @Test
    public void warnAndErrorLinesLandInTheDaysFile() throws Exception {
        FileLogger.warn("Tag", "first");
        FileLogger.error("Tag", "second");
        FileLogger.info("Tag", "not written");
        File today = new File(dir, new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".txt");
        List<String> lines = Files.readAllLines(today.toPath(), StandardCharsets.UTF_8);
        assertEquals(2, lines.size());
        // Only the line endings are checked, since each line starts with a prefix the test does
        // not compare.
        assertTrue(lines.get(0).endsWith(" warn的日志 Tag first"));
        assertTrue(lines.get(1).endsWith(" error的日志 Tag second"));
    }

    @Test
    public void onlyTheNewestFifteenLogFilesStay() throws Exception {
        dir.mkdirs();
        // Seventeen dated files plus today's file from warn make 18 .txt files; keeping fifteen
        // removes the three oldest, 01 to 03. The non-dated notes.log is kept, for 16 names in
        // all.
        for (int day = 1; day <= 17; day++) {
            new File(dir, String.format("200001%02d.txt", day)).createNewFile();
        }
        new File(dir, "notes.log").createNewFile();
        FileLogger.warn("Tag", "trim");
        List<String> names = Arrays.asList(dir.list());
        assertEquals(16, names.size());
        assertFalse(names.contains("20000101.txt"));
        assertFalse(names.contains("20000102.txt"));
        assertFalse(names.contains("20000103.txt"));
        assertTrue(names.contains("20000104.txt"));
        assertTrue(names.contains("notes.log"));
    }
}

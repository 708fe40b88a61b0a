/*
 * Prints tagged messages to logcat when the enabled flag is set, and also appends warn and error
 * messages to a per-day text file whether or not that flag is set. Each file write picks a
 * subdirectory of the app's external files directory from the build's application id and stores it
 * in the shared static logSubdir. It then appends one timestamped line and prunes that directory
 * so only the 15 newest log files remain. The synchronized writeLog runs every file write, every
 * prune and every use of the two date formatters one at a time.
 */
package com.prisavan.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import com.bkquestionbank_teacher.BuildConfig;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class FileLogger {

    private static int logLimit = 5;

    private static String fileSuffix = ".txt";
    private static String logSubdir;

    /**
     * Both formatters are used only inside the synchronized writeLog, so they are never called
     * concurrently; timeFormat stamps each line and dateFormat gives the day's file name, in the
     * form yyyyMMdd followed by ".txt".
     */
    @SuppressLint({"SdCardPath", "SimpleDateFormat"})
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

    /**
     * Gates only the logcat calls; warn and error still reach writeLog when this is false.
     */
    public static boolean enabled;

    public static void verbose(String tag, String msg) {
        if (enabled) {
            Log.v(tag, TextUtils.isEmpty(msg) ? "msg is null" : msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (enabled) {
            Log.d(tag, TextUtils.isEmpty(msg) ? "msg is null" : msg);
        }
    }

    public static void info(String tag, String msg) {
        if (enabled) {
            Log.i(tag, TextUtils.isEmpty(msg) ? "msg is null" : msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (enabled) {
            if (TextUtils.isEmpty(msg)) {
                msg = "msg is null";
            }
            Log.w(tag, msg);
        }
        // When enabled is false the empty-message substitution above is skipped, so the file gets
        // msg exactly as passed, and string concatenation writes a null as the text "null".
        writeLog("warn的日志", tag, msg);
    }

    public static void error(String tag, String msg) {
        if (enabled) {
            if (TextUtils.isEmpty(msg)) {
                msg = "msg is null";
            }
            Log.e(tag, msg);
        }

        writeLog("error的日志", tag, msg);
    }

    private static synchronized void writeLog(String opt, String tag, String msg) {
        Date now = new Date();
        String date = dateFormat.format(now);
        String time = timeFormat.format(now);
        // Each entry is one space-separated line: timestamp, level label, tag, then message.
        String finalLog = time + " " + opt + " " + tag + " " + msg;
        // 按应用包名选择日志目录
        switch (BuildConfig.APPLICATION_ID) {
            case "com.prisavan_fire":
                logSubdir = "/firelog/";
                break;
            case "com.prisavan_junioraccountant":
                logSubdir = "/junioraccountantlog/";
                break;
            case "com.prisavan_security":
                logSubdir = "/securitylog/";
                break;
            case "com.prisavan_abuilding":
                logSubdir = "/abuildinglog/";
                break;
            case "com.prisavan_registaccountant":
                logSubdir = "/registaccountantlog/";
                break;
            case "com.prisavan_erjian":
                logSubdir = "/erjianlog/";
                break;
            case "com.prisavan_teacher":
                logSubdir = "/teacherlog/";
                break;
            case "com.prisavan_institute":
                logSubdir = "/institutelog/";
                break;
            case "com.prisavan_meconomist":
                logSubdir = "/meconomistlog/";
                break;
            case "com.prisavan_maccounting":
                logSubdir = "/maccountinglog/";
                break;
            case "com.prisavan_bank":
                logSubdir = "/banklog/";
                break;
            case "com.prisavan_futures":
                logSubdir = "/futureslog/";
                break;
            case "com.prisavan_bankrecruit":
                logSubdir = "/bankrecruitlog/";
                break;
            case "bcom.prisavan_health":
                logSubdir = "/healthlog/";
                break;
            case "cn.manufacturing_cost":
                logSubdir = "/costlog/";
                break;
            case "bkw_fire_control":
                logSubdir = "/controllog/";
                break;
            case "com.bkquestionbank_abuilding":
                logSubdir = "/bktkabuilding/";
                break;
            case "cn.bkw_cpa":
                logSubdir = "/bktkcpa/";
                break;
            case "cn.bkw_fire_control":
                logSubdir = "/bkcontrol/";
                break;
            case "com.prisavan_abuildingtfw":
                logSubdir = "/abuildingtfw/";
                break;
            case "com.cqwgquestionbank_firetfw":
                logSubdir = "/firetfw/";
                break;
            case "com.prisavan_registaccountanttfw":
                logSubdir = "/registaccountanttfw/";
                break;
            // Application ids not listed share this default folder; logSubdir is overwritten on
            // every call, and trimOldLogs reads it, so it must be set before the trim at the end.
            default:
                logSubdir = "/ytklog/";
                break;
        }
        // The day's file lives at the external files directory plus logSubdir, and the folder is
        // created on the first write if it does not exist.
        String dirPath = org.xutils.x.app().getExternalFilesDir("") + logSubdir;
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        //读取当天的日志文件
        File file = new File(dirPath, date + fileSuffix);
        // Closing the BufferedWriter flushes the line; both writers close on the error path too.
        try (FileWriter fileWriter = new FileWriter(file, true);
             BufferedWriter out = new BufferedWriter(fileWriter)) {
            //写文件
            out.write(finalLog);
            // Writes the platform line separator, so each call adds exactly one line to the day's
            // file.
            out.newLine();
        } catch (IOException e) {
            // A failed write is only printed, and trimming still runs afterwards.
            e.printStackTrace();
        }
        // Runs inside the same lock as the write, after logSubdir has been set for this call.
        trimOldLogs();
    }


    /**
     * 只保留最新的15个日志文件
     */
    private static void trimOldLogs() {
        // Rebuilds the same path as writeLog from the shared logSubdir instead of taking it as a
        // parameter, so it depends on writeLog having set that field first.
        String dirPath = org.xutils.x.app().getExternalFilesDir("") + logSubdir;
        File dir = new File(dirPath);
        if (dir.isDirectory()) {
            File file;
            File[] files = dir.listFiles();

            List<String> logs = new ArrayList<String>();
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    file = files[i];
                    String logName = file.getName();
                    if (logName != null && logName.length() > 0) {
                        // Any .txt file in the folder counts toward the limit, not only the
                        // date-named ones.
                        if (logName.endsWith(fileSuffix)) {
                            logs.add(logName);
                        }
                    }
                }
            }
            // 按文件名（日期）排序，最旧的在前
            if (logs.size() > 0) {
                // Date-named files all have eight digits, so alphabetical order matches
                // chronological order.
                Collections.sort(logs);
                // With 17 files the bound is 2, so indices 0 and 1, the two oldest, are deleted;
                // with 15 or fewer the bound is zero or negative and nothing is deleted.
                for (int i = 0; i < logs.size() - 15; i++) {
                    String name = logs.get(i);
                    File logFile = new File(dir, name);
                    logFile.delete();
                }
            }
        }
    }

}

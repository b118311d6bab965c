/*
 * Progress sums, for each file name in the server folder, that file's length there and in the
 * app's files folder, so an uncopied file counts as zero bytes and isDownloadFinished holds once
 * the sums match. A closed flag in the app's SharedPreferences makes singleFileDownload return
 * without copying; progress and update answers reach the handler as its only argument.
 */
package com.excelliance.lebianapi;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Small working replacement for the hot-update SDK, whose update server can't be had: the folder
 * named by the system property lebian.server stands in for the server, and its files are
 * downloaded (copied) into the app's files folder.
 */
public class LebianApi {

    private static final String TAG = "LebianApi";

    private static File server() {
        return new File(System.getProperty("lebian.server", "lebian-server"));
    }

    private static String[] serverFiles() {
        String[] names = server().list();
        return names == null ? new String[0] : names;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
    }

    private static void answer(InvocationHandler handler, int result) {
        try {
            handler.invoke(null, null, new Object[]{result});
        } catch (Throwable e) {
            Log.e(TAG, e.toString());
        }
    }

    /** The bytes that the server's files take in the given folder. */
    private static long serverFilesSize(File folder) {
        long size = 0;
        for (String name : serverFiles()) {
            size += new File(folder, name).length();
        }
        return size;
    }

    public static long getTotalSize(Context context) {
        return serverFilesSize(server());
    }

    public static long getCurrentDlSize(Context context) {
        return serverFilesSize(context.getFilesDir());
    }

    public static void downloadFullRes(Context context) {
        for (String name : serverFiles()) {
            if (!new File(context.getFilesDir(), name).exists()) {
                singleFileDownload(context, name);
            }
        }
    }

    public static void singleFileDownload(Context context, String path) {
        if (prefs(context).getBoolean("closed", false)) {
            Log.i(TAG, "download closed: " + path);
            return;
        }
        File target = new File(context.getFilesDir(), path);
        try {
            target.getParentFile().mkdirs();
            Files.copy(new File(server(), path).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            Log.e(TAG, "download " + path + ": " + e);
        }
    }

    public static void openDownload(Context context) {
        prefs(context).edit().putBoolean("closed", false).apply();
    }

    public static void closeDownload(Context context) {
        prefs(context).edit().putBoolean("closed", true).apply();
    }

    public static boolean isDownloadFinished(Context context) {
        return getCurrentDlSize(context) == getTotalSize(context);
    }

    public static boolean isSmallPkg(Context context) {
        return !isDownloadFinished(context);
    }

    public static void getDownloadProportion(Context context, InvocationHandler handler) {
        long total = getTotalSize(context);
        answer(handler, total == 0 ? 100 : (int) (getCurrentDlSize(context) * 100 / total));
    }

    public static void queryUpdate(Context context, InvocationHandler handler, Object extra) {
        answer(handler, isDownloadFinished(context) ? 0 : 1);
    }

    public static PackageInfo getHostPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static void afterUpdate() {
        Log.i(TAG, "afterUpdate: downloads go to the files folder");
    }

    public static void twiceLoad(Context context) {
        Log.i(TAG, "twiceLoad " + context.getFilesDir());
    }
}

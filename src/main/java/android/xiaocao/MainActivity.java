/*
 * Lets a Flutter UI drive a bundled adb client over a method channel, so the phone can pair with,
 * connect to and control a TV, and can also list, install, copy and delete APK files. Each channel
 * call goes through handleMethodCall, which dispatches by name and reports each result as a map
 * holding a status and a message. Every adb command spawns the executable chosen by
 * resolveAdbBinary, with app-owned HOME, temp folders and server port. Device commands target the
 * serial held in cachedSerial, which connectDevice and resolveSerial keep current. Logcat capture
 * runs on a worker thread; the other calls block the platform thread.
 */
package android.xiaocao;

import adb.AdbBinary;
import adb.AdbResult;
import adb.ApkRef;
import adb.FileUtils;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.TuplesKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.io.ConstantsKt;
import kotlin.io.FilesKt;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.SequencesKt;
import kotlin.text.StringsKt;

public final class MainActivity extends FlutterActivity {
    private final String logTag = "YecaoAdb";
    private final String channelName = "android.xiaocao/adb";
    /**
     * This port is passed both as -P and as ANDROID_ADB_SERVER_PORT, so the client and any server
     * it starts use the same port.
     */
    private final String adbPort = "15039";
    /**
     * This value is written to the version file beside an extracted adb. A mismatch makes
     * resolveAdbBinary copy the asset again.
     */
    private final String nativeVersion = "20260616-native-2";

    /**
     * Serial picked by connect or resolveSerial. It is cleared on disconnect, before every
     * connect, and whenever adb no longer lists it as ready. Volatile because logcat and
     * dumpLogcat resolve it on a background thread while connect and disconnect run on the
     * platform thread.
     */
    private volatile String cachedSerial;

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        Intrinsics.checkNotNullParameter(flutterEngine, "flutterEngine");
        super.configureFlutterEngine(flutterEngine);
        // The handler runs on the platform thread for each call on this channel and forwards to
        // handleMethodCall.
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), channelName).setMethodCallHandler((call, result) -> handleMethodCall(this, call, result));
    }

    /**
     * Static bridge that lets DumpSupplier reach the private dumpCurrentLogcat method.
     */
    public static final Map dumpLogcatResult(MainActivity activity) {
        return activity.dumpCurrentLogcat();
    }

    /**
     * Static bridge that lets LogcatSupplier reach the private currentLogcat method.
     */
    public static final Map currentLogcatResult(MainActivity activity) {
        return activity.currentLogcat();
    }

    /**
     * Dispatch first compares String.hashCode and then equals, so a hash collision cannot select
     * the wrong branch. A missing string argument becomes "", which each callee rejects with a
     * failed map. An Exception thrown by any branch is caught below and reported as a failed map
     * instead of a channel error.
     */
    private static void handleMethodCall(MainActivity activity, MethodCall call, MethodChannel.Result result) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(result, "result");
        try {
            String method = call.method;
            if (method != null) {
                int hashCode = method.hashCode();
                if (hashCode == -1805160171) {
                    if (method.equals("latestApk")) {
                        result.success(activity.latestApk());
                        return;
                    }
                } else if (hashCode == 530405532) {
                    if (method.equals("disconnect")) {
                        // adb's result is not inspected here, and the cached serial is dropped so
                        // later calls resolve the device again.
                        activity.runAdb(CollectionsKt.listOf("disconnect"), 12L);
                        activity.cachedSerial = null;
                        result.success(null);
                        return;
                    }
                } else if (hashCode == 899494691) {
                    if (method.equals("sendKeyEvent")) {
                        Number number = (Integer) call.argument("keyCode");
                        // A missing keyCode becomes 0, which sendRemoteKey rejects.
                        result.success(activity.sendRemoteKey((number == null ? 0 : number).intValue()));
                        return;
                    }
                } else if (hashCode == 950531227) {
                    if (method.equals("installRemoteApk")) {
                        String path = (String) call.argument("path");
                        result.success(activity.installRemoteApk(path == null ? "" : path));
                        return;
                    }
                } else if (hashCode == 951351530) {
                    if (method.equals("connect")) {
                        String host = (String) call.argument("host");
                        if (host == null) {
                            host = "";
                        }
                        Number number = (Integer) call.argument("port");
                        // The port defaults to 5555 when the caller sends none.
                        int port = (number == null ? 5555 : number).intValue();
                        result.success(activity.connectDevice(host, port));
                        return;
                    }
                } else if (hashCode == 1345089429) {
                    if (method.equals("listApks")) {
                        result.success(activity.listApks());
                        return;
                    }
                } else if (hashCode == 3433178) {
                    if (method.equals("pair")) {
                        String host = (String) call.argument("host");
                        if (host == null) {
                            host = "";
                        }
                        Number number = (Integer) call.argument("port");
                        // The pairing port defaults to 0, so pairDevice fails unless the caller
                        // supplies one.
                        int port = (number == null ? 0 : number).intValue();
                        String code = (String) call.argument("code");
                        if (code == null) {
                            code = "";
                        }
                        result.success(activity.pairDevice(host, port, code));
                        return;
                    }
                } else if (hashCode == 89007468) {
                    if (method.equals("installLocalApk")) {
                        String path = (String) call.argument("path");
                        result.success(activity.installLocalApk(path == null ? "" : path));
                        return;
                    }
                } else if (hashCode == -938150361) {
                    if (method.equals("getApkDirectory")) {
                        result.success(activity.internalApkDir().getAbsolutePath());
                        return;
                    }
                } else if (hashCode == -358737807) {
                    if (method.equals("deleteApk")) {
                        String path = (String) call.argument("path");
                        result.success(activity.deleteApk(path == null ? "" : path));
                        return;
                    }
                } else if (hashCode == -1660009527) {
                    if (method.equals("copyApkToDownloads")) {
                        String path = (String) call.argument("path");
                        result.success(activity.copyApkToDownloads(path == null ? "" : path));
                        return;
                    }
                } else if (hashCode == -1790846273) {
                    if (method.equals("clearLogcat")) {
                        result.success(activity.clearLogcat());
                        return;
                    }
                } else if (hashCode == -1097341422) {
                    if (method.equals("logcat")) {
                        // Logcat capture blocks on adb for up to minutes, so these two calls
                        // answer from a worker thread through runInBackground.
                        activity.runInBackground(result, new LogcatSupplier(activity));
                        return;
                    }
                } else if (hashCode == 395167014 && method.equals("dumpLogcat")) {
                    activity.runInBackground(result, new DumpSupplier(activity));
                    return;
                }
            }
            // Reached both for a null method name and for names that match no branch.
            result.notImplemented();
        } catch (Exception e) {
            // Failures are sent through success with status "failed", so the Dart side handles a
            // single result shape.
            result.success(MapsKt.mapOf(TuplesKt.to("status", "failed"), TuplesKt.to("message", e.getMessage() == null ? "ADB 操作失败" : e.getMessage())));
        }
    }

    /**
     * Returns one list: app-private APKs newest first, tagged source "internal", followed by the
     * entries from listDownloadApks. Each entry has name, path, size, modified time in epoch
     * milliseconds, source, and an icon path or "".
     */
    private List listApks() throws IOException, NoSuchAlgorithmException {
        File internalDir = internalApkDir();
        File[] internalFiles = internalDir.listFiles((file) -> isInternalApk(file));
        // A null listing from an unreadable or missing folder is treated as an empty list.
        Iterable internal = internalFiles == null ? CollectionsKt.emptyList() : ArraysKt.sortedWith(internalFiles, new ModifiedDescComparator());
        List internalList = new ArrayList();
        for (Object objApk : internal) {
            File apk = (File) objApk;
            // The icon cache key includes the modification time, so a replaced file gets a freshly
            // extracted icon.
            String iconPath = extractIconForFile(apk);
            internalList.add(MapsKt.mapOf(TuplesKt.to("name", apk.getName()), TuplesKt.to("path", apk.getAbsolutePath()), TuplesKt.to("size", apk.length()), TuplesKt.to("modified", apk.lastModified()), TuplesKt.to("source", "internal"), TuplesKt.to("iconPath", iconPath == null ? "" : iconPath)));
        }
        List downloadList = listDownloadApks();
        return CollectionsKt.plus(internalList, downloadList);
    }

    private List listDownloadApks() throws IOException, NoSuchAlgorithmException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Uri collection = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
            Intrinsics.checkNotNullExpressionValue(collection, "EXTERNAL_CONTENT_URI");
            String[] projection = {"_id", "_display_name", "_size", "date_modified"};
            List apks = new ArrayList();
            // The query is sorted newest first. The LIKE filter only narrows the rows; the name is
            // still checked below.
            Cursor cursor = getContentResolver().query(collection, projection, "_display_name LIKE ?", new String[]{"%.apk"}, "date_modified DESC");
            if (cursor != null) {
                Throwable cursorCause = null;
                try {
                    int idColumn = cursor.getColumnIndexOrThrow("_id");
                    int nameColumn = cursor.getColumnIndexOrThrow("_display_name");
                    int sizeColumn = cursor.getColumnIndexOrThrow("_size");
                    int modifiedColumn = cursor.getColumnIndexOrThrow("date_modified");
                    while (cursor.moveToNext()) {
                        String name = cursor.getString(nameColumn);
                        if (name == null) {
                            name = "";
                        }
                        // A null display name becomes "" and is skipped by this case-insensitive
                        // check.
                        if (!StringsKt.endsWith(name, ".apk", true)) {
                            continue;
                        }
                        long id = cursor.getLong(idColumn);
                        // The item URI is the collection URI with the row id appended, e.g. id 42
                        // gives ".../42". This string is what resolveApkRef later receives as the
                        // path.
                        Uri apkUri = Uri.withAppendedPath(collection, String.valueOf(id));
                        long size = cursor.getLong(sizeColumn);
                        // date_modified is in seconds; multiplying by 1000 matches the
                        // milliseconds that File.lastModified gives for the other entries, e.g.
                        // 1000 s becomes 1000000 ms.
                        long modified = cursor.getLong(modifiedColumn) * 1000L;
                        // The APK is copied into the cache to read its icon. A failure gives null,
                        // which is stored as "".
                        String iconPath = extractIconFromUri(apkUri, name);
                        apks.add(MapsKt.mapOf(TuplesKt.to("name", name), TuplesKt.to("path", apkUri.toString()), TuplesKt.to("size", size), TuplesKt.to("modified", modified), TuplesKt.to("source", "downloads"), TuplesKt.to("iconPath", iconPath == null ? "" : iconPath)));
                    }
                } catch (Throwable thrown) {
                    cursorCause = thrown;
                    throw thrown;
                } finally {
                    // Closes the cursor whether the loop finishes or throws. A close failure is
                    // attached to the original throwable rather than replacing it.
                    CloseableKt.closeFinally(cursor, cursorCause);
                }
            }
            return apks;
        }
        File downloadDir = downloadsDir();
        // The pre-Android 10 path uses plain file listing and the same newest-first order as the
        // internal list.
        File[] apkFiles = downloadDir.listFiles((file) -> isDownloadApk(file));
        Iterable apks = apkFiles == null ? CollectionsKt.emptyList() : ArraysKt.sortedWith(apkFiles, new DownloadNewestComparator());
        List list = new ArrayList();
        for (Object objApk : apks) {
            File apk = (File) objApk;
            String iconPath = extractIconForFile(apk);
            list.add(MapsKt.mapOf(TuplesKt.to("name", apk.getName()), TuplesKt.to("path", apk.getAbsolutePath()), TuplesKt.to("size", apk.length()), TuplesKt.to("modified", apk.lastModified()), TuplesKt.to("source", "downloads"), TuplesKt.to("iconPath", iconPath == null ? "" : iconPath)));
        }
        return list;
    }

    /**
     * Returns status "apkFound" with the name and absolute path of the newest APK in the app's own
     * folder. When the folder has no APK or cannot be listed, it returns a failed map.
     */
    private Map latestApk() {
        File internalDir = internalApkDir();
        File[] fileArray = internalDir.listFiles((file) -> isApkFile(file));
        File apk = null;
        if (fileArray != null && fileArray.length != 0) {
            // Keep the first file with the newest modification time.
            apk = fileArray[0];
            long newestModified = apk.lastModified();
            for (int index = 1; index < fileArray.length; index++) {
                File candidate = fileArray[index];
                long modified = candidate.lastModified();
                // Only a strictly newer time replaces the pick, e.g. times 5, 9, 9 select the
                // second file.
                if (newestModified < modified) {
                    apk = candidate;
                    newestModified = modified;
                }
            }
        }
        return apk == null ? errorResult("本地没有找到APK，要不要试试用口令下载一个应用") : MapsKt.mapOf(TuplesKt.to("status", "apkFound"), TuplesKt.to("message", apk.getName()), TuplesKt.to("path", apk.getAbsolutePath()), TuplesKt.to("name", apk.getName()));
    }

    /**
     * Clears the TV's log buffer with `logcat -c` under an 8-second limit, so a later dump holds
     * only lines written after this point. A non-zero exit reports adb's trimmed output, or a
     * default text when that is blank.
     */
    private Map clearLogcat() {
        String serial = resolveSerial();
        // Null when the cached serial is not ready and adb does not list exactly one ready device.
        if (serial == null) {
            return errorResult("请先连接电视机");
        }

        Log.i(logTag, "clearLogcat start serial=" + serial);
        AdbResult result = runAdbForSerial(serial, CollectionsKt.listOf("shell", "logcat", "-c"), 8L);
        if (result.exitCode() != 0) {
            Log.i(logTag, "clearLogcat failed exit=" + result.exitCode() + " output=" + result.output());
            String message = StringsKt.trim(result.output()).toString();
            return errorResult(StringsKt.isBlank(message) ? "清空日志失败" : message);
        }
        Log.i(logTag, "clearLogcat done serial=" + serial);
        return MapsKt.mapOf(TuplesKt.to("status", "logCleared"), TuplesKt.to("message", "已清空日志，请在电视上复现错误"));
    }

    /**
     * Same steps as dumpCurrentLogcat; this one backs the logcat channel method.
     */
    private Map currentLogcat() {
        String serial = resolveSerial();
        if (serial == null) {
            return errorResult("请先连接电视机");
        }
        return dumpLogcatToFile(serial);
    }

    private Map dumpCurrentLogcat() {
        String serial = resolveSerial();
        if (serial == null) {
            return errorResult("请先连接电视机");
        }
        return dumpLogcatToFile(serial);
    }

    /**
     * Writes `logcat -v time -d` (time-stamped, dump and exit) straight into
     * files/logs/tv-log-<millis>.log. On success it returns status "logCaptured" with the byte
     * count, path and file name.
     */
    private Map dumpLogcatToFile(String serial) {
        long timestamp = System.currentTimeMillis();
        File outFile = new File(logDirectory(), "tv-log-" + timestamp + ".log");
        Log.i(logTag, "dumpLogcat start serial=" + serial + " local=" + outFile.getAbsolutePath());
        // Standard output goes to the file, so a large log never passes through a string in this
        // process. The limit is 180 seconds, compared with 8 for the other shell commands.
        AdbResult result = runAdbToFileForSerial(serial, CollectionsKt.listOf("shell", "logcat", "-v", "time", "-d"), outFile, 180L);
        Log.i(logTag, "dumpLogcat stdout export exit=" + result.exitCode());
        if (result.exitCode() != 0) {
            // Here the output holds only stderr text, because stdout went to the file.
            String message = StringsKt.trim(result.output()).toString();
            return errorResult(StringsKt.isBlank(message) ? "ADB 日志导出失败" : message);
        }
        // A zero exit that leaves a missing or empty file still counts as a failure.
        if (!outFile.exists() || outFile.length() <= 0L) {
            return errorResult("日志文件为空，请重新抓取");
        }
        long bytes = outFile.length();
        Log.i(logTag, "dumpLogcat done bytes=" + bytes + " path=" + outFile.getAbsolutePath());
        return MapsKt.mapOf(TuplesKt.to("status", "logCaptured"), TuplesKt.to("message", "已抓取全量日志，大小 " + bytes + " 字节"), TuplesKt.to("path", outFile.getAbsolutePath()), TuplesKt.to("name", outFile.getName()));
    }

    /**
     * Runs `adb pair host:port code` under a 30-second limit. Success needs exit code 0 and the
     * lowercased output mentioning "paired"; the trimmed output then becomes the message.
     */
    private Map pairDevice(String host, int port, String code) {
        // A blank host, a non-positive port or a blank code fails before adb is run.
        if (StringsKt.isBlank(host) || port <= 0 || StringsKt.isBlank(code)) {
            return errorResult("请输入正确的配对信息");
        }
        AdbResult result = runAdb(CollectionsKt.listOf("pair", host + ":" + port, code), 30L);
        String normalized = result.output().toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(normalized, "this as java.lang.String).toLowerCase(Locale.ROOT)");
        if (result.exitCode() != 0 || (!StringsKt.contains(normalized, "successfully paired", false) && !StringsKt.contains(normalized, "paired", false))) {
            String message = StringsKt.trim(result.output()).toString();
            return errorResult(StringsKt.isBlank(message) ? "ADB 配对失败" : message);
        }
        return MapsKt.mapOf(TuplesKt.to("status", "paired"), TuplesKt.to("message", StringsKt.trim(result.output()).toString()));
    }

    /**
     * Sends one key press to the TV through `adb shell input keyevent`, with the code passed as
     * its decimal string, e.g. 3 becomes "3". Codes of 0 or below are rejected before any device
     * lookup.
     */
    private Map sendRemoteKey(int keyCode) {
        if (keyCode <= 0) {
            return errorResult("遥控器按键无效");
        }
        String serial = resolveSerial();
        if (serial == null) {
            return errorResult("请先连接电视机");
        }
        AdbResult result = runAdbForSerial(serial, CollectionsKt.listOf("shell", "input", "keyevent", String.valueOf(keyCode)), 8L);
        Log.i(logTag, "sendKeyEvent serial=" + serial + " keyCode=" + keyCode + " exit=" + result.exitCode() + " output=" + StringsKt.trim(result.output()).toString());
        if (result.exitCode() != 0) {
            String message = StringsKt.trim(result.output()).toString();
            return errorResult(StringsKt.isBlank(message) ? "遥控器按键发送失败" : message);
        }
        return MapsKt.mapOf(TuplesKt.to("status", "keySent"), TuplesKt.to("message", "按键已发送"));
    }

    /**
     * Drops any existing connection, then runs `adb connect` and sorts the reply by its lowercased
     * text. A "connected" reply counts only if the target shows up as a ready device within 4
     * seconds; otherwise the user is asked to allow debugging on the TV. Replies mentioning "pair"
     * return status "pairingRequired" instead of "failed", and authentication replies get their
     * own default text.
     */
    private Map connectDevice(String host, int port) throws InterruptedException {
        if (StringsKt.isBlank(host)) {
            return errorResult("请输入电视 IP");
        }
        // The target, e.g. host "tv" with port 5555 gives "tv:5555", is also the serial that `adb
        // devices` lists, so waitForSerial can search for it directly.
        String target = host + ":" + port;
        // `adb disconnect` with no target closes every adb connection, and the cache is cleared
        // before connecting, so a failed connect leaves no stale serial.
        runAdb(CollectionsKt.listOf("disconnect"), 5L);
        cachedSerial = null;
        AdbResult result = runAdb(CollectionsKt.listOf("connect", target), 25L);
        String normalized = result.output().toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(normalized, "this as java.lang.String).toLowerCase(Locale.ROOT)");
        String message;
        // An exit code of 0 alone is not enough; the output must also contain "connected".
        if (result.exitCode() == 0 && StringsKt.contains(normalized, "connected", false)) {
            String connected = waitForSerial(target, 4000L);
            if (connected != null) {
                cachedSerial = connected;
                return MapsKt.mapOf(TuplesKt.to("status", "connected"), TuplesKt.to("message", StringsKt.trim(result.output()).toString()));
            }
            cachedSerial = null;
            message = "电视 ADB 尚未授权或未就绪，请在电视上允许调试后重试";
        } else if (StringsKt.contains(normalized, "pair", false)) {
            String trimmed = StringsKt.trim(result.output()).toString();
            String text = StringsKt.isBlank(trimmed) ? "需要先在电视或另一台安卓设备的无线调试页面完成配对" : trimmed;
            return MapsKt.mapOf(TuplesKt.to("status", "pairingRequired"), TuplesKt.to("message", text));
        } else if (StringsKt.contains(normalized, "failed to authenticate", false) || StringsKt.contains(normalized, "authentication", false) || StringsKt.contains(normalized, "unauthorized", false)) {
            String trimmed = StringsKt.trim(result.output()).toString();
            message = StringsKt.isBlank(trimmed) ? "连接被拒绝。请查看电视屏幕，允许 ADB 调试授权后重试。" : trimmed;
        } else {
            String trimmed = StringsKt.trim(result.output()).toString();
            message = StringsKt.isBlank(trimmed) ? "ADB 连接失败" : trimmed;
        }

        return errorResult(message);
    }

    /**
     * Polls every 250 ms until the target is listed as ready, using elapsedRealtime so clock
     * changes don't move the deadline. A 4000 ms timeout allows about 16 checks, and each check
     * also spawns `adb devices`, so the real wait can run past the timeout.
     */
    private String waitForSerial(String target, long timeoutMs) throws InterruptedException {
        long deadline = SystemClock.elapsedRealtime() + timeoutMs;
        while (SystemClock.elapsedRealtime() <= deadline) {
            if (isSerialConnected(target)) {
                return target;
            }
            Thread.sleep(250L);
        }
        return null;
    }

    /**
     * Runs block on a new thread and hands its map back through runOnUiThread, because a
     * MethodChannel.Result is answered on the main thread. An Exception from block becomes a
     * failed map, so the call still gets one reply.
     */
    private void runInBackground(MethodChannel.Result result, Function0 block) {
        new Thread(() -> {
            Map response;
            try {
                response = (Map) block.invoke();
            } catch (Exception e) {
                response = errorResult(e.getMessage() == null ? "ADB 操作失败" : e.getMessage());
            }
            runOnUiThread(deliverResult(result, response));
        }).start();
    }

    /**
     * Wraps the result and the response in a Runnable for runOnUiThread.
     */
    private static Runnable deliverResult(final MethodChannel.Result result, final Map response) {
        return () -> result.success(response);
    }

    /**
     * Opens the system package installer on this phone for a checked APK. On Android 8 and later,
     * if this app may not install unknown apps, it opens that settings page for this package and
     * returns failed, so the user must tap install again. File paths are turned into FileProvider
     * URIs with authority "<package>.fileprovider", content URIs are used as they are, and the
     * installer is granted read access.
     */
    private Map installLocalApk(String path) {
        ApkRef apk = resolveApkRef(path);
        if (apk == null) {
            return errorResult("本地 APK 不存在");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !getPackageManager().canRequestPackageInstalls()) {
            Intent intent = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", Uri.parse("package:" + getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Intrinsics.checkNotNullExpressionValue(intent, "Intent(\n                …t.FLAG_ACTIVITY_NEW_TASK)");
            startActivity(intent);
            return errorResult("请允许安装未知应用后，再点击应用安装");
        }
        Uri uri = apk.uri();
        if (uri == null) {
            String authority = getPackageName() + ".fileprovider";
            File apkFile = apk.file();
            if (apkFile == null) {
                return errorResult("本地 APK 不存在");
            }
            uri = FileProvider.getUriForFile(this, authority, apkFile);
        }
        Intent intent = new Intent("android.intent.action.VIEW").setDataAndType(uri, "application/vnd.android.package-archive").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intrinsics.checkNotNullExpressionValue(intent, "Intent(Intent.ACTION_VIE…RANT_READ_URI_PERMISSION)");
        startActivity(intent);
        return MapsKt.mapOf(TuplesKt.to("status", "installStarted"), TuplesKt.to("message", "已打开系统安装器：" + apk.name()));
    }

    /**
     * Installs an APK on the TV with `adb install -r`, which replaces an app already installed
     * there. Content URIs are first copied into the cache, because adb is given a file path. The
     * limit is 120 seconds, and success needs both exit code 0 and "success" in the lowercased
     * output.
     */
    private Map installRemoteApk(String path) throws FileNotFoundException {
        ApkRef apk = resolveApkRef(path);
        if (apk == null) {
            return errorResult("本地 APK 不存在");
        }
        String serial = resolveSerial();
        if (serial == null) {
            return errorResult("请先连接电视机");
        }
        File apkFile = apk.file();
        if (apkFile == null) {
            Uri uri = apk.uri();
            if (uri == null) {
                return errorResult("本地 APK 不存在");
            }
            apkFile = stageUriToCache(uri, apk.name());
        }
        AdbResult result = runAdbForSerial(serial, CollectionsKt.listOf("install", "-r", apkFile.getAbsolutePath()), 120L);
        String output = StringsKt.trim(result.output()).toString();
        Log.i(logTag, "installRemoteApk serial=" + serial + " exit=" + result.exitCode() + " output=" + output);
        if (result.exitCode() != 0) {
            return errorResult(StringsKt.isBlank(output) ? "电视推送安装失败" : output);
        }
        String normalized = output.toLowerCase(Locale.ROOT);
        if (!StringsKt.contains(normalized, "success", false)) {
            return errorResult(StringsKt.isBlank(output) ? "电视推送安装失败" : output);
        }
        return MapsKt.mapOf(TuplesKt.to("status", "installed"), TuplesKt.to("message", "已推送安装到电视：" + apk.name()));
    }

    /**
     * Copies the URI's bytes to cache/adb-install/<name> and returns that file; an older file with
     * the same name is overwritten.
     */
    private File stageUriToCache(Uri uri, String name) throws FileNotFoundException {
        File stagedFile = new File(getCacheDir(), "adb-install/" + name);
        File parentDir = stagedFile.getParentFile();
        if (parentDir != null) {
            parentDir.mkdirs();
        }
        InputStream input = getContentResolver().openInputStream(uri);
        Throwable inputCause = null;
        try {
            FileOutputStream output = new FileOutputStream(stagedFile);
            Throwable outputCause = null;
            try {
                // Checked inside the output try block, so the output stream is still closed when
                // the input is missing.
                if (input == null) {
                    throw new IllegalArgumentException("无法读取 APK");
                }
                ByteStreamsKt.copyTo(input, output, ConstantsKt.DEFAULT_BUFFER_SIZE);
            } catch (Throwable thrown) {
                outputCause = thrown;
                throw thrown;
            } finally {
                CloseableKt.closeFinally(output, outputCause);
            }
        } catch (Throwable thrown) {
            inputCause = thrown;
            throw thrown;
        } finally {
            CloseableKt.closeFinally(input, inputCause);
        }
        return stagedFile;
    }

    /**
     * Content URIs are deleted through the resolver and count as deleted when at least one row is
     * removed. File paths are deleted directly; resolveApkRef has already limited them to the two
     * APK folders.
     */
    private Map deleteApk(String path) {
        ApkRef apk = resolveApkRef(path);
        if (apk == null) {
            return errorResult("本地 APK 不存在");
        }
        boolean deleted;
        if (apk.uri() != null) {
            deleted = getContentResolver().delete(apk.uri(), null, null) > 0;
        } else {
            File apkFile = apk.file();
            deleted = apkFile != null && apkFile.delete();
        }
        return deleted ? MapsKt.mapOf(TuplesKt.to("status", "deleted"), TuplesKt.to("message", "已删除：" + apk.name())) : errorResult("删除 APK 失败");
    }

    /**
     * Copies a file-backed APK into the public Downloads; content URIs are refused because the
     * source is read as a File. On Android 10 and later it inserts a pending MediaStore entry,
     * writes the bytes, then clears is_pending. Earlier versions write straight into the folder
     * and overwrite a file of the same name. Any Exception becomes a failed map.
     */
    private Map copyApkToDownloads(String path) {
        ApkRef apk = resolveApkRef(path);
        if (apk == null) {
            return errorResult("本地 APK 不存在");
        }
        File source = apk.file();
        if (source == null) {
            return errorResult("仅支持复制本地 APK");
        }
        String name = apk.name();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                values.put("_display_name", name);
                values.put("mime_type", "application/vnd.android.package-archive");
                values.put("relative_path", Environment.DIRECTORY_DOWNLOADS);
                // The entry is inserted as pending and is published only after both streams below
                // are closed.
                values.put("is_pending", 1);
                Uri uri = getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
                if (uri == null) {
                    return errorResult("无法写入系统下载目录");
                }
                OutputStream out = getContentResolver().openOutputStream(uri);
                if (out == null) {
                    return errorResult("无法写入系统下载目录");
                }
                Throwable outCause = null;
                try {
                    InputStream in = new FileInputStream(source);
                    Throwable inCause = null;
                    try {
                        ByteStreamsKt.copyTo(in, out, ConstantsKt.DEFAULT_BUFFER_SIZE);
                    } catch (Throwable thrown) {
                        inCause = thrown;
                        throw thrown;
                    } finally {
                        CloseableKt.closeFinally(in, inCause);
                    }
                } catch (Throwable thrown) {
                    outCause = thrown;
                    throw thrown;
                } finally {
                    CloseableKt.closeFinally(out, outCause);
                }
                // The entry stays hidden from other apps until it is no longer pending.
                ContentValues publishedValues = new ContentValues();
                publishedValues.put("is_pending", 0);
                getContentResolver().update(uri, publishedValues, null, null);
            } else {
                File targetDir = downloadsDir();
                // The public folder may not exist yet, so it is created before the target file is
                // opened.
                targetDir.mkdirs();
                File target = new File(targetDir, name);
                InputStream in = new FileInputStream(source);
                Throwable inCause = null;
                try {
                    FileOutputStream out = new FileOutputStream(target);
                    Throwable outCause = null;
                    try {
                        ByteStreamsKt.copyTo(in, out, ConstantsKt.DEFAULT_BUFFER_SIZE);
                    } catch (Throwable thrown) {
                        outCause = thrown;
                        throw thrown;
                    } finally {
                        CloseableKt.closeFinally(out, outCause);
                    }
                } catch (Throwable thrown) {
                    inCause = thrown;
                    throw thrown;
                } finally {
                    CloseableKt.closeFinally(in, inCause);
                }
            }
            return MapsKt.mapOf(TuplesKt.to("status", "copied"), TuplesKt.to("message", "已复制到系统下载目录"));
        } catch (Exception e) {
            return errorResult(e.getMessage() == null ? "复制到系统下载目录失败" : e.getMessage());
        }
    }

    /**
     * Every failure map is built here. The message is trimmed, and a blank message becomes a
     * generic adb failure text. A message containing both "/tmp/adb" and "no such file", ignoring
     * case, is replaced by a fixed hint about the temp folder. The recursive call ends because
     * that hint contains neither phrase.
     */
    private Map errorResult(String message) {
        String trimmed = StringsKt.trim(message).toString();
        if (StringsKt.contains(trimmed, "/tmp/adb", true) && StringsKt.contains(trimmed, "no such file", true)) {
            return errorResult("手机端 ADB 启动失败：临时目录不可用，请重新打开应用后再试");
        }
        if (StringsKt.isBlank(trimmed)) {
            trimmed = "ADB 操作失败";
        }

        return MapsKt.mapOf(TuplesKt.to("status", "failed"), TuplesKt.to("message", trimmed));
    }

    /**
     * Turns a path from Dart into an ApkRef holding a name and either a file or a URI. It returns
     * null for a blank path, a non-.apk name, an unreadable URI, or a file outside the allowed
     * folders. File paths are canonicalized first, so "../" segments and symlinks are resolved
     * before the folder check.
     */
    private ApkRef resolveApkRef(String path) {
        try {
            if (StringsKt.isBlank(path)) {
                return null;
            }
            if (StringsKt.startsWith(path, "content://", false)) {
                Uri uri = Uri.parse(path);
                Intrinsics.checkNotNullExpressionValue(uri, "uri");
                String name = queryDisplayName(uri);
                if (name == null) {
                    return null;
                }
                if (!StringsKt.endsWith(name, ".apk", true)) {
                    return null;
                }
                return new ApkRef(name, null, uri);
            }
            // Only files inside the app's APK folder or the public downloads folder are accepted.
            File file = new File(path);
            File internalDir = internalApkDir().getCanonicalFile();
            File downloadDir = downloadsDir().getCanonicalFile();
            File normalized = file.getCanonicalFile();
            String separator = File.separator;
            // The trailing separator stops sibling prefixes, e.g. ".../downloads/apks-old/x.apk"
            // does not match ".../downloads/apks".
            boolean inInternal = StringsKt.startsWith(normalized.getPath(), internalDir.getPath() + separator, false);
            boolean inDownloads = StringsKt.startsWith(normalized.getPath(), downloadDir.getPath() + separator, false);
            if (!inInternal && !inDownloads) {
                return null;
            }
            // The path must also name an existing regular file whose extension is apk in any
            // letter case.
            if (!normalized.isFile() || !StringsKt.equals(FilesKt.getExtension(normalized), "apk", true)) {
                return null;
            }
            return new ApkRef(normalized.getName(), normalized, null);
        } catch (Throwable thrown) {
            // Canonicalization can throw IOException; it is rethrown unchecked and reaches the
            // catch in handleMethodCall.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Reads column 0 of the first row. Returns null when the resolver gives no cursor or no rows,
     * and closes the cursor either way.
     */
    private String queryDisplayName(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, new String[]{"_display_name"}, null, null, null);
        if (cursor == null) {
            return null;
        }
        Throwable cursorCause = null;
        try {
            if (cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Throwable thrown) {
            cursorCause = thrown;
            throw thrown;
        } finally {
            CloseableKt.closeFinally(cursor, cursorCause);
        }

        return null;
    }

    /**
     * Copies each shared library under the assets folder adb/<abi>/lib into libDir, including
     * names ending in .so and versioned names such as "x.so.1". A destination that already exists
     * with non-zero size is skipped. Each copied file is given owner read permission.
     */
    private void extractNativeLibs(String abi, File libDir) throws IOException {
        AssetManager assets = getAssets();
        String assetLibDir = "adb/" + abi + "/lib";
        // list gives null or an empty array when the folder is absent; null becomes an empty list.
        String[] assetNames = assets.list(assetLibDir);
        List names;
        if (assetNames != null) {
            names = new ArrayList();
            for (String assetName : assetNames) {
                if (StringsKt.endsWith(assetName, ".so", false) || StringsKt.contains(assetName, ".so.", false)) {
                    names.add(assetName);
                }
            }
        } else {
            names = CollectionsKt.emptyList();
        }
        for (Object nameObj : names) {
            String name = (String) nameObj;
            File destination = new File(libDir, name);
            if (destination.exists() && destination.length() > 0L) {
                continue;
            }
            InputStream input = assets.open(assetLibDir + "/" + name);
            Throwable inputCause = null;
            try {
                FileOutputStream output = new FileOutputStream(destination);
                Throwable outputCause = null;
                try {
                    ByteStreamsKt.copyTo(input, output, ConstantsKt.DEFAULT_BUFFER_SIZE);
                } catch (Throwable thrown) {
                    outputCause = thrown;
                    throw thrown;
                } finally {
                    CloseableKt.closeFinally(output, outputCause);
                }
            } catch (Throwable thrown) {
                inputCause = thrown;
                throw thrown;
            } finally {
                CloseableKt.closeFinally(input, inputCause);
            }
            destination.setReadable(true, true);
        }
    }

    /**
     * Picks an adb executable and its LD_LIBRARY_PATH for the device's first supported ABI. It
     * prefers libadb_exec.so from the app's native library folder. Otherwise it reuses
     * files/adb-bin/<abi>/adb when the version file matches nativeVersion, or copies adb from
     * assets. The library path is always the native library folder, then the extracted lib folder,
     * joined by ":".
     */
    private AdbBinary resolveAdbBinary() throws IOException {
        String abi = ArraysKt.firstOrNull(Build.SUPPORTED_ABIS);
        if (abi == null) {
            throw new IllegalStateException("无法识别当前设备 ABI");
        }
        File nativeLibDir = new File(getApplicationInfo().nativeLibraryDir);

        File nativeAdb = new File(nativeLibDir, "libadb_exec.so");
        // On this branch adb runs from where the package installer placed it, and only the extra
        // libraries are copied into files.
        if (nativeAdb.exists() && nativeAdb.length() > 0L) {
            File extractedLibDir = new File(getFilesDir(), "adb-bin/" + abi + "/lib");
            extractedLibDir.mkdirs();
            extractNativeLibs(abi, extractedLibDir);
            return new AdbBinary(nativeAdb, nativeLibDir.getAbsolutePath() + ":" + extractedLibDir.getAbsolutePath());
        }

        File binDir = new File(getFilesDir(), "adb-bin/" + abi);
        binDir.mkdirs();

        File adb = new File(binDir, "adb");
        File versionFile = new File(binDir, "version");
        File libDir = new File(binDir, "lib");
        libDir.mkdirs();

        // A missing or empty binary, or a version mismatch, forces a fresh copy. On reuse the
        // executable bit is set again.
        if (adb.exists()
                && adb.length() > 0L
                && Intrinsics.areEqual(FileUtils.readTextOrNull(versionFile), nativeVersion)) {
            adb.setExecutable(true, true);
            extractNativeLibs(abi, libDir);
            return new AdbBinary(adb, nativeLibDir.getAbsolutePath() + ":" + libDir.getAbsolutePath());
        }

        String assetPath = "adb/" + abi + "/adb";
        AssetManager assets = getAssets();
        try {
            InputStream input = assets.open(assetPath);
            Throwable inputCause = null;
            try {
                FileOutputStream output = new FileOutputStream(adb);
                Throwable outputCause = null;
                try {
                    ByteStreamsKt.copyTo(input, output, ConstantsKt.DEFAULT_BUFFER_SIZE);
                } catch (Throwable thrown) {
                    outputCause = thrown;
                    throw thrown;
                } finally {
                    CloseableKt.closeFinally(output, outputCause);
                }
            } catch (Throwable thrown) {
                inputCause = thrown;
                throw thrown;
            } finally {
                CloseableKt.closeFinally(input, inputCause);
            }
        } catch (Exception e) {
            // Any failure opening or copying the asset becomes this error, which names the asset
            // path it expected.
            throw new IllegalStateException("ADB 可执行文件尚未打包，请先编译并放入 android/app/src/main/assets/" + assetPath);
        }

        adb.setReadable(true, true);
        adb.setExecutable(true, true);
        // The version is written only after a full copy, so an interrupted copy leaves a mismatch
        // and is redone on the next call.
        FilesKt.writeText(versionFile, nativeVersion, StandardCharsets.UTF_8);
        extractNativeLibs(abi, libDir);

        return new AdbBinary(adb, nativeLibDir.getAbsolutePath() + ":" + libDir.getAbsolutePath());
    }

    /**
     * Runs the chosen adb with the given arguments and returns its exit code and merged stdout and
     * stderr, with linker warnings removed. HOME, the key file, the temp variables, the server log
     * and the server port all point at app-owned paths, so adb and its server work inside the
     * app's storage. On timeout the process is killed and the result carries exit code 124 with
     * whatever output was read.
     */
    private AdbResult runAdb(List arguments, long timeoutSeconds) {
        try {
            AdbBinary adb = resolveAdbBinary();
            File home = new File(getFilesDir(), "adb-home");
            home.mkdirs();
            File tmp = new File(getCacheDir(), "adb-tmp");
            tmp.mkdirs();
            File serverLog = new File(tmp, "adb-server.log");
            File vendorKeyFile = new File(home, ".android/adbkey");
            File vendorKeyDir = vendorKeyFile.getParentFile();
            if (vendorKeyDir != null) {
                vendorKeyDir.mkdirs();
            }

            // For example, arguments [connect, tv:5555] become "adb -P 15039 connect tv:5555".
            List command = CollectionsKt.mutableListOf(adb.executable().getAbsolutePath(), "-P", adbPort);
            command.addAll(arguments);
            ProcessBuilder builder = new ProcessBuilder(command)
                    .redirectErrorStream(true)
                    .directory(getFilesDir());
            builder.environment().put("HOME", home.getAbsolutePath());
            builder.environment().put("ADB_VENDOR_KEYS", vendorKeyFile.getAbsolutePath());
            builder.environment().put("LD_LIBRARY_PATH", adb.libraryPath());
            builder.environment().put("TMPDIR", tmp.getAbsolutePath());
            builder.environment().put("TMP", tmp.getAbsolutePath());
            builder.environment().put("TEMP", tmp.getAbsolutePath());
            builder.environment().put("ANDROID_ADB_LOG_PATH", serverLog.getAbsolutePath());
            builder.environment().put("ANDROID_ADB_SERVER_PORT", adbPort);
            Process process = builder.start();
            // A StringBuffer is used because the reader thread appends while this thread reads it
            // afterwards.
            StringBuffer outputBuffer = new StringBuffer();
            // Output is drained on its own thread, so a full pipe cannot stall the process while
            // this thread waits for it to exit.
            Thread reader = new Thread(() -> {
                try {
                    BufferedReader input = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
                    Throwable inputCause = null;
                    try {
                        for (Iterator iterator = TextStreamsKt.lineSequence(input).iterator(); iterator.hasNext();) {
                            String line = (String) iterator.next();
                            outputBuffer.append(line).append('\n');
                        }
                    } catch (Throwable thrown) {
                        inputCause = thrown;
                        throw thrown;
                    } finally {
                        CloseableKt.closeFinally(input, inputCause);
                    }
                } catch (Exception ignored) {
                }
            });
            reader.start();
            boolean finished = process.waitFor(timeoutSeconds, TimeUnit.SECONDS);
            if (!finished) {
                process.destroyForcibly();
                // Gives the killed process up to 2 seconds to exit before the output is collected.
                process.waitFor(2L, TimeUnit.SECONDS);
            }
            // Waits at most one second for the reader; lines not read by then are left out of the
            // result.
            reader.join(1000L);
            String output = filterAdbOutput(outputBuffer.toString());
            if (!finished) {
                // Exit code 124 marks a timed-out command.
                String message = StringsKt.isBlank(output) ? "ADB 命令超时" : output;
                return new AdbResult(124, message);
            }
            // exitValue is read only on this path, where waitFor reported the process finished.
            return new AdbResult(process.exitValue(), output);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Puts "-s serial" before the arguments so adb sends the command to one device, e.g. [shell,
     * input, keyevent, 3] becomes [-s, serial, shell, input, keyevent, 3].
     */
    private AdbResult runAdbForSerial(String serial, List arguments, long timeoutSeconds) {
        return runAdb(CollectionsKt.plus(CollectionsKt.listOf("-s", serial), arguments), timeoutSeconds);
    }

    private AdbResult runAdbToFileForSerial(String serial, List arguments, File outFile, long timeoutSeconds) {
        return runAdbToFile(CollectionsKt.plus(CollectionsKt.listOf("-s", serial), arguments), outFile, timeoutSeconds);
    }

    /**
     * Sets up adb like runAdb, but sends stdout straight to outFile and stderr to a .err file in
     * the temp folder named by the current milliseconds. No reader thread is needed because
     * neither stream is piped back. The returned output is the stderr text with linker warnings
     * removed, and a timeout gives exit code 124.
     */
    private AdbResult runAdbToFile(List arguments, File outFile, long timeoutSeconds) {
        try {
            AdbBinary adb = resolveAdbBinary();
            File home = new File(getFilesDir(), "adb-home");
            home.mkdirs();
            File tmp = new File(getCacheDir(), "adb-tmp");
            tmp.mkdirs();
            File serverLog = new File(tmp, "adb-server.log");
            File errFile = new File(tmp, "adb-command-" + System.currentTimeMillis() + ".err");
            File vendorKeyFile = new File(home, ".android/adbkey");
            File vendorKeyDir = vendorKeyFile.getParentFile();
            if (vendorKeyDir != null) {
                vendorKeyDir.mkdirs();
            }
            File outDir = outFile.getParentFile();
            if (outDir != null) {
                outDir.mkdirs();
            }

            List command = CollectionsKt.mutableListOf(adb.executable().getAbsolutePath(), "-P", adbPort);
            command.addAll(arguments);
            ProcessBuilder builder = new ProcessBuilder(command)
                    .redirectOutput(outFile)
                    .redirectError(errFile)
                    .directory(getFilesDir());
            builder.environment().put("HOME", home.getAbsolutePath());
            builder.environment().put("ADB_VENDOR_KEYS", vendorKeyFile.getAbsolutePath());
            builder.environment().put("LD_LIBRARY_PATH", adb.libraryPath());
            builder.environment().put("TMPDIR", tmp.getAbsolutePath());
            builder.environment().put("TMP", tmp.getAbsolutePath());
            builder.environment().put("TEMP", tmp.getAbsolutePath());
            builder.environment().put("ANDROID_ADB_LOG_PATH", serverLog.getAbsolutePath());
            builder.environment().put("ANDROID_ADB_SERVER_PORT", adbPort);
            Process process = builder.start();
            boolean finished = process.waitFor(timeoutSeconds, TimeUnit.SECONDS);
            if (!finished) {
                process.destroyForcibly();
                process.waitFor(2L, TimeUnit.SECONDS);
            }
            String errors;
            if (errFile.exists()) {
                errors = filterAdbOutput(FilesKt.readText(errFile, StandardCharsets.UTF_8));
            } else {
                errors = "";
            }
            if (!finished) {
                String message = StringsKt.isBlank(errors) ? "ADB 命令超时" : errors;
                return new AdbResult(124, message);
            }
            return new AdbResult(process.exitValue(), errors);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Each call spawns `adb devices`. The result is true only when the exact string appears among
     * the ready host:port serials.
     */
    private boolean isSerialConnected(String target) {
        return listDeviceSerials().contains(target);
    }

    /**
     * Returns the cached serial while adb still lists it as ready. Otherwise it clears the cache
     * and falls back to the only ready device, caching it. With zero or several ready devices it
     * returns null, and callers then report that no TV is connected.
     */
    private String resolveSerial() {
        if (cachedSerial != null) {
            // A local copy, so a concurrent disconnect clearing the field cannot change the value
            // between the check and the return.
            final String cached = cachedSerial;
            if (isSerialConnected(cached)) {
                return cached;
            }
            Log.w(logTag, "cached adb serial is not ready: " + cached);
            cachedSerial = null;
        }
        List devices = listDeviceSerials();
        // Exactly one ready device is required, so commands never go to a guessed choice among
        // several.
        if (devices.size() == 1) {
            cachedSerial = (String) CollectionsKt.first(devices);
            return (String) CollectionsKt.first(devices);
        }
        return null;
    }

    /**
     * Parses `adb devices` output. Each line is trimmed, kept only if it ends with "\tdevice", cut
     * at the tab, and kept only if it contains a colon. For example, the header line plus
     * "tv:5555\tdevice" give [tv:5555], while "emulator-5554\tdevice" or an unauthorized line give
     * nothing.
     */
    private List listDeviceSerials() {
        AdbResult result = runAdb(CollectionsKt.listOf("devices"), 12L);
        return SequencesKt.toList(SequencesKt.filter(SequencesKt.map(SequencesKt.filter(SequencesKt.map(StringsKt.lineSequence(result.output()), TrimFunction.instance), DeviceLineFilter.instance), SerialExtractor.instance), ColonLineFilter.instance));
    }

    /**
     * Drops linker warning lines, joins the rest with "\n" with no length limit, and trims the
     * result. An output made only of warnings becomes "", which callers replace with their own
     * default message.
     */
    private String filterAdbOutput(final String output) throws IOException {
        return StringsKt.trim(SequencesKt.joinToString(SequencesKt.filterNot(StringsKt.lineSequence(output), LinkerWarningFilter.instance), "\n", "", "", -1, "...", null)).toString();
    }

    /**
     * The app-private folder files/downloads/apks, created on every call. listApks, latestApk and
     * resolveApkRef all read it.
     */
    private File internalApkDir() {
        File dir = new File(getFilesDir(), "downloads/apks");
        dir.mkdirs();
        return dir;
    }

    /**
     * The public Downloads folder. It is not created here; copyApkToDownloads creates it before
     * writing on the legacy path.
     */
    private File downloadsDir() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        Intrinsics.checkNotNullExpressionValue(dir, "getExternalStoragePublic…ment.DIRECTORY_DOWNLOADS)");
        return dir;
    }

    /**
     * files/logs, created on demand; it holds the tv-log files written by dumpLogcatToFile.
     */
    private File logDirectory() {
        File dir = new File(getFilesDir(), "logs");
        dir.mkdirs();
        return dir;
    }

    /**
     * A regular file whose extension is apk in any case, e.g. "APP.APK" matches. isInternalApk and
     * isDownloadApk apply the same test.
     */
    private static boolean isApkFile(File file) {
        return file.isFile() && StringsKt.equals(FilesKt.getExtension(file), "apk", true);
    }

    private static boolean isInternalApk(File file) {
        return file.isFile() && StringsKt.equals(FilesKt.getExtension(file), "apk", true);
    }

    private static boolean isDownloadApk(File file) {
        return file.isFile() && StringsKt.equals(FilesKt.getExtension(file), "apk", true);
    }

    /**
     * The key hashes the absolute path joined with the modification time, so replacing a file
     * yields a new key and a new icon PNG.
     */
    private String extractIconForFile(File apk) throws IOException, NoSuchAlgorithmException {
        String cacheKey = sha256Hex(apk.getAbsolutePath() + apk.lastModified());
        return extractApkIcon(apk, cacheKey);
    }

    /**
     * Copies the URI's content to cache/apk-icons/source-<hash>.apk on every call, then keys the
     * icon on the URI plus display name. Any Exception, including a null input stream, gives null.
     */
    private String extractIconFromUri(Uri uri, String name) {
        try {
            // The package manager needs a real file, so the content is copied to the cache first.
            File cacheFile = new File(getCacheDir(), "apk-icons/source-" + sha256Hex(uri.toString()) + ".apk");
            File parentDir = cacheFile.getParentFile();
            if (parentDir != null) {
                parentDir.mkdirs();
            }
            InputStream input = getContentResolver().openInputStream(uri);
            Throwable inputCause = null;
            try {
                FileOutputStream output = new FileOutputStream(cacheFile);
                Throwable outputCause = null;
                try {
                    if (input == null) {
                        throw new IllegalArgumentException("无法读取 APK");
                    }
                    ByteStreamsKt.copyTo(input, output, ConstantsKt.DEFAULT_BUFFER_SIZE);
                } catch (Throwable thrown) {
                    outputCause = thrown;
                    throw thrown;
                } finally {
                    CloseableKt.closeFinally(output, outputCause);
                }
            } catch (Throwable thrown) {
                inputCause = thrown;
                throw thrown;
            } finally {
                CloseableKt.closeFinally(input, inputCause);
            }
            String cacheKey = sha256Hex(uri.toString() + name);
            return extractApkIcon(cacheFile, cacheKey);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Returns an existing non-empty PNG for the key without reading the APK. Otherwise it reads
     * the archive's package info, draws the application icon to a bitmap and saves it as a
     * lossless PNG in cache/apk-icons. Returns null when the archive has no package or application
     * info, or on any Exception.
     */
    private String extractApkIcon(File apk, String cacheKey) {
        try {
            File iconFile = new File(getCacheDir(), "apk-icons/" + cacheKey + ".png");
            File parentDir = iconFile.getParentFile();
            if (parentDir != null) {
                parentDir.mkdirs();
            }
            if (iconFile.exists() && iconFile.length() > 0L) {
                return iconFile.getAbsolutePath();
            }
            PackageInfo packageInfo = getPackageManager().getPackageArchiveInfo(apk.getAbsolutePath(), 0);
            if (packageInfo == null) {
                return null;
            }
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            if (appInfo == null) {
                return null;
            }
            // Both source paths are pointed at the archive so the icon resources are loaded from
            // this file.
            appInfo.sourceDir = apk.getAbsolutePath();
            appInfo.publicSourceDir = apk.getAbsolutePath();
            Drawable icon = getPackageManager().getApplicationIcon(appInfo);
            Intrinsics.checkNotNullExpressionValue(icon, "packageManager.getApplicationIcon(appInfo)");
            Bitmap bitmap = drawableToBitmap(icon);
            FileOutputStream output = new FileOutputStream(iconFile);
            Throwable outputCause = null;
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
            } catch (Throwable thrown) {
                outputCause = thrown;
                throw thrown;
            } finally {
                CloseableKt.closeFinally(output, outputCause);
            }
            return iconFile.getAbsolutePath();
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Reuses a BitmapDrawable's own bitmap. Any other drawable is drawn onto a new ARGB_8888
     * bitmap at its intrinsic size, and a side that reports zero or less, such as a plain colour
     * drawable's -1, falls back to 96 px.
     */
    private Bitmap drawableToBitmap(final Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                Bitmap bitmap = bitmapDrawable.getBitmap();
                Intrinsics.checkNotNullExpressionValue(bitmap, "drawable.bitmap");
                return bitmap;
            }
        }
        int width = drawable.getIntrinsicWidth();
        if (width <= 0) {
            width = 96;
        }
        int height = drawable.getIntrinsicHeight();
        if (height <= 0) {
            height = 96;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Intrinsics.checkNotNullExpressionValue(bitmap, "createBitmap(width, heig… Bitmap.Config.ARGB_8888)");
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * SHA-256 of the UTF-8 bytes, written as 64 lowercase hex characters (32 bytes at two digits
     * each). Every caller uses it to name a cache file.
     */
    private String sha256Hex(String input) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] bytes = digest.digest(input.getBytes(StandardCharsets.UTF_8));
        Intrinsics.checkNotNullExpressionValue(bytes, "digest");
        // An empty separator and a limit of -1 concatenate every two-digit pair with no
        // truncation.
        return ArraysKt.joinToString(bytes, "", "", "", -1, "...", HexByteFormatter.instance);
    }

    // Rethrows checked exceptions without declaring them, as the original Kotlin code does.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the throwable leaves unchanged. This method never returns,
        // and callers write "throw sneakyThrow(...)" only so the compiler sees a throw.
        throw (T) thrown;
    }
}

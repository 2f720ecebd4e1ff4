/*
 * Runs the APK methods of the channel end to end, with a fresh Host for each test. Files are first
 * placed either in the app's APK folder through put or in MediaStore Downloads through download.
 * Calls such as latestApk, listApks, installLocalApk, deleteApk, copyApkToDownloads and
 * installRemoteApk are then sent, and their reply maps are checked for status, message and listed
 * fields. Modified times are set explicitly so that the newest-first order is fixed. Robolectric's
 * activity shadow shows which settings screen or installer the app opened.
 */
package android.xiaocao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** The start and the APK jobs, through the channel. */
public class ApkJobsTest extends HostedTest {
    /**
     * Files.copy stamps the copy with the current time, so the time is set afterwards; latestApk
     * and listApks then see fixed, ordered times such as 1_000_000 before 2_000_000.
     */
    private File put(String name, long modified) throws Exception {
        File apk = host.put(testApk, name);
        apk.setLastModified(modified);
        return apk;
    }

    private List<?> listApks() throws InterruptedException {
        return (List<?>) host.call("listApks");
    }

    @Test
    public void startRegistersTheChannelAndAnUnknownMethodIsNotImplemented() throws Exception {
        // A method name the handler does not know comes back as notImplemented, not as a reply
        // map.
        assertTrue(host.send("noSuchMethod", new HashMap<>()).notImplemented);
    }

    @Test
    public void getApkDirectoryGivesTheAppsCreatedFolder() throws Exception {
        File dir = new File((String) host.call("getApkDirectory"));
        // The folder is filesDir/downloads/apks, the same folder as the "apks" root in the
        // FileProvider stub, which is why the installer URI below ends in apks/app.apk.
        assertEquals(new File(host.activity.getFilesDir(), "downloads/apks"), dir);
        assertTrue(dir.isDirectory());
    }

    @Test
    public void latestApkFindsTheNewestOrSaysThereIsNone() throws Exception {
        // With the folder still empty, latestApk answers status "failed" rather than an empty
        // path.
        assertEquals("failed", call("latestApk").get("status"));
        put("old.apk", 1_000_000L);
        File newest = put("new.apk", 2_000_000L);
        Map<?, ?> reply = call("latestApk");
        assertEquals("apkFound", reply.get("status"));
        assertEquals(newest.getPath(), reply.get("path"));
    }

    @Test
    public void listApksGivesTheAppsApksNewestFirstThenDownloads() throws Exception {
        put("old.apk", 1_000_000L);
        put("new.apk", 2_000_000L);
        Uri download = host.download(testApk, "browser.apk");
        host.download(testApk, "notes.txt");
        List<?> apks = listApks();
        // Three entries: the two files put in the APK folder plus browser.apk from Downloads;
        // notes.txt is in Downloads too but is left out because it is not an APK.
        assertEquals(3, apks.size());
        Map<?, ?> first = (Map<?, ?>) apks.get(0);
        assertEquals("new.apk", first.get("name"));
        // The reply carries the millisecond time that put set, unchanged, and the size equals the
        // test APK's length.
        assertEquals(2_000_000L, first.get("modified"));
        assertEquals(testApk.length(), first.get("size"));
        assertEquals("internal", first.get("source"));
        // iconPath must name a non-empty file, so the test APK has to carry an icon for this check
        // to pass.
        assertTrue(new File((String) first.get("iconPath")).length() > 0);
        assertEquals("old.apk", ((Map<?, ?>) apks.get(1)).get("name"));
        Map<?, ?> last = (Map<?, ?>) apks.get(2);
        // Downloads entries list their content URI string as path, while app files list a
        // filesystem path.
        assertEquals(download.toString(), last.get("path"));
        assertEquals("downloads", last.get("source"));
    }

    @Test
    public void installLocalApkAsksForInstallsFirstThenOpensTheInstaller() throws Exception {
        File apk = put("app.apk", 1_000_000L);
        // Without permission to install unknown apps, the call fails and opens the unknown-sources
        // settings screen for this package instead of the installer.
        assertEquals("failed", call("installLocalApk", "path", apk.getPath()).get("status"));
        Intent settings = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        assertEquals("package:android.xiaocao", settings.getDataString());

        // The permission is granted through the package manager shadow, and the same call is then
        // repeated.
        shadowOf(host.activity.getPackageManager()).setCanRequestPackageInstalls(true);
        assertEquals("installStarted", call("installLocalApk", "path", apk.getPath()).get("status"));
        Intent installer = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("content://android.xiaocao.fileprovider/apks/app.apk", installer.getDataString());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The read grant lets the installer open that content URI.
        assertTrue((installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        Uri download = host.download(testApk, "browser.apk");
        assertEquals("installStarted", call("installLocalApk", "path", download.toString()).get("status"));
        // A Downloads entry already has a content URI, so the installer receives that URI itself.
        assertEquals(download, shadowOf(host.activity).getNextStartedActivity().getData());
    }

    @Test
    public void deleteApkDeletesAFileAndADownloadsEntry() throws Exception {
        File apk = put("app.apk", 1_000_000L);
        Uri download = host.download(testApk, "browser.apk");
        assertEquals("deleted", call("deleteApk", "path", apk.getPath()).get("status"));
        assertEquals("deleted", call("deleteApk", "path", download.toString()).get("status"));
        assertFalse(apk.exists());
        // The empty list shows that the Downloads entry was removed as well, not just the local
        // file.
        assertTrue(listApks().isEmpty());
    }

    @Test
    public void copyApkToDownloadsPublishesADownloadsEntry() throws Exception {
        File apk = put("app.apk", 1_000_000L);
        assertEquals("copied", call("copyApkToDownloads", "path", apk.getPath()).get("status"));
        // Index 1 because the local app.apk stays first and the new Downloads entry follows it.
        Map<?, ?> copy = (Map<?, ?>) listApks().get(1);
        assertEquals("app.apk", copy.get("name"));
        assertEquals("downloads", copy.get("source"));
        Uri uri = Uri.parse((String) copy.get("path"));
        try (InputStream in = host.activity.getContentResolver().openInputStream(uri);
             Cursor cursor = host.activity.getContentResolver().query(uri, new String[]{"is_pending"}, null, null)) {
            assertEquals(testApk.length(), in.readAllBytes().length);
            assertTrue(cursor.moveToFirst());
            // is_pending 0 means the MediaStore entry was published rather than left pending.
            assertEquals(0, cursor.getInt(0));
        }
    }

    @Test
    public void installRemoteApkStagesADownloadsEntryAndInstallsItOnTheTv() throws Exception {
        // Connects first, since the install goes to the connected TV.
        connect();
        Uri download = host.download(testApk, "browser.apk");
        assertEquals("installed", call("installRemoteApk", "path", download.toString()).get("status"));
        // A content URI is copied to cacheDir/adb-install under its display name before
        // installing; equal lengths show the whole file was staged.
        File staged = new File(host.activity.getCacheDir(), "adb-install/browser.apk");
        assertEquals(testApk.length(), staged.length());
    }

    @Test
    public void pathsOutsideTheTwoFoldersOrNotApksAreRefused() throws Exception {
        File dir = new File((String) host.call("getApkDirectory"));
        File outside = new File(host.activity.getFilesDir(), "outside.apk");
        Files.copy(testApk.toPath(), outside.toPath());
        File text = new File(dir, "notes.txt");
        Files.writeString(text.toPath(), "notes");
        String textEntry = host.download(testApk, "notes.txt").toString();
        // In order: an empty path, an APK outside the folder, a path that climbs out of the folder
        // with "..", a non-APK inside the folder, and a non-APK Downloads entry; all get the same
        // refusal.
        for (String path : new String[]{"", outside.getPath(), dir + "/../../outside.apk", text.getPath(), textEntry}) {
            assertEquals(path, "本地 APK 不存在", call("deleteApk", "path", path).get("message"));
        }
        // None of the refused paths was deleted.
        assertTrue(outside.exists() && text.exists());
        String apkEntry = host.download(testApk, "browser.apk").toString();
        // copyApkToDownloads takes only local files, so a Downloads URI is refused even when it is
        // an APK.
        assertEquals("仅支持复制本地 APK", call("copyApkToDownloads", "path", apkEntry).get("message"));
        // None of the refused calls opened an activity.
        assertNull(shadowOf(host.activity).getNextStartedActivity());
    }
}

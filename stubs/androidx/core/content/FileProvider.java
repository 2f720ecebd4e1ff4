// Stand-in for androidx.core's FileProvider, which isn't served here: getUriForFile(context,
// authority, file) gives the file's content URI under the two roots that
// src/main/res/xml/file_paths.xml declares.
package androidx.core.content;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class FileProvider {
    public static Uri getUriForFile(Context context, String authority, File file) {
        try {
            String path = file.getCanonicalPath();
            // The roots are fixed here, while androidx reads them from the provider's paths XML
            // meta-data.
            String[][] roots = {
                    {"apks", new File(context.getFilesDir(), "downloads/apks").getCanonicalPath()},
                    {"downloads", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getCanonicalPath()}};
            for (String[] root : roots) {
                if (path.startsWith(root[1] + File.separator)) {
                    return new Uri.Builder().scheme("content").authority(authority).appendPath(root[0])
                            .appendEncodedPath(Uri.encode(path.substring(root[1].length() + 1), "/")).build();
                }
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file, e);
        }
        throw new IllegalArgumentException("Failed to find configured root that contains " + file);
    }
}

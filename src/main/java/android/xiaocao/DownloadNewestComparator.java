/*
 * Sorts File objects newest first for the pre-Android 10 Downloads listing.
 */
package android.xiaocao;

import java.io.File;
import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class DownloadNewestComparator implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        // Passing b before a reverses ascending order, e.g. times 5 and 9 sort as 9, 5.
        return ComparisonsKt.compareValues(((File) b).lastModified(), ((File) a).lastModified());
    }
}

package android.xiaocao;

import java.io.File;
import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

/**
 * Sorts File objects newest first by lastModified; listApks uses it for the app-private folder.
 */
public final class ModifiedDescComparator implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        // Passing b before a reverses ascending order, e.g. times 3 and 7 sort as 7, 3.
        return ComparisonsKt.compareValues(((File) b).lastModified(), ((File) a).lastModified());
    }
}

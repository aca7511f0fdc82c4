/*
 * Orders VetroVideo objects by VideoKeys.sortKey, largest key first, because each branch compares
 * the second argument's key with the first's. Every kind (0 to 4 and the default) runs the same
 * comparison, so kind does not change the ordering.
 */
package extractors;

import com.example.myapplication.media.source.VetroVideo;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

import videos.VideoKeys;

public final class VideoComparator implements Comparator {
    public final int kind;

    public VideoComparator(int i) {
        kind = i;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                // Example: keys 3 and 5 give compareValues(5, 3) > 0, so the video with key 5
                // sorts first. compareValues ranks null below any value, so with the arguments
                // swapped, videos with a null key sort last. Arguments that are not VetroVideo
                // throw ClassCastException.
                return ComparisonsKt.compareValues(VideoKeys.sortKey((VetroVideo) obj2), VideoKeys.sortKey((VetroVideo) obj));
            case 1:
                return ComparisonsKt.compareValues(VideoKeys.sortKey((VetroVideo) obj2), VideoKeys.sortKey((VetroVideo) obj));
            case 2:
                return ComparisonsKt.compareValues(VideoKeys.sortKey((VetroVideo) obj2), VideoKeys.sortKey((VetroVideo) obj));
            case 3:
                return ComparisonsKt.compareValues(VideoKeys.sortKey((VetroVideo) obj2), VideoKeys.sortKey((VetroVideo) obj));
            case 4:
                return ComparisonsKt.compareValues(VideoKeys.sortKey((VetroVideo) obj2), VideoKeys.sortKey((VetroVideo) obj));
            default:
                return ComparisonsKt.compareValues(VideoKeys.sortKey((VetroVideo) obj2), VideoKeys.sortKey((VetroVideo) obj));
        }
    }
}

/*
 * Serialisable progress record for a SABR download, holding one slot per resource in parallel
 * arrays indexed like SabrDownloadInfo.getResources(). The constructor copies each resource's
 * kind, itag, lastModified and xtags so matchesInfo can later tell whether a saved state still
 * fits a given info; resetFrom clears progress from one index onward.
 */
package us.britevel.giga.get;

import java.io.Serializable;
import java.util.Arrays;

public final class SabrDownloadState implements Serializable {

    private static final long serialVersionUID = 1;

    /**
     * Package-private so same-package code can update it directly; resetFrom leaves it and
     * reservedBytes untouched.
     */
    boolean layoutInitialized;
    long reservedBytes;

    final int version;
    final String videoId;
    final char[] kinds;
    final int[] itags;
    final long[] lastModified;
    final String[] xtags;
    final boolean[] initializationComplete;
    final int[] segmentCounts;
    final int[] completedSegments;
    final boolean[] resourceComplete;
    final long[] downloadedBytes;
    final long[] resourceLengths;

    public SabrDownloadState(SabrDownloadInfo info) {
        SabrDownloadInfo.Resource[] resources = info.getResources();
        int count = resources.length;
        version = 1;
        videoId = info.getVideoId();
        kinds = new char[count];
        itags = new int[count];
        lastModified = new long[count];
        xtags = new String[count];
        initializationComplete = new boolean[count];
        segmentCounts = new int[count];
        // -1 is the starting value and the one resetFrom restores.
        Arrays.fill(segmentCounts, -1);
        completedSegments = new int[count];
        resourceComplete = new boolean[count];
        downloadedBytes = new long[count];
        resourceLengths = new long[count];

        for (int i = 0; i < count; i++) {
            SabrDownloadInfo.Resource resource = resources[i];
            kinds[i] = resource.getKind();
            itags[i] = resource.getItag();
            lastModified[i] = resource.getLastModified();
            xtags[i] = resource.getXtags();
        }
    }

    public long getTotalDownloadedBytes() {
        long result = 0L;
        // Negative entries count as zero, e.g. {100, -1, 50} gives 150.
        for (long b : downloadedBytes) result += Math.max(0L, b);
        return result;
    }

    public boolean matchesInfo(SabrDownloadInfo info) {
        // Checks this state's own version, not the info's.
        if (version != 1 || !videoId.equals(info.getVideoId())) {
            return false;
        }

        SabrDownloadInfo.Resource[] resources = info.getResources();
        if (resources.length != kinds.length) {
            return false;
        }

        // Compared index by index, so the same resources in another order do not match;
        // audioTrackId and mediaFormat are not compared.
        for (int i = 0; i < resources.length; i++) {
            SabrDownloadInfo.Resource resource = resources[i];
            if (kinds[i] != resource.getKind()
                    || itags[i] != resource.getItag()
                    || lastModified[i] != resource.getLastModified()
                    || !xtags[i].equals(resource.getXtags())) {
                return false;
            }
        }

        return true;
    }

    public void resetFrom(int firstResource) {
        // A negative index is treated as 0, resetting everything; an index at or past the end
        // resets nothing, and earlier resources keep their progress.
        int startIndex = Math.max(0, firstResource);
        for (int i = startIndex; i < resourceComplete.length; i++) {
            initializationComplete[i] = false;
            segmentCounts[i] = -1;
            completedSegments[i] = 0;
            resourceComplete[i] = false;
            downloadedBytes[i] = 0L;
            resourceLengths[i] = 0L;
        }
    }
}

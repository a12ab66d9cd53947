package by.renrevex.tuber.util.external_communication;

public final class InstallReferrerState {
    /** Set once the install referrer was asked for in this process. */
    public static boolean checkStarted;

    private InstallReferrerState() {
    }
}

package helper;

/**
 * The running live's state, kept for the app: the id of the live being pushed and whether its close
 * dialog was last left open (cancelled) rather than confirmed.
 */
public final class LiveStateHelper {
    static volatile String liveId;
    static volatile boolean liveCloseShown;

    private LiveStateHelper() {
    }

    public static void setLiveId(String id) {
        liveId = id;
    }

    public static void setLiveCloseShown(boolean shown) {
        liveCloseShown = shown;
    }
}

package call;

/** Whether a call screen is open; the call screen sets it, callers avoid a second call. */
public class CallState {
    private volatile boolean calling;

    public static class Holder {
        private static final CallState INSTANCE = new CallState();

        public static CallState getInstance() {
            return INSTANCE;
        }
    }

    public boolean isCalling() {
        return calling;
    }

    public void setCalling(boolean calling) {
        this.calling = calling;
    }
}

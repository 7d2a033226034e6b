// Stand-in for the Facebook SDK 3.x session states (sign-in is not served here).
package com.facebook;

public enum SessionState {
    CREATED(false, false),
    OPENING(false, false),
    OPENED(true, false),
    CLOSED_LOGIN_FAILED(false, true),
    CLOSED(false, true);

    private final boolean opened;
    private final boolean closed;

    SessionState(boolean opened, boolean closed) {
        this.opened = opened;
        this.closed = closed;
    }

    public boolean isOpened() {
        return opened;
    }

    public boolean isClosed() {
        return closed;
    }
}

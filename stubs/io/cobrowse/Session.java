// A stand-in for the Cobrowse.io SDK's Session (io.cobrowse), for running under Robolectric:
// the remote screen-sharing service is not served, so this plain code replaces it.
package io.cobrowse;

/**
 * A screen sharing session identified by a six-digit code. It starts "pending";
 * {@link #activate(Callback)} makes it "active" and {@link #end(Callback)} makes it "ended".
 * Each change is reported to the delegate of {@link CobrowseIO}.
 */
public class Session {

    public static final String STATE_PENDING = "pending";
    public static final String STATE_ACTIVE = "active";
    public static final String STATE_ENDED = "ended";

    private final String code;
    private String state = STATE_PENDING;

    public Session(String code) {
        this.code = code;
    }

    /** The code the user reads out to the agent. */
    public String code() {
        return code;
    }

    /** One of {@link #STATE_PENDING}, {@link #STATE_ACTIVE} or {@link #STATE_ENDED}. */
    public String state() {
        return state;
    }

    /** Starts sharing; an ended session cannot be activated again. The callback may be null. */
    public void activate(Callback<Error, Session> callback) {
        if (STATE_ENDED.equals(state)) {
            if (callback != null)
                callback.call(new Error("Session has ended"), this);
            return;
        }
        state = STATE_ACTIVE;
        CobrowseIO.SessionRequestDelegate delegate = CobrowseIO.instance().getDelegate();
        if (delegate != null)
            delegate.sessionDidUpdate(this);
        if (callback != null)
            callback.call(null, this);
    }

    /** Ends the session; ending twice changes nothing more. The callback may be null. */
    public void end(Callback<Error, Session> callback) {
        boolean wasEnded = STATE_ENDED.equals(state);
        state = STATE_ENDED;
        CobrowseIO.SessionRequestDelegate delegate = CobrowseIO.instance().getDelegate();
        if (!wasEnded && delegate != null)
            delegate.sessionDidEnd(this);
        if (callback != null)
            callback.call(null, this);
    }
}

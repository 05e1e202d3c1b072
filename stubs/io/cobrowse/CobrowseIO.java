// A stand-in for the Cobrowse.io SDK's entry point (io.cobrowse.CobrowseIO), for running under
// Robolectric: the remote screen-sharing service is not served, so this plain code replaces it.
package io.cobrowse;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * The process-wide screen sharing client: it keeps the license, the application it was started
 * with and the custom data, and creates sessions locally. No agent ever connects.
 */
public final class CobrowseIO {

    /**
     * Asked by the SDK before an agent's session starts, and told of later changes.
     */
    public interface SessionRequestDelegate {
        void handleSessionRequest(Activity activity, Session session);

        void sessionDidUpdate(Session session);

        void sessionDidEnd(Session session);
    }

    private static CobrowseIO instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final SecureRandom random = new SecureRandom();
    private SessionRequestDelegate delegate;
    private String license;
    private Application application;
    private Map<String, Object> customData = new HashMap<>();
    private Session currentSession;

    private CobrowseIO() {
    }

    public static synchronized CobrowseIO instance() {
        if (instance == null)
            instance = new CobrowseIO();
        return instance;
    }

    public void setDelegate(SessionRequestDelegate delegate) {
        this.delegate = delegate;
    }

    public SessionRequestDelegate getDelegate() {
        return delegate;
    }

    public void license(String license) {
        this.license = license;
    }

    public void start(Application application) {
        this.application = application;
    }

    /** Replaces the data attached to the sessions; the map is copied. */
    public void customData(Map<String, Object> customData) {
        this.customData = customData == null ? new HashMap<>() : new HashMap<>(customData);
    }

    /**
     * Answers 300 ms later on the main looper, as a session created over the network would, with a
     * new pending session whose code is six random digits, zero-padded (for example "004207").
     */
    public void createSession(Callback<Error, Session> callback) {
        final String code = String.format("%06d", random.nextInt(1000000));
        mainHandler.postDelayed(() -> {
            Session session = new Session(code);
            currentSession = session;
            if (callback != null)
                callback.call(null, session);
        }, 300);
    }

    /** The session most recently created, or null. */
    public Session currentSession() {
        return currentSession;
    }
}

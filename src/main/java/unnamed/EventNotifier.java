/*
 * One shared Observable: observers register through addObserver and get the EventMessage as the
 * argument of notifyObservers.
 */
package unnamed;

import android.os.Looper;

import java.util.Observable;

/**
 * The app's event bus: observers get each {@link EventMessage} on the main thread.
 */
public final class EventNotifier extends Observable {
    private static final EventNotifier instance = new EventNotifier();

    public static EventNotifier getInstance() {
        return instance;
    }

    /** Delivered at once on the main thread; from any other thread it is posted there. */
    public void notifyMessage(final EventMessage message) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MainHandler.post(() -> notifyMessage(message));
            return;
        }
        // Observable skips notifyObservers unless setChanged ran first, and it clears the flag
        // afterwards, so every message needs its own setChanged.
        setChanged();
        notifyObservers(message);
    }

    /**
     * notifyType and notifyEvent send a message with only its type set.
     */
    public void notifyType(int type) {
        EventMessage message = new EventMessage();
        message.type = type;
        notifyMessage(message);
    }

    public void notifyEvent(int type) {
        notifyType(type);
    }
}

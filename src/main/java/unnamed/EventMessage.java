/*
 * A plain holder: receivers switch on type and cast payload to whatever that type carries;
 * notifyType leaves payload null.
 */
package unnamed;

/**
 * A message sent through {@link EventNotifier}. Types: 1 network change, 2 login (new user), 3 login
 * (registered user), 4 app to foreground/background (payload Boolean), 5 account saved or logged out,
 * 10/11 H5 page loading started/finished, 14 user info changed; 12-13 and 24-29 are posted by the update
 * and file screens.
 */
public final class EventMessage {
    public int type;
    public Object payload;
}

package unnamed;

/**
 * A message sent through {@link EventNotifier}. Types: 1 network change, 2 login (new user), 3 login
 * (registered user), 4 app to foreground/background (payload Boolean), 5 account saved or logged out,
 * 10/11 H5 page loading started/finished, 12/13 update download, 14 user info changed, 24-29 file
 * selection and import events of the compress screens.
 */
public final class EventMessage {
    public int type;
    public Object payload;
}

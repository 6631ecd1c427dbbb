package unnamed;

/**
 * Listener slot of the web page activity; no page sets one.
 */
public interface JsListener {
}

package unnamed;

/**
 * Listener of the H5 page. Nothing sets or calls it.
 */
public interface PageListener {
}

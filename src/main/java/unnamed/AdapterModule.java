package unnamed;

/**
 * Marker for adapters that take part in an adapter module (as BaseQuickAdapter's modules do).
 */
public interface AdapterModule {
}

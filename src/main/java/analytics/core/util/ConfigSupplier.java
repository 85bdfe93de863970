package analytics.core.util;

/**
 * Hands out the current value on each call, so holders see a config swapped after they were made.
 */
public interface ConfigSupplier<T> {
  T get();
}

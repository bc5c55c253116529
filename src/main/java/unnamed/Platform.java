package unnamed;

/**
 * A single factory call builds an entry from a resource path, a layer and a bitmask.
 */
public interface Platform {
	Object createEntry(String resourcePath, int layer, byte bitmask);
}

package unnamed;

import java.util.concurrent.ConcurrentHashMap;

/**
 Holds a shared concurrent map.
 */
public abstract class ObjectRegistry
{
	// FIELDS
	/** The shared entries. */
	public final static ConcurrentHashMap entries = new ConcurrentHashMap();
}

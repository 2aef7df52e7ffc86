package unnamed;

import android.content.res.Resources;

import java.io.IOException;

/**
 The interface representing the codec of a resource.
 */
public interface ResourceCodec
{
	// METHODS
	/** Returns the type of this object's codec. */
	public abstract Class getType();

	/** Writes a resource. */
	void write(Object resource) throws IOException;

	/** Obtains a resource by its id, using the given theme and resources. */
	Object inflateFromResources(int id, Resources.Theme theme, Resources res);
}

/*
 * Records the read position and absolute stream position of one load request; only these two
 * values are kept from the arguments. The short constructor starts both at 0 and passes the
 * descriptor's own URI and no headers.
 */
package unnamed;

import android.net.Uri;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class LoadSpec
{
	public static final AtomicLong idCounter = new AtomicLong();
	public final long position;
	public final long absoluteStreamPosition;

	public LoadSpec(MediaDescriptor manifest, long size)
	{
		this(manifest, manifest.uri, Collections.EMPTY_MAP, size, 0L, 0L);
	}

	public LoadSpec(MediaDescriptor manifest, Uri uri, Map requestHeaders, long length, long position, long positionAbsolute)
	{
		this.position = position;
		this.absoluteStreamPosition = positionAbsolute;
	}
}

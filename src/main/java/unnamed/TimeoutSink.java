/*
 * Writes bytes from a SegmentBuffer to an output, either another TimeoutSink guarded by a
 * WatchdogTimeout (kind 0) or a plain OutputStream (kind 1). In kind 0, each close, flush and
 * write chunk is bracketed by timeout.enter() and timeout.exit(), and a true exit turns the
 * outcome into the timeout's exception. In kind 1 the timeout is only polled before each segment.
 * Checked exceptions leave every method unchecked through sneakyThrow.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public final class TimeoutSink implements ByteSink
{
	public final int kind;
	public final Object delegate;
	public final WatchdogTimeout timeout;

	/**
	 * Argument order decides the kind: timeout first gives 0, stream first gives 1.
	 */
	public TimeoutSink(WatchdogTimeout timeout, TimeoutSink delegate)
	{
		this.kind=0;
		this.timeout=timeout;
		this.delegate=delegate;
	}

	public TimeoutSink(OutputStream delegate, WatchdogTimeout timeout)
	{
		this.kind=1;
		this.delegate=delegate;
		this.timeout=timeout;
	}

	@Override
	public final void close()
	{
		try
		{
			switch(this.kind)
			{
				case 0:
				{
					TimeoutSink sink = (TimeoutSink)this.delegate;
					// exit() runs on the error path as well, and its result says whether the
					// timeout fired during the call.
					timeout.enter();
					try
					{
						try
						{
							// lets the IOException catch below compile
							if (false)
							{
								throw (IOException) null;
							}
							sink.close();
						}
						catch (IOException exception)
						{
							// An IOException while the timeout fired is replaced by a timeout
							// exception built from it; otherwise it is rethrown unchanged.
							throw timeout.exit() ? timeout.newTimeoutException(exception) : exception;
						}
					}
					catch (Throwable exception)
					{
						timeout.exit();
						throw exception;
					}
					// Even a successful close is reported as a timeout, with no cause, when the
					// timer fired.
					if (timeout.exit())
					{
						throw timeout.newTimeoutException(null);
					}
					return;
				}

				default:
					((OutputStream)this.delegate).close();
					return;
			}
		}
		catch (Throwable undeclared)
		{
			throw sneakyThrow(undeclared);
		}
	}

	@Override
	public final void write(long bytes, SegmentBuffer source)
	{
		try
		{
			switch (this.kind)
			{
				case 0:
				{
					// Fails when bytes is more than the buffered size.
					ByteChecks.checkOffsetAndCount(source.size, 0L, bytes);
					while (bytes > 0L)
					{
						BufferSegment segment = source.head;
						segment.getClass();
						long count = 0L;
						// gather at most 64 KiB of segments per write
						while (count < 65536L)
						{
							count += (long) (segment.limit - segment.pos);
							if (count >= bytes)
							{
								count = bytes;
								break;
							}
							segment = segment.next;
							segment.getClass();
						}
						TimeoutSink sink = (TimeoutSink)this.delegate;
						timeout.enter();
						try
						{
							try
							{
								if (false)
								{
									throw (IOException) null;
								}
								// The delegate consumes count bytes from source, so the next pass
								// starts at the new head; each chunk gets its own enter/exit, so
								// the timeout applies per chunk.
								sink.write(count, source);
							}
							catch (IOException exception)
							{
								throw timeout.exit() ? timeout.newTimeoutException(exception) : exception;
							}
						}
						catch (Throwable exception)
						{
							timeout.exit();
							throw exception;
						}
						if (timeout.exit())
						{
							throw timeout.newTimeoutException(null);
						}
						bytes -= count;
					}
					return;
				}

				default:
				{
					ByteChecks.checkOffsetAndCount(source.size, 0L, bytes);
					while (bytes > 0L)
					{
						// Fails before each segment if the timeout has been reached.
						timeout.throwIfReached();
						BufferSegment segment = source.head;
						segment.getClass();
						// Writes at most the unread part of the head segment: with 1,000 unread
						// bytes and 300 still to go, it writes 300.
						int count = (int) Math.min(bytes, segment.limit - segment.pos);
						((OutputStream)delegate).write(segment.data, segment.pos, count);
						segment.pos += count;
						long written = count;
						bytes -= written;
						source.size -= written;
						if (segment.pos == segment.limit)
						{
							// An exhausted segment is unlinked and handed back for reuse; a partly
							// read one stays as head with pos advanced.
							source.head = segment.pop();
							SegmentRecycler.recycle(segment);
						}
					}
					return;
				}
			}
		}
		catch (Throwable undeclared)
		{
			throw sneakyThrow(undeclared);
		}
	}

	@Override
	public final void flush()
	{
		try
		{
			switch(this.kind)
			{
				case 0:
				{
					TimeoutSink sink = (TimeoutSink)delegate;
					timeout.enter();
					try
					{
						try
						{
							if (false)
							{
								throw (IOException) null;
							}
							sink.flush();
						}
						catch (IOException exception)
						{
							throw timeout.exit() ? timeout.newTimeoutException(exception) : exception;
						}
					}
					catch (Throwable exception)
					{
						timeout.exit();
						throw exception;
					}
					if (timeout.exit())
					{
						throw timeout.newTimeoutException(null);
					}
					return;
				}
				default:
					((OutputStream)this.delegate).flush();
					return;
			}
		}
		catch (Throwable undeclared)
		{
			throw sneakyThrow(undeclared);
		}
	}
	
	@Override
	public final TimeoutPolicy getTimeout()
	{
		switch(this.kind)
		{
			case 0:
				return this.timeout;
			default:
				return this.timeout;
		}
	}

	@Override
	public final String toString()
	{
		switch(this.kind)
		{
			case 0:
				return "AsyncTimeout.sink(" + (TimeoutSink)this.delegate + ")";
			default:
				return "sink(" + (OutputStream)this.delegate + ")";
		}
	}

	// rethrows a checked exception without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// Erasure makes the cast unchecked, so any Throwable, checked or not, is thrown as is; the
		// RuntimeException return type only lets callers write throw.
		throw (T) thrown;
	}
}

/*
 * Carries one bandwidth sample (index, positionUs, durationUs) and delivers it when run. Kind 0
 * calls the listener held in the payload's secondary field directly; any other kind wraps the
 * sample in event 1006 and sends it through the adapter's EventCollector.
 */
package unnamed;

public final class TaskRunner implements Runnable 
{
	public final int kind;
	public final Object payload;
	public final int index;
	public final long positionUs;
	public final long durationUs;

	public TaskRunner(Object payload, int index, long positionUs, long durationUs, int kind) 
	{
		this.kind=kind;
		this.payload = payload;
		this.index = index;
		this.positionUs = positionUs;
		this.durationUs = durationUs;
	}

	@Override
	public final void run()
	{
		switch(this.kind)
		{
			case 0:
			{
				BandwidthEventListener listener = (BandwidthEventListener)((MultiPurposeHandler)this.payload).secondary;
				listener.onBandwidthSample(this.index,this.positionUs,this.durationUs);
				return;
			}

			default:
			{
				EventCollector collector = ((BandwidthListenerAdapter)this.payload).collector;
				PeriodQueueTracker tracker = collector.queueTracker;
				// The event is stamped with the last period in the tracker's queue, or with null
				// when the queue is empty.
				EventStamp origin = collector.createEventTime(((ReadOnlyList) tracker.queue).isEmpty() ? null : (PeriodId) Helpers.getLast((ReadOnlyList) tracker.queue));
				collector.sendEvent(origin, 1006, new BandwidthSampleEvent(origin,this.index,this.positionUs,this.durationUs));
				return;
			}
		}
	}
}

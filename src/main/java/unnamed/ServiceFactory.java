/*
 * Builds media playback components for a Context on demand, with kind choosing which one get()
 * returns. Kinds 2 to 5 create a new object on each call, while kind 1 and any unlisted kind go
 * through BandwidthMeterImpl.getInstance.
 */
package unnamed;

import android.content.Context;

public final class ServiceFactory implements InstanceProvider
{
    public final int kind;
    public final Context context;

    public ServiceFactory(Context context, int kind)
    {
        this.kind=kind;
        this.context=context;
    }

    @Override
    public final Object get()
    {
        switch (kind)
        {
            case 0:
            {
                return Helpers.forContext(context);
            }
            case 1:
            {
                return BandwidthMeterImpl.getInstance(context);
            }
            case 2:
            {
                return new RenderersFactoryImpl(context);
            }
            case 3:
                return new MediaSourceFactoryImpl(context);
            case 4:
            {
                ExtractorsFactoryImpl helper = new ExtractorsFactoryImpl();
                // Unlike kind 3, kind 4 builds the media source factory from an explicit
                // ExtractorsFactoryImpl and its own context holder.
                MultiPurposeHandler args = new MultiPurposeHandler(context,11);
                return new MediaSourceFactoryImpl(args,helper);
            }
            
            case 5:
            {
                return new TrackSelectorImpl(context);
            }
            
            default:
            {
                return BandwidthMeterImpl.getInstance(context);
            }
        }
    }
}

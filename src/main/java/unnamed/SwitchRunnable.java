/*
 * Small task whose behaviour depends on its variant: it delivers fields to a CountdownTarget
 * either at once, if nothing is pending, or when this run brings the pending count to zero.
 */
package unnamed;

public final class SwitchRunnable implements Runnable {
  public final int variant;
  public final CountdownTarget value;
  public final Object fields;

  public SwitchRunnable(CountdownTarget el, Object fields, int i) {
    this.variant = i;
    this.value = el;
    this.fields = fields;
  }

  @Override
  public final void run() {
    int i = this.variant;
    int i2 = 1;
    Object obj = this.fields;
    CountdownTarget target = this.value;
    switch (i) {
      case 0:
        // Variant 0 only checks the count. It delivers when pending is already zero and never
        // changes the count.
        if (target.pending != 0) {
          break;
        }
        target.deliver(obj);
        break;
      default:
        // Every other variant counts down. With pending 2, the first run leaves 1 and does
        // nothing, and the second reaches 0 and delivers. A run that starts at 0 drops the count
        // to -1 without delivering.
        int i3 = target.pending - 1;
        target.pending = i3;
        if (i3 != 0) {
          i2 = 0;
        }
        if (i2 == 0) {
          break;
        }
        target.deliver(obj);
        break;
    }
  }

}

package unnamed;

/** Stand-in for the video widget's element reference. */
public final class ElementRef {
    public static final class Holder {
        public final Object widget;

        public Holder(Object widget) {
            this.widget = widget;
        }
    }

    public final Holder holder;

    public ElementRef(VideoWidget widget) {
        this.holder = new Holder(widget);
    }
}

package unnamed;

/** Stand-in for the video widget. */
public final class VideoWidget {
    public final VideoWidgetImpl impl = new VideoWidgetImpl();
    public String videoId;
}

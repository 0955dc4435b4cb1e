package unnamed;

/** Stand-in for the HTTP client's body over any DataSource (length not known to it). */
public final class SourceBody extends ResponseBody {
    public SourceBody(DataSource source) {
        super(new BufferedInput(source), -1L);
    }
}

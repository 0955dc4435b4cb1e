package unnamed;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for the media engine's data source: open a URL (length -1 to the end), read, close. close() may come from
 * another thread and then stops a read in progress.
 */
public interface DataSourceHandle {
    long open(String url, Map headers, long position, long length) throws IOException;

    int read(byte[] buffer, int offset, int length) throws IOException;

    void close();
}

package unnamed;

/** Stand-in for the media engine's data source factory. */
public interface DataSourceFactory {
    DataSourceHandle createDataSource();
}

package unnamed;

/** Stand-in for the media engine's extractors factory: the AVIF and WebP image extractors. */
public final class ExtractorsFactoryImpl implements ExtractorsFactory {
    @Override
    public Extractor[] createExtractors() {
        return new Extractor[] {new ImageFormatExtractor(0), new ImageFormatExtractor(1)};
    }
}

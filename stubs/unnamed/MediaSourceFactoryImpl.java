package unnamed;

import android.content.Context;

/** Stand-in for the media engine's media source factory: data source settings and extractor choice. */
public final class MediaSourceFactoryImpl {
    public final MultiPurposeHandler dataSourceFactory;
    public final ExtractorsFactory extractorsFactory;

    public MediaSourceFactoryImpl(Context context) {
        this(new MultiPurposeHandler(context, 11), new ExtractorsFactoryImpl());
    }

    public MediaSourceFactoryImpl(MultiPurposeHandler dataSourceFactory, ExtractorsFactory extractorsFactory) {
        this.dataSourceFactory = dataSourceFactory;
        this.extractorsFactory = extractorsFactory;
    }

    /** The first extractor whose sniff accepts the input, or null; the peek position is reset after each. */
    public Extractor selectExtractor(ExtractorInput input) {
        for (Extractor extractor : extractorsFactory.createExtractors()) {
            boolean accepted;
            try {
                accepted = extractor.sniff(input);
            } catch (RuntimeException tooShort) {
                accepted = false;
            }
            input.resetPeekPosition();
            if (accepted) return extractor;
        }
        return null;
    }
}

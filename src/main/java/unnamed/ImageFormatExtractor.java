/*
 * Recognizes AVIF (mode 0) or WebP (mode 1) images by peeking at their first header words, then
 * hands reading, output setup and seeking to a SingleImageExtractor built with the matching MIME
 * type. The constructor picks the delegate, sniff checks the header, and read, init and seek
 * forward to the delegate in every mode.
 */
package unnamed;

public final class ImageFormatExtractor implements Extractor {
    public final int mode;
    public final ScratchBuffer scratch;
    public final SingleImageExtractor delegate;

    /**
     * Mode 1 builds a WebP delegate and any other mode builds an AVIF delegate; both use a 4-byte
     * scratch buffer that receives one word per peek.
     */
    public ImageFormatExtractor(int mode) {
        this.mode = mode;
        switch (mode) {
            case 1:
                this.scratch = new ScratchBuffer(4);
                this.delegate = new SingleImageExtractor(-1, "image/webp", -1);
                break;
            default:
                this.scratch = new ScratchBuffer(4);
                this.delegate = new SingleImageExtractor(-1, "image/avif", -1);
                break;
        }
    }

    @Override
    public final boolean sniff(ExtractorInput input) {
        switch (this.mode) {
            case 0: {
                // "ftyp" box followed by the "avif" brand
                ScratchBuffer buffer = this.scratch;
                ExtractorInput source = (ExtractorInput) input;
                // Skips the 4-byte box size, then compares the next two peeked words with the box
                // type and the brand; each peekFully moves the peek position on by 4.
                source.advancePeekPosition(4, false);
                buffer.reset(4);
                source.peekFully(buffer.data, 0, 4, false);
                if (buffer.readUnsignedInt() != 1718909296) return false;
                buffer.reset(4);
                source.peekFully(buffer.data, 0, 4, false);
                if (buffer.readUnsignedInt() == 1635150182) return true;
                return false;
            }
            default: {
                // "RIFF" header followed by the "WEBP" form type
                ScratchBuffer buffer2 = this.scratch;
                buffer2.reset(4);
                ExtractorInput source2 = (ExtractorInput) input;
                source2.peekFully(buffer2.data, 0, 4, false);
                if (buffer2.readUnsignedInt() != 1380533830) return false;
                // After the first word matches, skips the 4-byte RIFF size so the next peek reads
                // the form type.
                source2.advancePeekPosition(4, false);
                buffer2.reset(4);
                source2.peekFully(buffer2.data, 0, 4, false);
                if (buffer2.readUnsignedInt() == 1464156752) return true;
                return false;
            }
        }
    }

    @Override
    public final int read(ExtractorInput input, SeekHolder seekPosition) {
        switch (this.mode) {
            case 0:
                // Both branches forward to the delegate, so reading does not depend on mode.
                return this.delegate.read(input, seekPosition);
            default:
                return this.delegate.read(input, seekPosition);
        }
    }

    @Override
    public final void init(ExtractorSink output) {
        switch (this.mode) {
            case 0:
                this.delegate.init(output);
                return;
            default:
                this.delegate.init(output);
                return;
        }
    }

    @Override
    public final void seek(long position, long timeUs) {
        switch (this.mode) {
            case 0:
                this.delegate.seek(position, timeUs);
                return;
            default:
                this.delegate.seek(position, timeUs);
                return;
        }
    }

    private final void releaseAvif() {
    }

    @Override
    public final void release() {
        // Releases nothing in either mode, and the delegate is not released either.
        switch (this.mode) {
            case 0:
                return;
            default:
                return;
        }
    }

    private final void releaseWebp() {
    }
}

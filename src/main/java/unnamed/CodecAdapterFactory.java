/*
 * One class serves three unrelated roles, and the shared fields callback and holder change type
 * with the role. createCodec treats them as thread suppliers. updateBounds treats callback as a
 * 4x4 matrix and holder as min/max bounds. The authentication callbacks treat callback as a
 * listener and holder as a session. useAsync likewise selects a mode inside each role, so one
 * instance must only be used for the role its fields were filled for.
 */
package unnamed;

import android.content.Context;
import android.hardware.biometrics.BiometricPrompt;
import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.os.Build;
import android.os.HandlerThread;
import android.os.Trace;
import android.view.Surface;

import java.io.IOException;

public final class CodecAdapterFactory implements CodecAdapterSource, AuthCallback {
  public boolean useAsync;
  public Object callback;
  public Object holder;

  @Override
  public CodecAdapter createCodec(DataBundle configuration) throws IOException {
    MediaCodec codec = null;
    CodecAdapter result = null;
    String name = ((CodecDescriptor) configuration.subject).name;
    try {
      Trace.beginSection("createCodec:" + name);
      codec = MediaCodec.createByCodecName(name);
      InputEnqueuer bufferMode;
      int flags;
      // The queueing adapter is used only when async is requested and the API level is 36 or
      // above, and it brings flag 4. Otherwise input goes through a threaded enqueuer on the
      // thread from holder, with no flags.
      if (useAsync && Build.VERSION.SDK_INT >= 36) {
        bufferMode = new TaggedAdapter(7, codec);
        flags = 4;
      } else {
        bufferMode = new ThreadedEnqueuer(codec, (HandlerThread) ((ThreadSupplier) holder).get());
        flags = 0;
      }

      result = new CodecAdapter(
          codec, (HandlerThread) ((ThreadSupplier) callback).get(), bufferMode, (CodecController) configuration.controller);
      Trace.endSection();

      Surface input = (Surface) configuration.surface;
      // Flag 8 is added only when no output surface is given, the codec supports a detached
      // surface, and the device runs API 35 or above.
      if (input == null
          && ((CodecDescriptor) configuration.subject).supportsDetachedSurface
          && Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
        flags |= 8;
      }

      CodecAdapter.configure(result, (MediaFormat) configuration.format, input,
          (MediaCrypto) configuration.crypto, flags);
      return result;
    } catch (Exception e) {
      // If the adapter was built, it owns the codec and releases it. Otherwise only the raw codec,
      // if created, needs releasing.
      if (result == null) {
        if (codec != null) {
          codec.release();
        }
      } else {
        result.release();
      }
      throw e;
    }
  }

  /**
   * Projects the point (x, y, 0, 1) through a column-major 4x4 matrix and widens holder's [minX,
   * maxX, minY, maxY] to include it. When useAsync is false the result is divided by w. For
   * example, with the identity matrix, (2, 3) gives denom 1 and projects to (2, 3).
   */
  public void updateBounds(double x, double y) {
    double[] matrix = (double[]) this.callback;
    double w;
    if (!this.useAsync) {
      double denom = matrix[3] * x + matrix[7] * y + matrix[15];
      w = 1.0 / denom;
    } else {
      w = 1.0D;
    }
    double ndcX = (x * matrix[0] + y * matrix[4] + matrix[12]) * w;
    double ndcY = (x * matrix[1] + y * matrix[5] + matrix[13]) * w;
    double[] bounds = (double[]) this.holder;
    // Each axis can move only its min or its max per call, never both.
    if (ndcX < bounds[0]) {
      bounds[0] = ndcX;
    } else if (ndcX > bounds[1]) {
      bounds[1] = ndcX;
    }
    if (ndcY < bounds[2]) {
      bounds[2] = ndcY;
    } else if (ndcY > bounds[3]) {
      bounds[3] = ndcY;
    }
  }

  /**
   * Decrypts with the cipher unlocked by authentication and passes the plaintext to the listener.
   * If decryption fails, async mode reports the error straight to the listener, while the other
   * mode hands it to the session's failure handling with a recovery prompt.
   */
  @Override
  public void onAuthenticationSucceeded(Object result) {
    BiometricPrompt.AuthenticationResult authResult = (BiometricPrompt.AuthenticationResult) result;
    AuthCallback listener = (AuthCallback) this.callback;
    BiometricSession holder = (BiometricSession) this.holder;
    Context context = holder.context;
    try {
      listener.onAuthenticationSucceeded(holder.decryptor.decrypt(context, authResult.getCryptoObject().getCipher()));
      return;
    } catch (Exception e) {
      if (this.useAsync) {
        listener.onError(e);
      } else {
        holder.handleFailure(new RecoveryPrompt(context, holder.options.snapshot()), new CallbackWrapper(this), e,
                "Biometric key decrypt failed after successful authentication");
      }
      return;
    }
  }

  @Override
  public void onError(Exception exception) {
    ((AuthCallback) this.callback).onError(exception);
  }

}

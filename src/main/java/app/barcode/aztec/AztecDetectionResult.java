/*
 * Immutable holder for one Aztec detection: the sampled bit matrix, corner points, compact flag,
 * layer count and codeword count, all set once by the constructor.
 */
package app.barcode.aztec;

import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;

public final class AztecDetectionResult {
    public final BitMatrix             bitMatrix;
    public final int                   codewords;
    public final boolean               compact;
    public final int                   layers;
    public final ResultPoint[]         resultPoints;

    /**
     * Argument order differs from field order: the points come second and the codeword count last.
     */
    public AztecDetectionResult(BitMatrix bitMatrix, ResultPoint[] resultPoints, boolean compact, int layers, int codewords) {
        this.bitMatrix = bitMatrix;
        this.resultPoints = resultPoints;
        this.compact = compact;
        this.layers = layers;
        this.codewords = codewords;
    }
}

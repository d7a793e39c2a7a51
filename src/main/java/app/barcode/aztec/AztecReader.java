/*
 * Decodes an Aztec symbol from a binarised image with ZXing's detector and decoder, trying a plain
 * pass and then a mirrored pass. The first pass that both detects and decodes supplies the points
 * and text. These feed a Result tagged AZTEC and stamped with the current time, with byte segments
 * and error-correction level added as metadata when present. The points also go to an optional
 * callback hint. Each call builds its own Detector and keeps no state between calls, so reset has
 * nothing to clear.
 */
package app.barcode.aztec;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.aztec.AztecDetectorResult;
import com.google.zxing.aztec.decoder.Decoder;
import com.google.zxing.aztec.detector.Detector;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.BinaryBitmap;

import java.util.Map;
import java.util.List;

public final class AztecReader implements Reader {
    @Override
    public final Result decode(BinaryBitmap image, Map<DecodeHintType, ?> enumMap) throws NotFoundException, FormatException {
        int i = 0;
        // getBlackMatrix sits outside both try blocks, so a NotFoundException it throws propagates
        // at once and no second pass runs.
        Detector detector = new Detector(image.getBlackMatrix());
        // At most one of these two gets set, because the first try stops at its first exception.
        NotFoundException notFoundException = null;
        FormatException formatException = null;
        ResultPoint[] resultPoints = null;
        DecoderResult decoderResult = null;
        try {
            AztecDetectorResult detection = detector.detect(false);
            resultPoints = detection.getPoints();
            decoderResult = new Decoder().decode(detection);
        } catch (NotFoundException e) {
            notFoundException = e;
        } catch (FormatException e) {
            formatException = e;
        }
        // Second attempt; if it fails too, the first attempt's error wins.
        if (decoderResult == null) {
            try {
                // true asks ZXing's detector for a mirrored reading; on success, this pass's
                // points replace any kept from the first pass.
                AztecDetectorResult detection = detector.detect(true);
                resultPoints = detection.getPoints();
                decoderResult = new Decoder().decode(detection);
            } catch (NotFoundException | FormatException e) {
                if (notFoundException != null) {
                    throw notFoundException;
                }
                if (formatException != null) {
                    throw formatException;
                }
                throw e;
            }
        }
        if (enumMap != null) {
            Object obj = enumMap.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);
            if (obj != null) {
                ResultPointCallback callback = (ResultPointCallback) obj;
                // resultPoints is non-null here, because both successful paths assign it before
                // decoding.
                int length = resultPoints.length;
                while (i < length) {
                    callback.foundPossibleResultPoint(resultPoints[i]);
                    i++;
                }
            }
        }
        Result result = new Result(decoderResult.getText(), decoderResult.getRawBytes(), resultPoints, BarcodeFormat.AZTEC, System.currentTimeMillis());
        List list = decoderResult.getByteSegments();
        if (list != null) {
            result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, list);
        }
        String str = decoderResult.getECLevel();
        if (str != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, str);
        }
        return result;
    }

    @Override
    public final Result decode(BinaryBitmap image) throws NotFoundException, FormatException {
        // With no hints, no point callback is made.
        return decode(image, null);
    }

    @Override
    public final void reset() {
    }
}

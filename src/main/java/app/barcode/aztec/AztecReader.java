package app.barcode.aztec;

import app.barcode.BarcodeFormat;
import app.barcode.DecodeHintType;
import app.barcode.FormatException;
import app.barcode.NotFoundException;
import app.barcode.Reader;
import app.barcode.Result;
import app.barcode.ResultMetadataType;
import app.barcode.ResultPoint;
import app.barcode.ResultPointCallback;
import app.barcode.aztec.decoder.Decoder;
import app.barcode.aztec.detector.Detector;
import app.barcode.common.DecoderResult;
import app.barcode.image.BinaryBitmap;

import java.util.EnumMap;
import java.util.List;

/**
 * Holds no state between calls, so reset() has nothing to clear.
 */
public final class AztecReader implements Reader {
    @Override
    public final Result decode(BinaryBitmap image, EnumMap enumMap) throws NotFoundException, FormatException {
        // Index for the result-point callback loop below.
        int i = 0;
        Detector detector = new Detector(image.getBlackMatrix());
        NotFoundException notFoundException = null;
        FormatException formatException = null;
        ResultPoint[] resultPoints = null;
        DecoderResult decoderResult = null;
        try {
            // The detect(true) pass below runs only when this first pass produced no result.
            AztecDetectionResult detection = detector.detect(false);
            resultPoints = detection.resultPoints;
            decoderResult = new Decoder().decode(detection);
        } catch (NotFoundException e) {
            notFoundException = e;
        } catch (FormatException e) {
            formatException = e;
        }
        // Second attempt; if it fails too, the first attempt's error wins.
        if (decoderResult == null) {
            try {
                AztecDetectionResult detection = detector.detect(true);
                resultPoints = detection.resultPoints;
                decoderResult = new Decoder().decode(detection);
            } catch (NotFoundException | FormatException e) {
                // Errors from the first pass take priority; e is thrown only when the first pass
                // ended without an exception.
                if (notFoundException != null) {
                    throw notFoundException;
                }
                if (formatException != null) {
                    throw formatException;
                }
                throw e;
            }
        }
        // Points are reported only when a hint map is given and it holds a
        // NEED_RESULT_POINT_CALLBACK entry; that value must be a ResultPointCallback or the cast
        // throws.
        if (enumMap != null) {
            Object obj = enumMap.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);
            if (obj != null) {
                ResultPointCallback callback = (ResultPointCallback) obj;
                int length = resultPoints.length;
                while (i < length) {
                    callback.foundPossibleResultPoint(resultPoints[i]);
                    i++;
                }
            }
        }
        System.currentTimeMillis();
        Result result = new Result(decoderResult.text, decoderResult.rawBytes, resultPoints, BarcodeFormat.AZTEC, 0);
        // Metadata is added only for non-null values; an empty segment list is still added.
        List list = decoderResult.byteSegments;
        if (list != null) {
            result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, list);
        }
        String str = decoderResult.ecLevel;
        if (str != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, str);
        }
        return result;
    }

    @Override
    public final Result decode(BinaryBitmap image) throws NotFoundException, FormatException {
        return decode(image, null);
    }

    @Override
    public final void reset() {
    }
}

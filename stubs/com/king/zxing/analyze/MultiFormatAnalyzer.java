// Stand-in for MultiFormatAnalyzer of zxing-lite (com.king.zxing; see BarcodeCameraScanActivity):
// decodes a camera frame with com.google.zxing in the area that the DecodeConfig gives.
package com.king.zxing.analyze;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.king.camera.scan.analyze.Analyzer;
import com.king.zxing.DecodeConfig;

public class MultiFormatAnalyzer implements Analyzer<Result> {
    private final DecodeConfig config;
    private final MultiFormatReader reader = new MultiFormatReader();

    public MultiFormatAnalyzer(DecodeConfig config) {
        this.config = config;
        reader.setHints(config.getHints());
    }

    @Override
    public Result analyze(byte[] data, int width, int height) {
        int left = 0;
        int top = 0;
        int areaWidth = width;
        int areaHeight = height;
        if (!config.isFullAreaScan()) {
            int size = (int) (Math.min(width, height) * config.getAreaRectRatio());
            areaWidth = size;
            areaHeight = size;
            left = clamp((width - size) / 2 + config.getAreaRectHorizontalOffset(), width - size);
            top = clamp((height - size) / 2 + config.getAreaRectVerticalOffset(), height - size);
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, left,
                top, areaWidth, areaHeight, false);
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(max, value));
    }
}

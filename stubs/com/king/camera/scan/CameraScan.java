// Stand-in for CameraScan of the camera-scan library (com.king.camera.scan; the published one needs
// CameraX and libraries that no registry serves). There is no camera here: a frame handed to
// analyzeFrame goes to the analyzer, and what it finds to the result callback, while analysing is
// on. No beep is played.
package com.king.camera.scan;

import com.king.camera.scan.analyze.Analyzer;

public class CameraScan<T> {
    /** The Intent extra that carries the scanned text back to the caller. */
    public static String SCAN_RESULT = "SCAN_RESULT";

    private Analyzer<T> analyzer;
    private OnScanResultCallback<T> callback;
    private boolean analyzeImage = true;

    public CameraScan<T> setAnalyzer(Analyzer<T> analyzer) {
        this.analyzer = analyzer;
        return this;
    }

    public CameraScan<T> setOnScanResultCallback(OnScanResultCallback<T> callback) {
        this.callback = callback;
        return this;
    }

    public CameraScan<T> setAnalyzeImage(boolean analyzeImage) {
        this.analyzeImage = analyzeImage;
        return this;
    }

    /**
     * The flag is ignored here; in the camera-scan library, true plays a beep on each scan result.
     */
    public CameraScan<T> setPlayBeep(boolean playBeep) {
        return this;
    }

    public void analyzeFrame(byte[] data, int width, int height) {
        if (!analyzeImage || analyzer == null) {
            return;
        }
        T result = analyzer.analyze(data, width, height);
        if (result != null && callback != null) {
            callback.onScanResultCallback(new AnalyzeResult<>(result));
        }
    }

    public interface OnScanResultCallback<T> {
        void onScanResultCallback(AnalyzeResult<T> result);
    }
}

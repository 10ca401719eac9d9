// Stand-in for AnalyzeResult of the camera-scan library (com.king.camera.scan; see CameraScan):
// what an Analyzer read from a camera frame.
package com.king.camera.scan;

public class AnalyzeResult<T> {
    private final T result;

    public AnalyzeResult(T result) {
        this.result = result;
    }

    public T getResult() {
        return result;
    }
}

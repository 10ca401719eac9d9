// Stand-in for Analyzer of the camera-scan library (com.king.camera.scan; the published one needs
// CameraX and libraries that no registry serves): reads a result from one camera frame.
package com.king.camera.scan.analyze;

public interface Analyzer<T> {

    /**
     * @param data a frame whose first width * height bytes are its luminance (as in NV21)
     * @return what the frame shows, or null when nothing is found
     */
    T analyze(byte[] data, int width, int height);
}

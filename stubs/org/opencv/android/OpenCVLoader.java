// Stand-in for OpenCV's Android loader (org.opencv.android.OpenCVLoader), which the desktop Java
// build of OpenCV served on Maven Central (org.openpnp:opencv) does not carry: initLocal loads the
// native library that jar ships for this platform.
package org.opencv.android;

public class OpenCVLoader {
    public static boolean initLocal() {
        try {
            nu.pattern.OpenCV.loadLocally();
            return true;
        } catch (Throwable t) {
            return false;
        }
    }
}

/*
 * Opens streams by file name: bundled assets for reading, and other files for reading or writing.
 * Each call may throw IOException.
 */
package jp.ac.prilevik.gamesoft.y_yamamuro14.framework;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface CFileIO {
    public InputStream readAsset(String filename) throws IOException;
    public InputStream readFile(String filename) throws IOException;
    public OutputStream writeFile(String filename) throws IOException;
}

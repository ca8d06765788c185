/*
 * Opens streams for the framework: readAsset reads bundled assets through the AssetManager, while
 * readFile and writeFile resolve names against the external storage root. Callers own every
 * returned stream and must close it.
 */
package jp.ac.prilevik.gamesoft.y_yamamuro14.framework.impl;

import android.content.res.AssetManager;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import jp.ac.prilevik.gamesoft.y_yamamuro14.framework.CFileIO;

/**
 * Assets come from the APK; files are read and written on external storage.
 */
public class CAndroidFileIO implements CFileIO {
    AssetManager assets;
    String externalStoragePath;

    public CAndroidFileIO(AssetManager assets) {
        this.assets = assets;
        // The separator is appended once here, so names are passed relative; ".snowsphere" becomes
        // the root plus "/.snowsphere".
        this.externalStoragePath = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + File.separator;
    }

    @Override
    public InputStream readAsset(String fileName) throws IOException {
        return assets.open(fileName);
    }

    @Override
    public InputStream readFile(String fileName) throws IOException {
        return new FileInputStream(externalStoragePath + fileName);
    }

    @Override
    public OutputStream writeFile(String fileName) throws IOException {
        // Creates the file or truncates an existing one; a path that can't be opened throws
        // FileNotFoundException, an IOException.
        return new FileOutputStream(externalStoragePath + fileName);
    }
}

package jp.ac.prilevik.gamesoft.y_yamamuro14.game;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;

import jp.ac.prilevik.gamesoft.y_yamamuro14.framework.CFileIO;

/**
 * Settings kept across runs, and the loader of stage maps.
 */
public class CSettings {
	public static boolean soundEnabled = true;
	static final String FILE_NAME = ".snowsphere";

	/**
	 * Fills map from a stage file in the assets: one byte a chip id, map.length rows of
	 * map[0].length bytes, row after row.
	 */
	public static void LoadStage(CFileIO files, String path, byte[][] map) {
		try (DataInputStream in = new DataInputStream(files.readAsset(path))) {
			for (byte[] line : map) {
				in.readFully(line);
			}
		} catch (IOException e) {
			throw new RuntimeException("Couldn't load stage '" + path + "'", e);
		}
	}

	/**
	 * Writes the settings to a file; settings that can't be written keep their values in memory.
	 */
	public static void save(CFileIO files) {
		try (OutputStream out = files.writeFile(FILE_NAME)) {
			out.write(Boolean.toString(soundEnabled).getBytes("UTF-8"));
		} catch (IOException e) {
			// 保存できなくてもゲームは続ける
		}
	}
}

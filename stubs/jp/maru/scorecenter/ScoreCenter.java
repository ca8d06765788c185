package jp.maru.scorecenter;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the score-center service, a game's online server that can't be had here. It
 * keeps the score last posted to each board on this device, and show() logs the boards instead
 * of opening the service's ranking view.
 */
public class ScoreCenter {
    private static final String TAG = "ScoreCenter";
    private static final ScoreCenter instance = new ScoreCenter();

    private final Map<String, String> boards = new TreeMap<String, String>();
    private boolean logEnable;

    public static ScoreCenter getInstance() {
        return instance;
    }

    public void initialize(Context context) {
    }

    public void setLogEnable(boolean enable) {
        logEnable = enable;
    }

    public void setKeepViewCacheEnable(boolean enable) {
    }

    public void hello() {
        log("hello");
    }

    public synchronized void show() {
        Log.i(TAG, "boards " + boards);
    }

    public synchronized void postScore(String board, String score) {
        boards.put(board, score);
        log("posted " + score + " to " + board);
    }

    private void log(String message) {
        if (logEnable) {
            Log.d(TAG, message);
        }
    }
}

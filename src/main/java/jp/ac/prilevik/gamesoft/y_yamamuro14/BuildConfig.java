package jp.ac.prilevik.gamesoft.y_yamamuro14;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}

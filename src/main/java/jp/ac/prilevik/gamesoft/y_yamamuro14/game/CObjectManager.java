/*
 * Declares an empty manager class with no fields or methods.
 */
package jp.ac.prilevik.gamesoft.y_yamamuro14.game;

public class CObjectManager {
}

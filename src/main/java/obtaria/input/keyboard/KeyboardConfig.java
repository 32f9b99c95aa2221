/*
 * Integer keyboard codes in two groups whose values overlap, so a code means nothing without its
 * group.
 */
package obtaria.input.keyboard;

public class KeyboardConfig {
    public static final int NORMAL=0;
    public static final int PASSWORD = 2;
    public static final int NUMBER = 1;
    public static final int SINGLE_LINE=0;
    public static final int MULTI_LINE=1;
}

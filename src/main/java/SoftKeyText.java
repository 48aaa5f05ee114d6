/**
 * Soft key labels shared by the screens.
 */
public final class SoftKeyText {
    public static final String back = "Zur\u00fcck";
    public static final String start = "Start";
    public static final String ok = "OK";
}

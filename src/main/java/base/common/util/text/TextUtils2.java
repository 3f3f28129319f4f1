/*
 * True only for a non-null string with at least one character.
 */
package base.common.util.text;

public class TextUtils2 {
    public static boolean isNotEmpty(String text) {
        return text != null && text.length() > 0;
    }
}

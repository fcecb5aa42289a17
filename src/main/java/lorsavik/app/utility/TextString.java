package lorsavik.app.utility;

/**
 * Text case helpers.
 */
public class TextString {

    /**
     * Capitalises the first letter of each word and lowers the rest: "SUN PHARMA LTD" gives
     * "Sun Pharma Ltd". Null gives "".
     */
    public static String toCamelCase(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder result = new StringBuilder(text.length());
        boolean wordStart = true;
        for (char c : text.toCharArray()) {
            result.append(wordStart ? Character.toUpperCase(c) : Character.toLowerCase(c));
            wordStart = Character.isWhitespace(c);
        }
        return result.toString();
    }
}

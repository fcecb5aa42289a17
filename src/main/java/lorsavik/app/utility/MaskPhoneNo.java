/*
 * Walks the mask: '#' copies the next text character, 'X' is kept but skips one text character,
 * and any other character is kept as is. For example, "5551234" with mask "###-XXXX" gives
 * "555-XXXX".
 */
package lorsavik.app.utility;

public class MaskPhoneNo {
    //    format to masking phone no.
    public String maskPhoneNumber(String text, String mask) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0, j = 0; i < mask.length(); i++) {
            char charAt = mask.charAt(i);
            if (charAt == '#') {
                stringBuilder.append(text.charAt(j++));
                continue;
            }
            stringBuilder.append(charAt);
            if (charAt == 'X') j++;
        }
        return stringBuilder.toString();
    }
}

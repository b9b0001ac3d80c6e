/*
 * Static text helpers: the pixel width of a string drawn with a Paint, and character tests for
 * ASCII punctuation, punctuation Unicode blocks, and paired opening and closing brackets.
 */
package com.mm.android.lc.ui;

import android.graphics.Paint;

public class TextLayoutUtils {
    public static int measureTextWidth(String text, Paint paint) {
        int ret = 0;
        // Null or empty text, or a null paint, gives 0.
        if (null != text && !text.equals("") && null != paint) {
            int len = text.length();
            float[] widths = new float[len];
            paint.getTextWidths(text, widths);
            for (int j = 0; j < len; j++) {
                // The sum is cast to int after each glyph, so fractions are dropped at each step.
                // Example: widths 5.6 and 5.6 give 5, then 10, not 11.
                ret = (int) (ret + widths[j]);
            }
        }
        return ret;
    }

    public static boolean isAsciiPunctuation(char c) {
        // The four ranges are the printable ASCII characters that are neither letters nor digits;
        // space (32) is not included.
        return ((c >= 33) && (c <= 47)) || ((c >= 58) && (c <= 64))
            || ((c >= 91) && (c <= 96)) || ((c >= 123) && (c <= 126));
    }

    public static boolean isChinesePunctuation(char c) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        // The test is by whole Unicode block, so any character in these three blocks counts, not
        // only punctuation marks.
        if (block == Character.UnicodeBlock.GENERAL_PUNCTUATION || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
            return true;
        }
        return false;
    }

    public static boolean isOpeningBracket(char c) {
        return c=='“' || c=='《' || c=='（'|| c=='【' || c=='(' || c=='<' || c=='[' || c=='{';
    }

    public static boolean isClosingBracket(char c) {
        return c=='”' || c=='》' || c=='）'|| c=='】' || c==')' || c=='>' || c==']' || c=='}';
    }
}

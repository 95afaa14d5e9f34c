/*
 * Checks CsvEscaper's quoting and unquoting in three forms each: a String, a Reader-to-Writer
 * stream, and a char-array slice given by offset and length. The char-array helpers surround the
 * input with padding, so any read outside the given range shows up in the output. Each table row
 * must give the same result in every form. Unquote is also checked as the inverse of quote.
 */
package csv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import org.junit.Test;

public class CsvEscaperTest {

    private static String quoteStream(String s) throws IOException {
        StringWriter w = new StringWriter();
        CsvEscaper.quoteStream(new StringReader(s), w);
        return w.toString();
    }

    private static String quoteChars(String s) throws IOException {
        StringWriter w = new StringWriter();
        // Offset 2 with length s.length() selects exactly s. Reading any of x, y or z would show
        // up as a mismatch.
        char[] padded = ("xy" + s + "z").toCharArray();
        CsvEscaper.quoteChars(padded, 2, s.length(), w);
        return w.toString();
    }

    private static String unquoteStream(String s) throws IOException {
        StringWriter w = new StringWriter();
        CsvEscaper.unquoteStream(new StringReader(s), w);
        return w.toString();
    }

    private static String unquoteChars(String s) throws IOException {
        StringWriter w = new StringWriter();
        // Offset 1 skips the leading x, and the length stops before yz.
        char[] padded = ("x" + s + "yz").toCharArray();
        CsvEscaper.unquoteChars(padded, 1, s.length(), w);
        return w.toString();
    }

    @Test
    public void quotesOnlyWhatNeedsIt_andDoublesQuotes_inAllThreeForms() throws IOException {
        // Quoting is expected only when a space, comma or quote appears; letters and digits stay
        // bare. Each quote is doubled inside enclosing quotes, so a"b becomes "a""b", and a lone
        // quote becomes four quotes.
        String[][] cases = {
                {"ab12", "ab12"},
                {"a b", "\"a b\""},
                {"a\"b", "\"a\"\"b\""},
                {"\"", "\"\"\"\""},
                {",lead", "\",lead\""},
                // longer than the stream's first buffer, with the first character to quote after it grew
                {"abcdefghijklmnop,q\"r", "\"abcdefghijklmnop,q\"\"r\""},
                {"abcdefghijklmnopqrstuvwxyz", "abcdefghijklmnopqrstuvwxyz"},
        };
        for (String[] c : cases) {
            assertEquals(c[0], c[1], CsvEscaper.quote(c[0]));
            assertEquals(c[0], c[1], quoteStream(c[0]));
            assertEquals(c[0], c[1], quoteChars(c[0]));
        }
        // Empty input stays empty rather than becoming a pair of quotes. null is checked only on
        // the String form, where it gives null.
        assertEquals("", CsvEscaper.quote(""));
        assertEquals("", quoteStream(""));
        assertNull(CsvEscaper.quote(null));
    }

    @Test
    public void unquoteStripsEnclosingQuotesAndCollapsesDoublets() throws IOException {
        // Enclosing quotes are stripped and inner doublets collapse. For example, "a""" loses its
        // outer pair, leaving a"", which collapses to a". A bare pair gives the empty string.
        String[][] cases = {
                {"\"a\"\"b\"", "a\"b"},
                {"\"a b\"", "a b"},
                {"\"\"", ""},
                {"\"a\"\"\"", "a\""},
                {"plain", "plain"},
        };
        for (String[] c : cases) {
            assertEquals(c[0], c[1], CsvEscaper.unquote(c[0]));
            assertEquals(c[0], c[1], unquoteChars(c[0]));
            assertEquals(c[0], c[1], unquoteStream(c[0]));
        }
        // without a closing quote nothing is stripped
        assertEquals("\"ab", CsvEscaper.unquote("\"ab"));
        assertEquals("\"ab", unquoteChars("\"ab"));
        // A single quote cannot be both opening and closing, so the stream form leaves it
        // unchanged.
        assertEquals("\"", unquoteStream("\""));
        // Round trip: quoting and then unquoting must give back the input, including text with
        // commas, quotes and a space after more than 16 characters.
        for (String s : new String[] {"a,b", "say \"hi\"", "x\"\"y", "abcdefghijklmnop q"}) {
            assertEquals(s, CsvEscaper.unquote(CsvEscaper.quote(s)));
        }
    }
}

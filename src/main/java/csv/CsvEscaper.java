package csv;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

/**
 * Helpers for dealing with CSV (quoting, etc.).
 */
public final class CsvEscaper
{
    /**
     * Written in place of each double quote inside quoted output, so one quote becomes two.
     */
    public final static char[] quoteEscape = "\"\"".toCharArray();

    /**
     * Will quote contents if they need quoting; or if not, will
     * just return as is.
     * Any character other than an ASCII letter or digit makes the
     * String quoted; double-quotes inside it are doubled.
     */
    public static String quote(String source)
    {
        // Null in gives null out. An empty string has no character that needs quoting, so it comes
        // back unchanged.
        if (source == null) {
            return null;
        }
        final int len = source.length();
        // Stays null until the first character that is not an ASCII letter or digit. While it is
        // null, nothing is copied and the source itself is returned. For example, "ab" stays ab,
        // "a b" becomes "a b" in quotes, and a"b becomes "a""b".
        StringBuilder sb = null;
        int start = 0;
        
        for (int i = 0; i < len; ++i) {
            char c = source.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                continue;
            }
            if (sb == null) { // first cruel char; start buffering
                // The extra room covers the enclosing quotes and some doubled quotes; the builder
                // grows if more are needed.
                sb = new StringBuilder(len + 20);
                sb.append('"');
            }
            if ((i - start) > 0) { // something unflushed?
                sb.append(source, start, i);
            }
            // The start index always points at the first character not yet appended.
            start = i+1; // next char is intended to be copied as is
            // The only escaped char at this point is double quote (%x22), so:
            if (c == '"') {
                sb.append(quoteEscape); // 2 double-quotes for one
            } else {
                sb.append(c);
            }
        }
        // Any unwritten cruelty?
        if (sb == null) {
            return source;
        }
        if ((len - start) > 0) { // something unflushed?
            sb.append(source, start, len);
        }
        sb.append('"');
        return sb.toString();
    }

    /**
     * Same rule as quote(String), for a Reader. Only the leading run of letters and digits is
     * buffered. Once a character that needs quoting appears, the buffer is written and the rest of
     * the stream is copied one character at a time. A null or empty reader writes nothing.
     */
    public static void quoteStream(Reader source, Writer w) throws IOException
    {
        if (source == null) {
            return;
        }
        boolean cruel = false;
        char[] buf = new char[10]; // just to start, is expanded
        int pos = 0;
        int len = source.read(buf, 0, 10);
        if (len < 0) {
            return;
        }

        // First, quick check for cruelty; will always need to page in
        while (!cruel && len >= 0) {
            // The end index marks the end of valid buffered characters, counting the chunk just
            // read.
            int end = pos + len;
            while (!cruel && pos < end) {
                char c = buf[pos++];
                if ((c < 'a' || c > 'z') && (c < 'A' || c > 'Z') && (c < '0' || c > '9')) {
                    cruel = true;
                    break;
                }
            }
            if (!cruel && len >= 0) {
                if (pos == buf.length) { // buffer full; grow it
                    char[] old = buf;
                    // Grows by half each time: 10, then 15, then 22.
                    buf = new char[old.length + (old.length>>1)];
                    System.arraycopy(old, 0, buf, 0, old.length);
                }
                len = source.read(buf, pos, buf.length - pos);
            }
            // Set even after a break, so characters already read past the one that forced quoting
            // are still written from the buffer.
            pos = end; // everything read so far stays buffered
        }

        // And if so, copy the rest as well
        if (cruel) {
            // The opening quote must come before the buffered characters.
            w.write('"');
        }
        // But first, we may have buffered to copy/quote
        if (pos > 0) {
            for (int i = 0; i < pos; ++i) {
                char c = buf[i];
                if (c == '"') {
                    w.write(quoteEscape); // 2 double-quotes for one
                } else {
                    w.write(c);
                }
            }
        }
        // Then quote the rest of the stream, if not yet at its end
        if (len >= 0) {
            // A non-negative len means end of stream was not reached while buffering. Doublets are
            // applied to the remaining characters here as well.
            int c = source.read();
            while (c >= 0) {
                int next = source.read();
                if (c == '"') {
                    w.write(quoteEscape);
                } else {
                    w.write(c);
                }
                c = next;
            }
        }
        if (cruel) {
            w.write('"');
        }
    }

    /**
     * Writes source[start, start+len) to w, quoted by the same rule as quote(String). A null or
     * empty array writes nothing.
     */
    public static void quoteChars(char[] source, int start, int len, Writer w) throws IOException
    {
        if (source == null || source.length == 0) {
            return;
        }
        int lastUnflushed = start;
        int end = start+len;

        for (int i = start; i < end; ++i) {
            char c = source[i];
            if ((c < 'a' || c > 'z') && (c < 'A' || c > 'Z') && (c < '0' || c > '9')) {
                // lastUnflushed moves past start only once a character needing quoting is seen, so
                // the opening quote is written once.
                if (lastUnflushed == start) {
                    w.write('"');
                }
                
                // cruel char; first, flush unchanged
                if ((i - lastUnflushed) > 0) { // something unflushed?
                    w.write(source, lastUnflushed, i-lastUnflushed);
                }
                lastUnflushed = i+1; // next char is intended to be copied as is
                // The only escaped char at this point is double quote (%x22), so:
                if (c == '"') {
                    w.write(quoteEscape); // 2 double-quotes for one
                } else {
                    w.write(c);
                }
            }
        }
        if ((end - lastUnflushed) > 0) { // something unflushed?
            w.write(source, lastUnflushed, end-lastUnflushed);
        }
        // A closing quote is written only if an opening one was.
        if (lastUnflushed > start) {
            w.write('"');
        }
    }
    
    /**
     * Method for "un-escaping" given String that has (to)
     * be CSV-quoted, so that the enclosing double-quotes for the whole
     * String are removed, and doublets replaced by single instances.
     */
    public static String unquote(String source)
    {
        // Enclosing quotes are stripped only when the first and last characters are both quotes
        // and there are at least two characters. Inside them, each doublet becomes one quote. For
        // example, "a""b" in quotes gives a"b, and "ab with no closing quote is unchanged.
        if (source == null) {
            return null;
        }
        final int len = source.length();
        StringBuilder sb = null;
        int start = 0;
        char origQuote = '"';
        boolean checkQuote = false;
        int i = 0;

        for (; i < len; ++i) {
            char c = source.charAt(i);
            // Only quote chars need handling
            if (c != origQuote) {
                continue;
            }

            // A quote at index 0 is skipped either way; without a matching last quote it stays in
            // the unflushed range and is copied.
            if (i == 0) { // opening quote; only strip it if there is a closing one too
                if ((i+1) < len && source.charAt(len-1) == origQuote) {
                    start = i+1;
                    checkQuote = true;
                }
                continue;
            }

            // no enclosing quotes? just output as is
            if (!checkQuote) {
                continue;
            }
            // The closing quote is given quoteEnd = len, one past the end, so it is told apart
            // from a doublet.
            int quoteEnd; // last char consumed by this quote
            if ((i+2) < len) {
                if (source.charAt(i+1) != origQuote) { // lone quote in the middle: keep as is
                    continue;
                }
                quoteEnd = i+1; // doublet -> need to strip one, flush
            } else if ((i+1) < len) { // quote just before the closing one: keep as is
                continue;
            } else { // closing quote
                quoteEnd = i+1;
            }
            
            // Otherwise: need to flush
            if (sb == null) { // first one to flush? need to allocate
                sb = new StringBuilder(len+5);
            }
            if ((i - start) > 0) { // something unflushed?
                sb.append(source, start, i);
            }
            start = quoteEnd+1; // next char is intended to be copied as is
            // A doublet ends before len and writes one quote; the closing quote writes nothing.
            if (quoteEnd < len) { // doublet: output a single quote
                sb.append(c);
            }
            // Skips the second quote of a doublet; the loop increment moves past it.
            i = quoteEnd;
        }
        // Any unwritten cruelty?
        if (sb == null) {
            // Reached only when there were no enclosing quotes, so the source needs no change.
            return source;
        }
        if ((len - start) > 0) { // something unflushed?
            sb.append(source, start, len);
        }
        return sb.toString();
    }

    /**
     * Streaming variant of {@link #unquote(String)}.
     */
    public static void unquoteStream(Reader in, Writer w) throws IOException
    {
        // Streaming cannot see the last character in advance. A leading quote is dropped whenever
        // anything follows it, and a trailing quote is dropped only after a leading one. Doublets
        // are collapsed here whether or not the input starts with a quote.
        if (in == null) {
            return;
        }
        char origQuote = '"';
        boolean checkQuote = false;
        int i = in.read();
        if (i < 0) {
            return;
        }
        if (i == origQuote) {
            // Definitely first char is quote; initial check
            int ch = in.read();
            // A lone quote as the whole input is written back unchanged.
            if (ch < 0) {
                w.write(i);
                return;
            }
            checkQuote = true;
            i = ch;
        }

        while (i >= 0) {
            int ch = in.read();
            char c = (char) i;

            if (c != origQuote) {
                w.write(c);
            } else if (ch < 0) { // last char: closing quote is dropped
                if (!checkQuote) {
                    w.write(c);
                }
            } else {
                if (ch == origQuote) { // doublet: write a single quote
                    w.write(origQuote);
                    // Reads past the second quote of the doublet, so it is not examined again.
                    i = in.read();
                    continue;
                }
                w.write(origQuote);
            }
            i = ch;
        }
    }

    /**
     * Same rules as unquote(String), applied to source[start, start+len) and written to w. A null
     * array writes nothing.
     */
    public static void unquoteChars(char[] source, int start, int len, Writer w) throws IOException
    {
        if (source == null) {
            return;
        }
        int end = start + len;
        int lastUnflushed = start;
        char origQuote = '"';
        boolean checkQuote = false;
        int i = start;
        for (; i < end; ++i) {
            char c = source[i];
            // Only quote chars need handling
            if (c != origQuote) {
                continue;
            }

            if (i == start) { // opening quote; only strip it if there is a closing one too
                if ((i+1) < end && source[end-1] == origQuote) {
                    lastUnflushed = i+1;
                    checkQuote = true;
                }
                continue;
            }

            // no enclosing quotes? just output as is
            if (!checkQuote) {
                continue;
            }
            int quoteEnd; // last char consumed by this quote
            if ((i+2) < end) {
                if (source[i+1] != origQuote) { // lone quote in the middle: keep as is
                    continue;
                }
                quoteEnd = i+1; // doublet -> need to strip one, flush
            } else if ((i+1) < end) { // quote just before the closing one: keep as is
                continue;
            } else { // closing quote
                quoteEnd = i+1;
            }
            
            // Otherwise: need to flush
            if ((i - lastUnflushed) > 0) { // something unflushed?
                w.write(source, lastUnflushed, i-lastUnflushed);
            }
            lastUnflushed = quoteEnd+1; // next char is intended to be copied as is
            // A doublet writes one quote; the closing quote, where quoteEnd equals end, writes
            // nothing.
            if (quoteEnd < end) { // doublet: write a single quote
                w.write(c);
            }
            i = quoteEnd;
        }
        if ((end - lastUnflushed) > 0) { // something unflushed?
            w.write(source, lastUnflushed, end-lastUnflushed);
        }
        return;
    }
}

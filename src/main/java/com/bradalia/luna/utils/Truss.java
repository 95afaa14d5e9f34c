/*
 * Builds styled text by appending to one builder while spans wait on a stack. Each pushed span
 * covers everything appended until it is popped, and build closes any span still open, innermost
 * first.
 */
package com.bradalia.luna.utils;

import android.text.Spannable;
import android.text.SpannableStringBuilder;

import java.util.ArrayDeque;
import java.util.Deque;

public class Truss {
    public final SpannableStringBuilder text = new SpannableStringBuilder();
    public final Deque<SpanMark> openSpans = new ArrayDeque<>(3);

    public static final class SpanMark {
        public final int start;
        public final Object span;

        public SpanMark(int start, Object span) {
            this.start = start;
            this.span = span;
        }
    }

    public Truss append(String message) {
        text.append(message);

        return this;
    }

    public CharSequence build() {
        while (!openSpans.isEmpty()) popSpan();
        return text;
    }

    public Truss popSpan() {
        // Popping when no span is open throws NoSuchElementException.
        SpanMark mark = openSpans.removeLast();
        // Pushing at length 3 and popping at length 8 styles 3..8; with INCLUSIVE_EXCLUSIVE, text
        // inserted later at the start joins the span, but text at its end does not.
        text.setSpan(mark.span, mark.start, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return this;
    }

    public Truss pushSpan(Object span) {
        openSpans.addLast(new SpanMark(text.length(), span));
        return this;
    }

    public Truss append(CharSequence text) {
        this.text.append(text);
        return this;
    }

    public Truss append(char c) {
        text.append(c);
        return this;
    }

    public Truss append(int i) {
        text.append(String.valueOf(i));
        return this;
    }
}

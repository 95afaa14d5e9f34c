/*
 * Builds styled text from one or more string resources by turning their annotation tags into real
 * spans. The texts are loaded once, at construction. Each read of annotated concatenates them in
 * the given order with no separator, asking the mapper for a span for each annotation.
 */
package com.bradalia.luna.commons

import android.content.Context
import android.text.Annotation
import android.text.ParcelableSpan
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString

import androidx.annotation.StringRes

class StringAnnotationHelper(
    ctx: Context,
    annotationSpanMapper: AnnotationSpanMapper,
    @param:StringRes vararg markupStringIds: Int
) {

    private val spanFactory: AnnotationSpanMapper = annotationSpanMapper
    private val texts: List<CharSequence> = markupStringIds.map { ctx.getText(it) }.filterNotNull()

    val annotated: CharSequence
        get() {
            val result = SpannableStringBuilder()

            // Plain strings carry no annotations and are appended unchanged; styled ones go into a
            // mutable SpannableString so new spans can be set on it.
            texts.forEach { text ->
                if (text !is SpannedString) {
                    result.append(text)
                } else {
                    val finalDesc = SpannableString(text)
                    val spans = text.getSpans(0, text.length, Annotation::class.java)
                    spans.forEach { annotation: Annotation ->
                        spanFactory.invoke(annotation.key, annotation.value)?.let {
                            finalDesc.setSpan(it, text.getSpanStart(annotation), text.getSpanEnd(annotation), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                    }
                    result.append(finalDesc)
                }
            }

            return result
        }
}

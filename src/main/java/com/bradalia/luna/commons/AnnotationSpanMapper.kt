/*
 * Maps an annotation's key and possibly null value to a span, or to null to skip it.
 */
package com.bradalia.luna.commons

import android.text.ParcelableSpan

typealias AnnotationSpanMapper = (String, String?) -> ParcelableSpan?

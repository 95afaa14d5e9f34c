package com.bradalia.luna.utils

/**
 * Skip exception that is thrown when an operation is executed on an array that does not fit within
 * the bounds of the array.
 *
 * @param arraySize The size of the array.
 * @param startIndex The start index of the array.
 * @param length The length to continue after the start index.
 */
class ArraySkipException(val arraySize: Int, val startIndex: Int, val length: Int) : IndexOutOfBoundsException(
        "Fails to stay within bounds " +
        "(arraySize=$arraySize, start=$startIndex, length=$length")

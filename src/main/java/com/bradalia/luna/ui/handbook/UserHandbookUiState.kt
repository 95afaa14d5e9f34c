/*
 * Immutable snapshot of the handbook screen: loading flag, URL and error flag.
 */
package com.bradalia.luna.ui.handbook

data class UserHandbookUiState(
    val isLoading: Boolean = false,
    val url: String? = null,
    val hasError: Boolean = false,
)

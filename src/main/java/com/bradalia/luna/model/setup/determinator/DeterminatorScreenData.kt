/*
 * Holds one screen's optional image URL, text and button text.
 */
package com.bradalia.luna.model.setup.determinator

data class DeterminatorScreenData(val imageUrl: String?, val text: String?, val buttonText: String?)

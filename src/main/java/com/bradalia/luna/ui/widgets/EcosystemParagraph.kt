package com.bradalia.luna.ui.widgets

import androidx.annotation.ArrayRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.unit.Dp

/**
 * Simple layout that offers uniform padding throughout a layout that can be defined by the length of a [stringArrayResource]
 *
 * @param arrayResourceId The string array whose entries are laid out as paragraphs.
 * @param verticalSpace The dp space between paragraphs in this layout.
 */
@Composable
fun EcosystemParagraphLayout(
    @ArrayRes arrayResourceId: Int,
    verticalSpace: Dp,
    modifier: Modifier = Modifier,
    content: @Composable (paragraph: String) -> Unit
) {
    // Every entry is composed at once rather than lazily, so a long array is all laid out up
    // front.
    Column(
        modifier
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(verticalSpace)
    ) {
        // spacedBy adds the gap only between entries, with none before the first or after the
        // last. An empty array draws nothing.
        stringArrayResource(arrayResourceId).forEach {
            content(it)
        }
    }
}

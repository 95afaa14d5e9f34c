/*
 * Casts a RecyclerView view holder to a concrete holder subtype. It fails with the same
 * descriptive error, naming both classes, when the runtime class does not match.
 */
@file:JvmName("ViewHolderFactoryKt")

package com.bradalia.luna.orchestra.util.recycler

import androidx.recyclerview.widget.RecyclerView

/**
 * Casts this view holder to V, failing with an error if it is not of that type.
 * */
@Suppress("UNCHECKED_CAST")
@PublishedApi
internal inline fun <reified V : RecyclerView.ViewHolder> RecyclerView.ViewHolder.asRefinerViewHolder(): V {
    // Because V is reified, its runtime Class is available, so the check runs against the real
    // type despite generic erasure.
    val viewHolderClazz = V::class.java
    // If the holder's class is not V or a subclass of it, error throws IllegalStateException.
    return if (viewHolderClazz.isAssignableFrom(this.javaClass)) {
        this as? V ?: error("""
            |You're casting to a holder of type ${viewHolderClazz.simpleName}, but this is of unexpected type ${this.javaClass.simpleName}. 
            |I would detect this if <ViewHolder> type is specified in the method call, but I can't detect the underlying type. Fix
            |""".trimMargin())
    } else error("""
            |You're casting to a holder of type ${viewHolderClazz.simpleName}, but this is of unexpected type ${this.javaClass.simpleName}. 
            |I would detect this if <ViewHolder> type is specified in the method call, but I can't detect the underlying type. Fix
            |""".trimMargin())
}

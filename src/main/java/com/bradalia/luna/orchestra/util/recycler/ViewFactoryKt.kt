/*
 * Declares a file-level debug flag that Java callers reach through ViewFactoryKt.
 */
@file:JvmName("ViewFactoryKt")

package com.bradalia.luna.orchestra.util.recycler

val VIEW_FACTORY_DEBUG = false

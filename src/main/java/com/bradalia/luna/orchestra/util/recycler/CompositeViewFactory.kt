/*
 * Routes view creation by integer view type to per-key factories held in a SparseArray, so one
 * ViewFactory can serve an adapter with several item types. Factories come in through the
 * constructors or addFactory. addFactory changes this instance in place and returns it for
 * chaining. createView looks up the same key and throws NullPointerException if there is no
 * factory for it or if that factory returns null.
 */
package com.bradalia.luna.orchestra.util.recycler

import android.content.Context
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import com.bradalia.luna.utils.toSparseArray

/**
 * Creates views on behalf of other [ViewFactory] instances based on keys.
 */
data class CompositeViewFactory(
    private val sparseViewFactories: SparseArray<ViewFactory> = SparseArray(0)
) : ViewFactory {

    /**
     * Copies the other instance's SparseArray, so later addFactory calls on either one leave the
     * other as it was.
     */
    constructor(compositeViewGenerator: CompositeViewFactory) : this(compositeViewGenerator.sparseViewFactories.clone())

    constructor(viewFactoryMap: Map<Int, ViewFactory>) : this(viewFactoryMap.toSparseArray())

    /**
     * Re-adding a key replaces its factory, so the last registration wins: adding (1, A) and then
     * (1, B) makes type 1 views come from B.
     */
    fun addFactory(factoryDefinition: Pair<Int, ViewFactory>): CompositeViewFactory {
        val (key, viewFactory) = factoryDefinition

        // Logging happens only when VIEW_FACTORY_DEBUG is on; a warning marks an existing factory
        // for the key being replaced.
        if (VIEW_FACTORY_DEBUG) {
            if (sparseViewFactories[key] != null) {
                logger.warn("Removed view generator for key $key: $viewFactory")
            } else {
                logger.info("Adding view generator for key $key: $viewFactory")
            }
        }

        sparseViewFactories.put(key, viewFactory)
        return this
    }

    override fun createView(
        context: Context,
        container: ViewGroup?,
        viewType: Int,
    ): View {
        // The viewType is passed to the delegate unchanged, so one delegate registered under
        // several keys can still tell the types apart.
        val viewFactory = sparseViewFactories[viewType]
            ?: throw NullPointerException("Could not find a view factory for type $viewType")
        return viewFactory.createView(context, container, viewType)
            ?: throw NullPointerException("View factory ($viewFactory) failed to create a view for type $viewType")
    }

    companion object {
        /**
         * Shared by every instance and named by the simple class name.
         */
        private val logger: Logger = LoggerFactory.getLogger(CompositeViewFactory::class.java.simpleName)
    }
}

/*
 * Creates ViewFactory instances: one that inflates a single layout resource, or a composite that
 * picks a factory by view-type int. The composite is assembled through a Builder, which owns one
 * CompositeViewFactory and mutates it through plus and put. build then wraps that composite in a
 * new CompositeViewFactory.
 */
package com.bradalia.luna.orchestra.util.recycler

abstract class ViewFactories {

    companion object {

        /**
         * Creates a view factory from an XML layout resource reference
         * */
        @JvmStatic
        fun fromLayoutResource(layoutResId: Int): ViewFactory = DefaultLayoutViewFactory(layoutResId)

        @JvmStatic
        fun newViewHolderFactoryBuilder(builder: ViewFactories.Builder? = null): ViewFactories.Builder {
            // A null argument gives an empty builder; otherwise the new builder is seeded from the
            // given builder's composite.
            return if (builder == null) ViewFactories.Builder() else ViewFactories.Builder(builder)
        }
    }

    class Builder {

        private val compositeFactory: CompositeViewFactory

        constructor() {
            compositeFactory = CompositeViewFactory()
        }

        constructor(source: Map<Int, ViewFactory>) {
            compositeFactory = CompositeViewFactory(source)
        }

        /**
         * Errors if the source builder's build result is not a CompositeViewFactory.
         */
        constructor(source: Builder) {
            source.build().let {
                if (it !is CompositeViewFactory) {
                    error("Could not construct a composite")
                }
                CompositeViewFactory(it)
            }
            compositeFactory = CompositeViewFactory(source.compositeFactory)
        }

        /**
         * Each call copies the current factories into a new composite.
         */
        fun build(): ViewFactory = CompositeViewFactory(compositeFactory)

        /**
         * Adds the factory under its view type and returns this same builder so calls can chain.
         */
        operator fun plus(factoryDefinition: Pair<Int, ViewFactory>): Builder {
            compositeFactory.addFactory(factoryDefinition)
            return this
        }

        /**
         * Wraps the layout resource in a DefaultLayoutViewFactory registered under the given view
         * type.
         */
        fun put(type: Int, layoutResId: Int): Builder {
            compositeFactory.addFactory(Pair(type, DefaultLayoutViewFactory(layoutResId)))
            return this
        }

        fun put(factoryDefinition: Pair<Int, ViewFactory>) = plus(factoryDefinition)
    }
}

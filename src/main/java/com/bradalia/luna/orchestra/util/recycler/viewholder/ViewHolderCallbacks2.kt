/*
 * Combines two-view creation with an update that takes those views and the model; the titled image
 * and text holders use it.
 */
package com.bradalia.luna.orchestra.util.recycler.viewholder

import com.bradalia.luna.orchestra.util.recycler.util.ICreatable2
import com.bradalia.luna.orchestra.util.recycler.util.IUpdatable3

interface ViewHolderCallbacks2<FIRST, SECOND, THIRD> : ICreatable2<FIRST, SECOND>, IUpdatable3<FIRST, SECOND, THIRD>

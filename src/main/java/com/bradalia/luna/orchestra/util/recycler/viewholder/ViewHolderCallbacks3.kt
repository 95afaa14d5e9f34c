/*
 * Combines three-view creation with an update that also receives the model, as
 * TitledSelectionViewHolder uses.
 */
package com.bradalia.luna.orchestra.util.recycler.viewholder

import com.bradalia.luna.orchestra.util.recycler.util.ICreatable3
import com.bradalia.luna.orchestra.util.recycler.util.IUpdatable4

interface ViewHolderCallbacks3<FIRST, SECOND, THIRD, FOURTH> : ICreatable3<FIRST, SECOND, THIRD>, IUpdatable4<FIRST, SECOND, THIRD, FOURTH>

/*
 * Combines four-argument creation with a five-argument update whose first four types match the
 * creation arguments, plus one more.
 */
package com.bradalia.luna.orchestra.util.recycler.viewholder

import com.bradalia.luna.orchestra.util.recycler.util.ICreatable4
import com.bradalia.luna.orchestra.util.recycler.util.IUpdatable5

interface ViewHolderCallbacks4<FIRST, SECOND, THIRD, FOURTH, FIFTH> : ICreatable4<FIRST, SECOND, THIRD, FOURTH>, IUpdatable5<FIRST, SECOND, THIRD, FOURTH, FIFTH>

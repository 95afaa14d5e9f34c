/*
 * Pairs creation with one view and an update that takes that view plus the bound model.
 */
package com.bradalia.luna.orchestra.util.recycler.viewholder

import com.bradalia.luna.orchestra.util.recycler.util.ICreatable
import com.bradalia.luna.orchestra.util.recycler.util.IUpdatable2

interface ViewHolderCallbacks<FIRST, SECOND> : ICreatable<FIRST>, IUpdatable2<FIRST, SECOND>

/*
 * Open base class pairing a credential slot number with an optional entry-code state.
 */
package com.bradalia.luna.model.credential.root

import com.bradalia.luna.model.entrycode.EntryCodeState

open class CredentialRoot(
    open var slot: Int,
    open var state: EntryCodeState?
)

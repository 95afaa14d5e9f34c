/*
 * Dagger factory for the messaging protocol String, using one shared INSTANCE because it has no
 * dependencies. Each get() reads the setting again through RxDataStreamModule.messagingProtocol,
 * which already maps a missing value to an empty string.
 */
package com.bradalia.luna.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RxDataStreamModule_ProvidemessagingProtocolFactory implements Factory<String> {
  public static final RxDataStreamModule_ProvidemessagingProtocolFactory INSTANCE = new RxDataStreamModule_ProvidemessagingProtocolFactory();

  public static RxDataStreamModule_ProvidemessagingProtocolFactory create() {
    return INSTANCE;
  }

  public static String providemessagingProtocol() {
    // Can only throw if the module returns null, which its empty-string fallback prevents.
    return Preconditions.checkNotNull(RxDataStreamModule.messagingProtocol(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public String get() {
    return providemessagingProtocol();
  }
}

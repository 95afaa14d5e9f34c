/*
 * Sets TwoFactorVerifyFragment's SMS retriever by assigning the field directly, so that field must
 * stay non-private.
 */
package com.bradalia.luna.ui.firstRun.signUpFlow;

import com.bradalia.luna.system.IncomingSMSRetriever;

public final class TwoFactorVerifyFragment_MembersInjector {
  public static void injectSmsRetriever(TwoFactorVerifyFragment instance,
      IncomingSMSRetriever smsRetriever) {
    instance.smsRetriever = smsRetriever;
  }
}

/*
 * Names two lock policies; ordinal order is SECURE_REMOTE_ACCESS first, then HIDE.
 */
package com.bradalia.luna.model.policies

enum class LockPolicies {
  SECURE_REMOTE_ACCESS,
  HIDE
}

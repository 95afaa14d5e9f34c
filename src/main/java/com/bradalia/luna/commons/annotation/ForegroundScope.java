package com.bradalia.luna.commons.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

/**
 * Scope for objects that live while the app is in the foreground.
 */
@Deprecated
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Scope
public @interface ForegroundScope {
}

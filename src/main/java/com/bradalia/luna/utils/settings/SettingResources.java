package com.bradalia.luna.utils.settings;

/**
 * Interface that allows access to non-preference resources in a
 * generic/configurable fashion.
 */
public interface SettingResources {
  /**
   * Get a specified resource, or null. It is up to implementers to define
   * what happens when there is no handler for the given resource ID. The easy
   * options are to return null, or simply throw an IllegalArgumentException.
   *
   * @param resourceId the ID of the resource to return.
   * @param <T>        type of the resource to return (determined by the caller)
   * @return the given resource, or null.
   */
  <T> T getResource(@SettingResourceKey int resourceId);
}

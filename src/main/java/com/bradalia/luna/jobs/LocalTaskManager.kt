/*
 * Declares an empty class with no members or behaviour.
 */
package com.bradalia.luna.jobs

class LocalTaskManager

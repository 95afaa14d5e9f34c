/*
 * Creates threads named from a base name with a running counter suffix and applies a priority
 * capped at Thread.MAX_PRIORITY.
 */
package com.bradalia.luna.orchestra.util

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

class NamedThreadFactory(
	val threadName: String,
	priority: Int = Thread.NORM_PRIORITY
) : ThreadFactory {
	
	private val threadCounter = AtomicInteger()
	val threadsCreated get() = threadCounter.get()
	private val priority: Int = clampPriority(priority)
	private fun nextThreadName(): String {
		// The first thread gets the bare name and later ones get "name-1", "name-2", and so on.
		// The atomic counter keeps names unique across concurrent calls.
		val nextCount = threadCounter.getAndIncrement()
		return if (nextCount > 0) {
			String.format("%s-%d", threadName, nextCount)
		} else {
			threadName
		}
	}
	
	override fun newThread(runnable: Runnable?) =
		Thread(runnable, nextThreadName())
			.apply {
				// Values below MIN_PRIORITY pass the clamp unchanged and are skipped here, so the
				// thread keeps the priority it inherits.
				if (priority >= Thread.MIN_PRIORITY) {
					setPriority(priority)
				}
			}
	
	private companion object {
		@Deprecated(message = "Strict priority check flag", level = DeprecationLevel.WARNING)
		val STRICT_PRIORITY_CHECK: Boolean = false
		
		fun clampPriority(priority: Int) =
			if (STRICT_PRIORITY_CHECK) {
				require(priority in Thread.MIN_PRIORITY..Thread.MAX_PRIORITY) { "priority must be a number inclusively between ${Thread.MIN_PRIORITY} and ${Thread.MAX_PRIORITY}; found $priority" }
				priority
			} else {
				// Only the upper bound is enforced: 15 becomes 10, while 0 stays 0.
				minOf(priority, Thread.MAX_PRIORITY)
			}
	}
}

/*
 * Pairs a door position with a lock position as one combined mechanism reading.
 */
package com.tallevo.model.supporting.position

class DoorSensePosition(val doorPosition: DoorPosition, val lockPosition: LockPosition) : MechanismPosition()

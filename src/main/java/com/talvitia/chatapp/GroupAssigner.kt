/*
 * Draws "A" or "B" with even odds on each call and stores nothing.
 */
package com.talvitia.chatapp

import kotlin.random.Random

object GroupAssigner {
    fun assign(): String = if (Random.nextBoolean()) "A" else "B"
}

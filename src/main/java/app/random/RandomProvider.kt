/*
 * Supplies RandomSource with the calling thread's ThreadLocalRandom, fetched afresh on every
 * access.
 */
package app.random

import random.RandomSource
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class RandomProvider: RandomSource() {
    override val random: Random
        get() = ThreadLocalRandom.current()
}

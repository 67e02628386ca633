package rng

import java.util.Random

/** The one random source; a test seeds it. */
object Rng {
    private var random = Random()

    fun seed(seed: Long) {
        random = Random(seed)
    }

    fun nextFloat() = random.nextFloat()
}

package picking

import rng.Rng

object Picker {
    /** [a] or [b] at even odds. */
    fun <T> pick(a: T, b: T): T = if (Rng.nextFloat() < .5f) a else b
}

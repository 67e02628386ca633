/*
 * An immutable 2D point whose values() returns a fresh array of x then y.
 */
package vectors

class Vec2(val x: Float, val y: Float) {
    fun values() = floatArrayOf(x, y)
}

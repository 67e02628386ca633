package directions

enum class Direction { LEFT, RIGHT }

object Directions {
    /** -1 facing left, +1 facing right. */
    fun dx(direction: Direction) = if (direction == Direction.LEFT) -1 else 1
}

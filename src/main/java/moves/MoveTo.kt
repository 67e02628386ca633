package moves

import commands.Command
import directions.Direction
import director.Director
import vectors.Vec2

/** Walks the participant to [target], arriving at once (there is no physics), facing the way it went. */
class MoveTo(private val target: Vec2) : Command {
    override fun run(director: Director) {
        val p = director.participant
        if (target.x != p.worldX) p.direction = if (target.x < p.worldX) Direction.LEFT else Direction.RIGHT
        p.target = target
        p.worldX = target.x
        p.worldY = target.y
    }
}

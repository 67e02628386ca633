package scenes

import actors.ActivitySpot
import roles.Role
import skins.Skins
import vectors.Vec2

class Scene {
    private val world = World()
    val layout = SceneLayout()

    fun getWorld() = world
}

class World {
    private val skins = Skins()

    fun skins() = skins
}

/** Where things stand on a scene: each role's x (data shipped here) and a slot for each spot placed. */
class SceneLayout {
    class Slot(private val position: Vec2) {
        fun position() = position
    }

    private val slots = mutableListOf<Slot>()

    /** Gives [spot] a slot where it stands. */
    fun add(spot: ActivitySpot) {
        spot.slot = slots.size
        slots.add(Slot(Vec2(spot.worldX, spot.worldY)))
    }

    fun slot(id: Int) = slots[id]

    companion object {
        private val positions = mapOf(Role.GRANDMA to 400f)

        fun positions() = positions
    }
}

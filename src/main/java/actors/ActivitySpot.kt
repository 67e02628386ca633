package actors

import cats.CatActivity
import skins.Skin

enum class Pose { SIT, STAND }

/** A place by a prop where a cat does an activity, which [createActivity] gives it. */
abstract class ActivitySpot(val kind: Skin.Kind) {
    var radius = 0
    var worldX = 0f
    var worldY = 0f
    var capacity = 0
    var isBlocking = false
    var isVisible = false
    internal var slot = -1

    /** Its slot in the scene's layout, once the layout has it. */
    fun slotId() = slot

    abstract fun createActivity(): CatActivity
}

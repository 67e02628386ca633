package participants

import actors.Pose
import directions.Direction
import vectors.Vec2

/** Someone on the scene: where it stands, its pose, and the activities it is doing (the last begun on top). */
open class Participant(private val name: String?) {
    var worldX = 0f
    var worldY = 0f
    var worldZ = 0f
    /** Depth that stands in for worldZ while set; NaN when not. */
    var pseudoZ = Float.NaN
    var direction = Direction.RIGHT
    var pose = Pose.STAND
        private set
    /** Where it is heading, if anywhere. */
    var target: Vec2? = null
    /** The activity it is heading to. */
    var goingActivity: String? = null
        protected set
    var isDisposed = false
    private val activities = mutableListOf<String>()

    val currentActivity: String? get() = activities.lastOrNull()

    fun requireName(): String = requireNotNull(name) { "participant has no name" }

    fun setPoseNow(pose: Pose) {
        this.pose = pose
    }

    fun begin(activity: String) {
        activities.add(activity)
    }

    fun stop(activity: String) {
        activities.remove(activity)
    }

    fun isDoing(activity: String) = activity in activities

    /** Lets it go: it heads nowhere. */
    fun release() {
        goingActivity = null
        target = null
    }
}

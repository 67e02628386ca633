package cats

import actors.ActivitySpot
import director.Director
import moves.MoveTo
import participants.Participant
import vectors.Vec2
import kotlin.math.hypot

class Cat(name: String?) : Participant(name) {
    /** The activity it was sent to do. */
    var activity: CatActivity? = null
        private set
    /** The spot it was sent to. */
    var seat: ActivitySpot? = null
        private set

    /** Sends the cat to do [activityName] at [spot]: the spot's activity walks it there and takes over. */
    fun goTo(spot: ActivitySpot, activityName: String): CatActivity {
        seat = spot
        begin(activityName)
        goingActivity = activityName
        val a = spot.createActivity()
        a.cat = this
        activity = a
        a.queueCommand(MoveTo(Vec2(spot.worldX, spot.worldY)))
        a.enter()
        return a
    }

    /** One tick of its activity, until that completes. */
    fun update() {
        activity?.takeUnless { it.isCompleted }?.tick()
    }
}

/** A Director for its cat: enter() when it starts, update() each tick, exit() when it completes. */
abstract class CatActivity(val name: String) : Director() {
    lateinit var cat: Cat
    override val participant: Participant get() = cat
    var isCompleted = false
        private set
    /** The activity running in its place, if any. */
    var pushed: CatActivity? = null
        private set

    open fun enter() {}

    open fun update() {}

    open fun exit() {}

    fun complete() {
        isCompleted = true
        exit()
    }

    /** Runs [activity] in this one's place until that one completes. */
    fun pushActivity(activity: CatActivity) {
        activity.cat = cat
        pushed = activity
        activity.enter()
    }

    /** Whether the cat's seat is within [n] units of it. */
    fun hasSeatNear(n: Int): Boolean {
        val seat = cat.seat ?: return false
        return hypot(seat.worldX - cat.worldX, seat.worldY - cat.worldY) <= n
    }

    /** One tick: the pushed activity's tick while it runs, else this one's update; then the steps. */
    fun tick() {
        val p = pushed
        if (p != null && !p.isCompleted) p.tick() else update()
        run()
    }
}

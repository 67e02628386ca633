/*
 * Runs a knitting scene between a grandma and a cat. A bench spot beside the grandma hosts the
 * cat's activity, and the script's state, rolled by chooseState, decides which animations each
 * side plays on its turn. performHumanTurn and performPetTurn both bump turnCount and queue a
 * reset, then branch on that shared state; FINISH ends the director instead. The cat's activity
 * keeps running until either participant stops doing activity_knit or the state reaches FINISH,
 * and then it queues a move off the bench.
 */
package app.pet

import rng.Rng
import moves.MoveTo
import scenes.SceneLayout
import grandmas.Grandma
import grandmas.GrandmaPlayer
import director.Director
import commands.ResetAction
import skins.Skin
import participants.Participant
import directions.Directions
import roles.Role
import actors.ActivitySpot
import actors.Pose
import picking.Picker
import vectors.Vec2
import cats.Cat
import cats.CatActivity
import events.Event

class CatKnittingScript(grandma: Grandma, cat: Cat) : ActivityScript(grandma, cat) {
    private val grandma = grandma
    val activityName = "activity_knit"

    /**
     * Bench spot placed from the grandma's scene position: with the offset (-110, 0) it sits at
     * her x minus 110 and at y 65, holds up to two occupants and blocks.
     */
    inner class KnittingSpot : ActivitySpot(Skin.Kind.BENCH) {
        init {
            radius = 34
            worldX = SceneLayout.positions().getValue(Role.GRANDMA) + offset.values()[0]
            worldY = offset.values()[1] + 65f
            capacity = 2
            isBlocking = true
            isVisible = true
        }

        override fun createActivity(): CatActivity {
            return CatKnitActivity(this@CatKnittingScript, this)
        }

        inner class CatKnitActivity(private val script: CatKnittingScript, private val spot: KnittingSpot) :
        CatActivity("CatKnit") {

            override fun update() {
                val playerPrefix = script.partnerPrefix(cat)
                // Any of three conditions ends the activity: the cat is sent 100 units along x in
                // the direction it faces, at the bench skin's y, and the activity completes so
                // nothing below runs that update.
                if (!script.grandma.isDoing(script.activityName) || !cat.isDoing(script.activityName)
                    || script.state == KnittingState.FINISH) {
                    queueCommand(MoveTo(Vec2(cat.worldX + Directions.dx(cat.direction) * 100f,
                        script.scene.getWorld().skins().byKind(Skin.Kind.BENCH).y())))
                    complete()
                    return
                }
                // Past the exit test the cat must still be in this activity; a mismatch throws
                // IllegalStateException.
                check(cat.currentActivity == script.activityName)
                // While the grandma is in another activity, an idle child is pushed that keeps
                // queueing the partner's default animation; for the cat the prefix is
                // grandma/knitting.
                if (script.grandma.currentActivity != script.activityName) {
                    pushActivity(CatKnitIdleActivity(playerPrefix))
                }
            }

            override fun exit() {
                // Resets pseudoZ to NaN, undoing the value set in enter.
                cat.pseudoZ = Float.NaN
            }

            override fun enter() {
                // Depth is one below the y of the spot's slot, so a slot at y 65 gives pseudoZ 64.
                cat.pseudoZ = script.layout().slot(spot.slotId()).position().values()[1] - 1
                // When hasSeatNear(1) holds, the sit pose is applied at once; otherwise it goes
                // through setPose.
                if (hasSeatNear(1)) {
                    cat.setPoseNow(Pose.SIT)
                } else {
                    setPose(Pose.SIT)
                }
                // A goingActivity must exist before the arrival callback is registered; otherwise
                // this throws IllegalStateException with the given message.
                check(cat.goingActivity != null) { "cat has no goingActivity" }
                whenReached { onCatArrived(this, it) }
            }

            inner class CatKnitIdleActivity(private val partner: String) :
                CatActivity("CatKnitIdle") {
                override fun update() {
                    queueAnimation("$partner/default")
                }
            }

            private fun onCatArrived(a: CatKnitActivity, it: Event) {
                // On arrival the cat must not be disposed when it is released.
                check(!a.cat.isDisposed)
                a.cat.release()
            }
        }
    }

    companion object CatKnittingCompanion {
        private val offset = Vec2(-110f, 0f)
    }

    // Maps a participant's name to the animation folder it plays from
    private fun partnerPrefix(r: Participant): String {
        // Each name maps to the other participant's folder, so the cat gets grandma/knitting; any
        // other name makes getValue throw NoSuchElementException.
        val map = mapOf("grandma" to "cat/knitting",
            "cat" to "grandma/knitting")
        return map.getValue(r.requireName())
    }

    enum class KnittingState {
        LOOP, FINISH, PLAY_HARD, PLAY_EASY, PLAY_TANGLED
    }
    /**
     * Read by both turn methods and by the cat activity; only chooseState assigns it.
     */
    var state = KnittingState.LOOP
        private set
    /**
     * Number of tangled_loop repeats per tangled turn; nothing here changes it, so each such turn
     * plays one loop.
     */
    private var tangledLoops = 1

    /**
     * chooseState compares with >, so at elapsed 10 a state is still rolled and FINISH comes only
     * after that.
     */
    private val finishTime = 10

    /**
     * turnCount rises and a reset is queued even on the finishing turn; a director that is not a
     * GrandmaPlayer throws IllegalArgumentException.
     */
    override fun performHumanTurn(s: Director) {
        require(s is GrandmaPlayer)
        val playerPrefix = partnerPrefix(s.partner)
        turnCount++
        s.queueCommand(ResetAction())
        if (state == KnittingState.FINISH) {
            s.finish()
            return
        }
        if (state == KnittingState.LOOP) {
            // LOOP queues rather than plays, and it uses the bench folder instead of the partner
            // prefix.
            s.queueAnimation("bench/knitting/default")
        } else if (state == KnittingState.PLAY_EASY) {
            s.playAnimation("$playerPrefix/play_easy")
        } else if (state == KnittingState.PLAY_HARD) {
            s.playAnimation("$playerPrefix/clew_playing")
        } else if (state == KnittingState.PLAY_TANGLED) {
            // Tangled sequence: start, tangledLoops loops, a reset, end, then bench/start and
            // bench/knitting/start.
            s.playAnimation("$playerPrefix/tangled_start")
            for (i in 0 until tangledLoops) {
                s.playAnimation("$playerPrefix/tangled_loop")
            }
            s.queueCommand(ResetAction())
            s.playAnimation("$playerPrefix/tangled_end")
            s.playAnimation("bench/start")
            s.playAnimation("bench/knitting/start")
        }
    }

    /**
     * Same flow for the cat's director, which must be a CatActivity, but LOOP queues the partner's
     * default and the tangled branch stops at tangled_end with no bench animations.
     */
    override fun performPetTurn(s: Director) {
        require(s is CatActivity)
        val playerPrefix = partnerPrefix(s.partner)
        turnCount++
        s.queueCommand(ResetAction())
        if (state == KnittingState.FINISH) {
            s.finish()
            return
        }
        if (state == KnittingState.LOOP) {
            s.queueAnimation("$playerPrefix/default")
        } else if (state == KnittingState.PLAY_EASY) {
            s.playAnimation("$playerPrefix/play_easy")
        } else if (state == KnittingState.PLAY_HARD) {
            s.playAnimation("$playerPrefix/clew_playing")
        } else if (state == KnittingState.PLAY_TANGLED) {
            s.playAnimation("$playerPrefix/tangled_start")
            for (i in 0 until tangledLoops) {
                s.playAnimation("$playerPrefix/tangled_loop")
            }
            s.queueCommand(ResetAction())
            s.playAnimation("$playerPrefix/tangled_end")
        }
    }

    /**
     * The two draws are separate. PLAY_TANGLED needs the first draw below 0.1. PLAY_HARD or
     * PLAY_EASY needs the first at or above 0.1 and the second below 0.3. Any other outcome leaves
     * LOOP.
     */
    override fun chooseState() {
        if (elapsed > finishTime) {
            state = KnittingState.FINISH
            return
        }
        state = KnittingState.LOOP
        if (Rng.nextFloat() < .1f) {
            state = KnittingState.PLAY_TANGLED
        }
        else if (Rng.nextFloat() < .3f) {
            state = Picker.pick(KnittingState.PLAY_HARD, KnittingState.PLAY_EASY)
        }
    }
}

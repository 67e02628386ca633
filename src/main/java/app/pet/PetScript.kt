package app.pet

import cats.Cat
import director.Director
import grandmas.Grandma
import participants.Participant
import scenes.Scene

/** The participant that [this] director drives; not a member, as CatKnitIdleActivity has its own `partner`. */
val Director.partner: Participant get() = participant

/** A script for a human and a pet, run one [step] at a time until it lets them go ([isOver]). */
abstract class PetScript(val name: String, val human: Participant, val pet: Participant) {
    var turnCount = 0
        protected set
    var elapsed = 0
        private set
    /** The pet's depth when it got ready; its later steps are measured from it. */
    var baseZ = 0f
        private set
    var isOver = false
        private set
    private var settings = ScriptSettings.create()
    private var happy = false

    abstract fun performHumanTurn(p: Director)

    abstract fun performPetTurn(p: Director)

    abstract fun chooseState()

    /** Called when the script lets its participants go. */
    open fun onRelease() {}

    /**
     * Chooses the state, gives the pet its turn, then the human, and moves time on; then both
     * directors run their steps. Once both have finished, the script lets its participants go.
     */
    fun step(humanPlayer: Director, petPlayer: Director) {
        chooseState()
        performPetTurn(petPlayer)
        performHumanTurn(humanPlayer)
        elapsed++
        petPlayer.run()
        humanPlayer.run()
        if (petPlayer.isFinished && humanPlayer.isFinished) {
            human.release()
            pet.release()
            isOver = true
            onRelease()
        }
    }

    fun applySettings(settings: ScriptSettings) {
        this.settings = settings
    }

    /** Whether this step is the script's last. */
    fun isDone() = elapsed >= settings.rounds - 1

    /** Ends [p]'s part at once. */
    fun finishWith(p: Director) = p.finish()

    /** Moves on past [p]'s last turn: p finishes, and once both sides have, the script ends. */
    fun advance(p: Director) = p.finish()

    /** Gets the pet ready: its depth now is the base of its later steps. */
    fun prepareDog(p: Director) {
        baseZ = p.participant.worldZ
    }

    fun setHappy(happy: Boolean) {
        this.happy = happy
    }

    fun isHappy() = happy
}

/** A script of an activity that grandma and the cat do together on [scene]. */
abstract class ActivityScript(grandma: Grandma, cat: Cat) : PetScript("activity", grandma, cat) {
    lateinit var scene: Scene

    fun layout() = scene.layout
}

/** How a script runs: it lasts [rounds] steps. */
class ScriptSettings(val rounds: Int) {
    companion object {
        fun create() = ScriptSettings(4)
    }
}

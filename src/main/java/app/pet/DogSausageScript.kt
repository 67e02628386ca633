/*
 * Stages a grandpa feeding a dog a sausage. The human and pet turn methods act on alternate values
 * of turnCount, and both play the same eating sequence chosen by state. At elapsed 0 the pet turn
 * only prepares and seats the dog, and the human turn calls finishWith. Later, chooseState picks a
 * good or bad outcome, and a good one adds petting animations on both sides and marks the script
 * happy. Each acting turn calls advance once isDone reports true.
 */
package app.pet

import rng.Rng
import dogs.DogPlayer
import grandpas.Grandpa
import grandpas.GrandpaPlayer
import dogs.Dog
import director.Director
import commands.ResetAction
import participants.Participant
import actors.Pose
import rs.core.severe
import events.Event

class DogSausageScript(grandpa: Grandpa, dog: Dog) : PetScript("dog_eats_sausage", grandpa, dog) {

    enum class DogState { IDLE, GOOD_BOY, BAD_BOY }
    /**
     * Stays IDLE until chooseState runs with elapsed above 0; playEatAnimation does nothing for
     * IDLE.
     */
    private var state = DogState.IDLE

    init {
        applySettings(ScriptSettings.create())
    }

    /**
     * Both outcomes begin with a reset and the same start and wait clips; BAD_BOY adds ded_angry
     * after bad_eat.
     */
    private fun playEatAnimation(p: Director) {
        val playerPrefix = partnerPrefix(p.partner)
        when (state) {
            DogState.GOOD_BOY -> {
                p.queueCommand(ResetAction())
                p.queueAnimation("$playerPrefix/start")
                p.queueAnimation("$playerPrefix/wait")
                p.queueAnimation("$playerPrefix/good_eat")
            }
            DogState.BAD_BOY -> {
                p.queueCommand(ResetAction())
                p.queueAnimation("$playerPrefix/start")
                p.queueAnimation("$playerPrefix/wait")
                p.queueAnimation("$playerPrefix/bad_eat")
                p.queueAnimation("$playerPrefix/ded_angry")
            }
            DogState.IDLE -> {}
        }
    }

    // Maps a participant's name to the animation folder it plays from
    private fun partnerPrefix(r: Participant): String {
        // Each name points at the other participant's folder; any other name makes getValue throw.
        val map = mapOf("grandpa" to "dog/sugar",
            "dog" to "grandpa/sugar")
        return map.getValue(r.requireName())
    }

    private fun stepForward(script: DogSausageScript, it: Event) {
        // Sets the pet one unit above baseZ on z; stepBack sets it one unit below.
        script.pet.worldZ = script.baseZ + 1f
    }

    private fun stepBack(script: DogSausageScript, it: Event) {
        script.pet.worldZ = script.baseZ - 1f
    }

    companion object DogScriptCompanion

    override fun onRelease() {
    }

    override fun performHumanTurn(p: Director) {
        require(p is GrandpaPlayer)
        // Acts only on odd turnCount and makes it even, while the pet turn acts only on even
        // values, so turns alternate: the pet at 0, the grandpa at 1, the pet at 2.
        if (turnCount % 2 != 0) {
            turnCount++
            if (elapsed == 0) {
                finishWith(p)
                return
            }
            playEatAnimation(p)
            if (state == DogState.GOOD_BOY) {
                p.queueCommand(ResetAction())
                p.queueAnimation("dog/stick_play/pet_1")
            }
            if (isDone()) {
                advance(p)
            }
        }
    }

    override fun performPetTurn(p: Director) {
        // severe runs only if the check fails, because its result builds the message.
        require(p is DogPlayer) { severe("not ScriptDog, s=$p") }
        if (turnCount % 2 != 0) return

        turnCount++
        if (elapsed == 0) {
            prepareDog(p)
            p.setPose(Pose.SIT)
            return
        }

        // The step-forward callback is registered before SIT is set; on a GOOD_BOY turn the
        // step-back callback is added before STAND.
        p.whenReached { stepForward(this, it) }
        p.setPose(Pose.SIT)

        playEatAnimation(p)
        if (state == DogState.GOOD_BOY) {
            p.whenReached { stepBack(this, it) }
            p.setPose(Pose.STAND)
            p.queueCommand(ResetAction())
            p.playAnimation("human/pet/pet_1")
        }
        if (isDone()) {
            advance(p)
        }
    }

    override fun chooseState() {
        // At elapsed 0 the state is left as it was, and setHappy is only ever set to true here.
        if (elapsed > 0) {
            state = if (Rng.nextFloat() < 0.5f) DogState.GOOD_BOY else DogState.BAD_BOY
            if (state == DogState.GOOD_BOY) setHappy(true)
        }
    }
}

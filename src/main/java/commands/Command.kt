package commands

import director.Director

/** A step that a director runs on its participant. */
interface Command {
    fun run(director: Director)
}

/** Resets what earlier steps set up: the participant's target, so that it heads nowhere. */
class ResetAction : Command {
    override fun run(director: Director) {
        director.participant.target = null
    }
}

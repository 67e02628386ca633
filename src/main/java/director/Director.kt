// Stands in for drawing: with no renderer, each animation played is recorded by name, in order, in Director.played.
package director

import actors.Pose
import commands.Command
import events.Event
import participants.Participant

/** Drives one participant through steps that [run] runs in the order given, until one has to wait. */
abstract class Director {
    /** The participant it drives (the scripts call it the partner). */
    abstract val participant: Participant
    /** The animations played, by name and in order. */
    val played = mutableListOf<String>()
    /** Set by [finish]; a new step clears it. */
    var isFinished = false
        private set
    private val steps = ArrayDeque<() -> Boolean>()

    private fun add(step: () -> Boolean) {
        isFinished = false
        steps.addLast(step)
    }

    fun queueCommand(command: Command) = add { command.run(this); true }

    fun queueAnimation(name: String) = add { played.add(name); true }

    /** With no timing, playing an animation records it in turn just as queueing does. */
    fun playAnimation(name: String) = queueAnimation(name)

    fun setPose(pose: Pose) = add { participant.setPoseNow(pose); true }

    /** Waits until the participant is at its target (at once when it has none), then calls back. */
    fun whenReached(callback: (Event) -> Unit) = add {
        val t = participant.target
        val reached = t == null || (participant.worldX == t.x && participant.worldY == t.y)
        if (reached) callback(Event(participant))
        reached
    }

    fun finish() {
        isFinished = true
    }

    fun run() {
        while (steps.isNotEmpty() && steps.first()()) steps.removeFirst()
    }
}

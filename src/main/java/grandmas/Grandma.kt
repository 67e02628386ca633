/*
 * A grandma participant and the director that drives her.
 */
package grandmas

import director.Director
import participants.Participant

class Grandma(name: String?) : Participant(name)

class GrandmaPlayer(override val participant: Grandma) : Director()

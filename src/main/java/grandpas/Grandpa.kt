/*
 * A grandpa participant and the director that drives him.
 */
package grandpas

import director.Director
import participants.Participant

class Grandpa(name: String?) : Participant(name)

class GrandpaPlayer(override val participant: Grandpa) : Director()

/*
 * A dog participant and the director that drives it.
 */
package dogs

import director.Director
import participants.Participant

class Dog(name: String?) : Participant(name)

class DogPlayer(override val participant: Dog) : Director()

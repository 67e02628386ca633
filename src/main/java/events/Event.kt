package events

import participants.Participant

/** Says that [participant] has reached its target. */
class Event(val participant: Participant)

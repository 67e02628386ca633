/*
 * Drives two scripted pet scenes, grandma knitting with a cat at a bench and grandpa giving a dog
 * a sausage, one step at a time, and checks states, poses, positions and the animation names each
 * player recorded. Rng.seed fixes the random draws, so the step counts and end states in a test
 * repeat from run to run. JUnit makes a new instance per test, so every script, actor and player
 * starts fresh. sendCat builds the bench scene and knitting spot that the cat tests share.
 */
package app.pet

import cats.Cat
import cats.CatActivity
import dogs.Dog
import dogs.DogPlayer
import grandmas.Grandma
import grandmas.GrandmaPlayer
import grandpas.Grandpa
import grandpas.GrandpaPlayer
import actors.Pose
import app.pet.CatKnittingScript.KnittingState
import org.junit.Assert.*
import org.junit.Test
import rng.Rng
import scenes.Scene
import skins.Skin

class PetScriptsTest {
    private val grandma = Grandma("grandma")
    private val cat = Cat("cat")
    private val knitting = CatKnittingScript(grandma, cat)
    private val grandmaPlayer = GrandmaPlayer(grandma)
    private val dog = Dog("dog")
    private val grandpa = Grandpa("grandpa")
    private val sausage = DogSausageScript(grandpa, dog)
    private val grandpaPlayer = GrandpaPlayer(grandpa)
    private val dogPlayer = DogPlayer(dog)

    private fun sendCat(x: Float): CatActivity {
        // The spot made next from this scene, with a bench skin at 50f, is expected at 290, 65
        // with room for 2.
        knitting.scene = Scene().apply { getWorld().skins().add(Skin(Skin.Kind.BENCH, 50f)) }
        val spot = knitting.KnittingSpot()
        assertEquals(listOf(290f, 65f, 2f), listOf(spot.worldX, spot.worldY, spot.capacity.toFloat()))
        knitting.scene.layout.add(spot)
        // Grandma begins knitting before the cat is sent, so the cat arrives with her already
        // busy.
        grandma.begin(knitting.activityName)
        cat.worldX = x
        cat.worldY = 65f
        // The cat is placed at the spot's y of 65, so x alone sets the distance: 500 is 210 away,
        // while 290 is on the spot.
        return cat.goTo(spot, knitting.activityName)
    }

    @Test
    fun grandmaAndCatKnitUntilFinishThenTheCatLeaves() {
        Rng.seed(1)
        val activity = sendCat(500f)
        repeat(11) { knitting.step(grandmaPlayer, activity); cat.update() }
        // With seed 1, eleven steps leave the script short of FINISH, with the cat sitting at
        // pseudoZ 64.
        assertNotEquals(KnittingState.FINISH, knitting.state)
        assertEquals(listOf(Pose.SIT, 64f), listOf(cat.pose, cat.pseudoZ))
        knitting.step(grandmaPlayer, activity)
        cat.update()
        // The twelfth step reaches FINISH.
        assertEquals(KnittingState.FINISH, knitting.state)
        assertTrue(knitting.isOver && grandmaPlayer.isFinished && activity.isCompleted)
        // The cat ends 100 to the left of the spot's x (290 - 100 = 190) at the bench's y of 50,
        // with pseudoZ cleared to NaN.
        assertEquals(listOf(190f, 50f), listOf(cat.worldX, cat.worldY))
        assertTrue(cat.pseudoZ.isNaN())
        // Grandma's player records bench and cat knitting animations, while the cat's activity
        // records grandma knitting ones.
        assertTrue(grandmaPlayer.played.all { it.startsWith("bench/") || it.startsWith("cat/knitting/") })
        assertTrue(activity.played.all { it.startsWith("grandma/knitting/") })
    }

    @Test
    fun knittingStatesAreDrawnAtTheirOdds() {
        Rng.seed(2)
        val counts = KnittingState.values().associateWith { 0 }.toMutableMap()
        // 10,000 draws of chooseState; each state's share must lie within .015 of its odds.
        repeat(10000) { knitting.chooseState(); counts[knitting.state] = counts.getValue(knitting.state) + 1 }
        // The odds .63, .1, .135 and .135 add up to 1, and FINISH is never drawn.
        val expected = mapOf(KnittingState.LOOP to .63, KnittingState.PLAY_TANGLED to .1,
            KnittingState.PLAY_EASY to .135, KnittingState.PLAY_HARD to .135, KnittingState.FINISH to 0.0)
        for ((s, p) in expected) assertEquals(s.name, p, counts.getValue(s) / 10000.0, .015)
    }

    @Test
    fun catSitsAtOnceOnlyWithASeatNearIdlesWhileGrandmaIsBusyAndLeavesWhenSheStops() {
        sendCat(290f)
        // Sent from 290, the cat sits at once.
        assertEquals(Pose.SIT, cat.pose)
        grandma.begin("activity_read")
        repeat(3) { cat.update() }
        // While grandma is busy with another activity, three cat updates are expected to push two
        // default knitting animations.
        assertEquals(listOf("grandma/knitting/default", "grandma/knitting/default"), cat.activity!!.pushed!!.played)

        val other = Cat("cat")
        val activity = CatKnittingScript(grandma, other).run {
            scene = knitting.scene
            // A second cat, through its own script but on the same scene, is sent to a new spot
            // while grandma is still reading.
            other.goTo(KnittingSpot().also { scene.layout.add(it) }, activityName)
        }
        assertEquals(Pose.STAND, other.pose)
        grandma.stop("activity_read")
        other.update()
        // Once grandma stops reading, the waiting cat sits at 290, 65.
        assertEquals(listOf(Pose.SIT, 290f, 65f), listOf(other.pose, other.worldX, other.worldY))
        grandma.stop(knitting.activityName)
        other.update()
        assertTrue(activity.isCompleted && other.pseudoZ.isNaN())
        // When grandma stops knitting, this cat's activity completes and it ends at 390, 50, 100
        // to the right of the spot.
        assertEquals(listOf(390f, 50f), listOf(other.worldX, other.worldY))
    }

    @Test
    fun grandpaGivesTheDogASausageUntilDone() {
        Rng.seed(3)
        while (!sausage.isOver) sausage.step(grandpaPlayer, dogPlayer)
        // With seed 3 the sausage script ends after 8 turns and 4 elapsed.
        assertEquals(listOf(8, 4), listOf(sausage.turnCount, sausage.elapsed))
        assertEquals(3, dogPlayer.played.count { it == "grandpa/sugar/start" })
        assertEquals(3, grandpaPlayer.played.count { it == "dog/sugar/start" })
        val good = dogPlayer.played.last() == "human/pet/pet_1"
        // The last dog animation decides the end: after pet_1 the dog stands at 1 below baseZ,
        // otherwise it sits at 1 above.
        assertEquals(if (good) -1f else 1f, dog.worldZ - sausage.baseZ)
        assertEquals(if (good) Pose.STAND else Pose.SIT, dog.pose)
        // isHappy must match whether the good-eat animation was played.
        assertEquals(dogPlayer.played.contains("grandpa/sugar/good_eat"), sausage.isHappy())
    }

    @Test
    fun dogAndGrandpaTakeTurnsAndTheFirstRoundOnlySitsTheDog() {
        sausage.performHumanTurn(grandpaPlayer)
        // A human turn taken first does not count a turn.
        assertEquals(0, sausage.turnCount)
        sausage.performPetTurn(dogPlayer)
        sausage.performPetTurn(dogPlayer)
        // Two pet turns bring the count to 1.
        assertEquals(1, sausage.turnCount)
        sausage.performHumanTurn(grandpaPlayer)
        dogPlayer.run()
        assertEquals(2, sausage.turnCount)
        // Running the dog player completes the round with nothing recorded by either player, so
        // the first round only sits the dog.
        assertTrue(grandpaPlayer.isFinished && grandpaPlayer.played.isEmpty() && dogPlayer.played.isEmpty())
        assertEquals(Pose.SIT, dog.pose)
    }

    @Test
    fun aNameWithNoFolderThrows() {
        // A name with no matching folder fails in the lookup, while a null name fails argument
        // checking.
        assertThrows(NoSuchElementException::class.java) { knitting.performHumanTurn(GrandmaPlayer(Grandma("bob"))) }
        assertThrows(IllegalArgumentException::class.java) { knitting.performHumanTurn(GrandmaPlayer(Grandma(null))) }
    }
}

/*
 * Tests Boid's steering parts on a hand-built flock kept in SchwarmView's statics, reaching
 * private forces and methods through ReflectionHelpers. flockWithoutEngine resets the shared lists
 * and sizes before each test. boid() adds every bird to SchwarmView.birds because neighbour search
 * and the chase look there. The first two tests instead start a full engine through
 * SchwarmViewTest.start, which is why stopWorkers ends its threads afterwards.
 */
package name.dorneren.schwarmwallpaper;

import static name.dorneren.schwarmwallpaper.SchwarmViewTest.frame;
import static name.dorneren.schwarmwallpaper.SchwarmViewTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BoidTest {

    @Before
    public void flockWithoutEngine() {
        // Fresh lists, so birds, food and edge points left by an earlier test or engine are not
        // counted.
        SchwarmView.birds = new ArrayList<>();
        SchwarmView.particles = new ArrayList<>();
        SchwarmView.edgePoints = new ArrayList<>();
        // A 1080×1920 screen: the wrap test's expected positions are worked out from these sizes.
        SchwarmView.screenWidth = 1080;
        SchwarmView.screenHeight = 1920;
        SchwarmView.globalScale = 1.4F;
        SchwarmView.wingSpan = 2.94F;
        SchwarmView.birdLength = 112;
        SchwarmView.birdWidth = 93.3F;
        SchwarmView.birdHeight = 112;
        SchwarmView.trailLength = 168;
        SchwarmView.artFlyMode = false;
        SchwarmView.artType2Active = false;
        SchwarmView.artType4Active = false;
        SchwarmView.hasBackground = false;
        SchwarmView.tapBusy = false;
        SchwarmView.eatenCount = 0;
    }

    @After
    public void stopWorkers() {
        // Returns at once when no engine was started.
        SchwarmViewTest.stop();
    }

    private static Boid boid(int x, int y, boolean predator) {
        Boid boid = new Boid(x, y, predator);
        // Kept in the shared list so that findNeighbors on other birds finds it.
        SchwarmView.birds.add(boid);
        return boid;
    }

    private static Vector2D force(Boid boid, String name) {
        // Reads a private Vector2D field by name; a wrong name fails inside ReflectionHelpers.
        return ReflectionHelpers.getField(boid, name);
    }

    private static void assertVector(double x, double y, Vector2D vector) {
        assertEquals(x, vector.x, 1e-6);
        assertEquals(y, vector.y, 1e-6);
    }

    @Test
    public void flockSteersMovesAndWrapsEveryFrame() throws Exception {
        start(1080, 1920);
        // A copy is taken so the same birds are checked even if the shared list changes. The first
        // bird is polled for up to 100 frames, 5 ms apart, giving the worker threads time to move
        // it.
        List<Boid> birds = new ArrayList<>(SchwarmView.birds);
        double firstX = birds.get(0).position.x;
        double firstY = birds.get(0).position.y;
        for (int i = 0; i < 100 && birds.get(0).position.x == firstX && birds.get(0).position.y == firstY; i++) {
            frame();
            Thread.sleep(5);
        }
        assertTrue(birds.get(0).position.x != firstX || birds.get(0).position.y != firstY);
        // At least one bird found neighbours while the engine ran.
        assertTrue(birds.stream().anyMatch(boid -> !((List) ReflectionHelpers.getField(boid, "neighbors")).isEmpty()));
        for (Boid boid : birds) {
            // Wrapping keeps x within one wing span of the screen's sides, and y within one wing
            // span of a bottom that lies 42 short of the screen height.
            assertTrue(boid.position.x > -SchwarmView.wingSpan && boid.position.x < 1080 + SchwarmView.wingSpan);
            assertTrue(boid.position.y > -SchwarmView.wingSpan && boid.position.y < 1920 - 42 + SchwarmView.wingSpan);
        }
    }

    @Test
    public void breedFalkeAndWaterBringPredatorsAHunterAndFood() {
        start(1080, 1920, "breed=true", "falke=true", "water=true");
        // The test expects falke to give exactly one special bird, breed to give predators, water
        // to give one food particle, and the tinted body to differ from the plain one.
        assertEquals(1, SchwarmView.birds.stream().filter(Boid::getSpecial).count());
        assertTrue(SchwarmView.birds.stream().anyMatch(boid -> ReflectionHelpers.<Boolean>getField(boid, "predator")));
        assertEquals(1, SchwarmView.particles.size());
        assertNotSame(SchwarmView.birdBodyA, SchwarmView.tintedBodyA);
        assertTrue(frame().getDescription().contains("drawable/scale"));
    }

    @Test
    public void separationAndAvoidanceWeighByDistanceAndKind() {
        // The two birds are 50 px apart along x. The friend steers (0, 2), and the expected
        // separation lies along that steering, while the expected avoidance points away from the
        // friend.
        Boid self = boid(100, 100, false);
        Boid friend = boid(150, 100, false);
        friend.steering.x = 0;
        friend.steering.y = 2;
        self.findNeighbors();
        ReflectionHelpers.callInstanceMethod(self, "computeFlocking");
        assertVector(0, 0.02, force(self, "separation"));
        assertVector(-0.02, 0, force(self, "avoidance"));

        SchwarmView.birds.remove(friend);
        // A predator in the same spot adds nothing to separation and doubles the avoidance, to
        // −0.04.
        boid(150, 100, true);
        self.findNeighbors();
        ReflectionHelpers.callInstanceMethod(self, "computeFlocking");
        assertVector(0, 0, force(self, "separation"));
        assertVector(-0.04, 0, force(self, "avoidance"));

        // remove(int) removes by index, so this takes out the predator added second and leaves
        // self alone.
        SchwarmView.birds.remove(1);
        // A special bird 90 px straight below should push self up with avoidance (0, −1).
        boid(100, 190, false).makeSpecial();
        self.findNeighbors();
        ReflectionHelpers.callInstanceMethod(self, "computeFlocking");
        assertVector(0, -1, force(self, "avoidance"));
    }

    @Test
    public void cohesionPullsTowardSameKindAndEdgesPushAway() {
        Boid self = boid(100, 100, false);
        // Cohesion should pull only toward the same-kind bird 30 px to the right, (0.05, 0); the
        // predator 30 px above adds nothing.
        boid(130, 100, false);
        boid(100, 70, true);
        self.findNeighbors();
        ReflectionHelpers.callInstanceMethod(self, "computeFlocking");
        assertVector(0.05, 0, force(self, "cohesion"));

        // Edge points lie 50 px above and 300 px below; the expected force (0, 0.02) pushes
        // downward, away from the nearer one.
        SchwarmView.edgePoints.add(new PointHolder(100, 50));
        SchwarmView.edgePoints.add(new PointHolder(100, 400));
        self.computeObstacleForce();
        assertVector(0, 0.02, force(self, "obstacleForce"));
    }

    @Test
    public void foodAttractsAfterTheWaitAndStartsAnAttackUnder25() {
        Boid self = boid(100, 100, false);
        SchwarmSprite food = new SchwarmSprite(150, 100);
        SchwarmView.particles.add(food);
        // With the timer a new Boid starts with, food 50 px away gives no pull yet.
        ReflectionHelpers.callInstanceMethod(self, "updateFoodAttraction");
        assertVector(0, 0, force(self, "foodAttraction"));

        // A timer of −100 ends the wait: the expected pull is (0.02, 0) toward the food, with the
        // timer left unchanged.
        ReflectionHelpers.setField(self, "attackTimer", -100);
        ReflectionHelpers.callInstanceMethod(self, "updateFoodAttraction");
        assertVector(0.02, 0, force(self, "foodAttraction"));
        assertEquals(-100, (int) ReflectionHelpers.getField(self, "attackTimer"));

        // At 10 px, under 25, an attack starts: the timer should become 100 and lastPosition (150,
        // 100).
        food.position.x = 110;
        ReflectionHelpers.callInstanceMethod(self, "updateFoodAttraction");
        assertEquals(100, (int) ReflectionHelpers.getField(self, "attackTimer"));
        assertVector(150, 100, ReflectionHelpers.getField(self, "lastPosition"));
    }

    @Test
    public void specialBirdChasesTheNearestAndEatsUnder10() {
        Boid hunter = boid(100, 100, false);
        hunter.makeSpecial();
        Boid far = boid(180, 100, false);
        Boid near = boid(150, 100, false);
        hunter.findNeighbors();
        ReflectionHelpers.callInstanceMethod(hunter, "updateChaseTarget");
        // The nearer bird (50 px) is chosen over the far one (80 px), and chaseForce is the raw 50
        // px offset to it.
        assertVector(50, 0, force(hunter, "chaseForce"));
        assertTrue(ReflectionHelpers.<Boolean>getField(hunter, "hunting"));

        // At 5 px, under 10, the near bird should be eaten: removed from the list, counted once,
        // and the hunt and its force reset.
        near.position.x = 105;
        ReflectionHelpers.callInstanceMethod(hunter, "updateChaseTarget");
        assertFalse(SchwarmView.birds.contains(near));
        assertTrue(SchwarmView.birds.contains(far));
        assertEquals(1, SchwarmView.eatenCount);
        assertFalse(ReflectionHelpers.<Boolean>getField(hunter, "hunting"));
        assertVector(0, 0, force(hunter, "chaseForce"));
    }

    @Test
    public void positionsWrapAroundTheScreen() {
        Boid self = boid(0, 0, false);
        self.position.x = -3;
        self.position.y = 1920;
        ReflectionHelpers.callInstanceMethod(self, "wrapPosition");
        // −3 wraps to 1080 − 3 = 1077. y 1920 lies past the 1878 (1920 − 42) limit the first test
        // bounds y by, and comes back at 42.
        assertVector(1077, 42, self.position);
        self.position.x = 1085;
        self.position.y = 10;
        ReflectionHelpers.callInstanceMethod(self, "wrapPosition");
        // 1085 wraps to 1085 − 1080 = 5, and y 10 is inside the band, so it is kept.
        assertVector(5, 10, self.position);
    }
}

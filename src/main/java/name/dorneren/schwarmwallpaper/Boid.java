/*
 * Models one bird of the flocking wallpaper, which keeps its own position, heading, wing animation
 * and hunt state and reads the shared scene from static SchwarmView fields. computeSteering reads
 * the neighbour list built by findNeighbors and the edge force from computeObstacleForce, so those
 * must run before update if a step is to use fresh data. update advances the wing animation, wraps
 * the position onto the screen and recomputes steering from flocking, obstacle, food, chase and
 * random terms. After makeSpecial a boid hunts its nearest neighbour and, on contact, removes it
 * from its neighbour list and from SchwarmView.birds. draw renders the boid as a bitmap frame or
 * as a coloured path or point.
 */
package name.dorneren.schwarmwallpaper;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Random;

class Boid
{
    /**
     * Draws the lines to nearby neighbours when SchwarmView.showFriends is set, in
     * SchwarmView.connectionColor at width 1.
     */
    private final Paint strokePaint;
    /**
     * Used for bitmaps, paths and points alike; in artFlyMode it outlines the path instead of
     * filling it, and in sprite mode it carries the colour filter of a special boid.
     */
    private final Paint fillPaint;
    /**
     * Rebuilt by findNeighbors and shrunk by updateChaseTarget when a neighbour is eaten, which is
     * why loops over it catch IndexOutOfBoundsException.
     */
    private final ArrayList<Boid> neighbors;
    private final Random random = new Random();

    //  steering forces
    private final Vector2D separation = new Vector2D(0, 0);
    private final Vector2D avoidance = new Vector2D(0, 0);
    private final Vector2D foodAttraction = new Vector2D(0, 0);
    private final Vector2D obstacleForce = new Vector2D(0, 0);
    private final Vector2D cohesion = new Vector2D(0, 0);
    private final Vector2D chaseForce = new Vector2D(0, 0);
    /**
     * Persists from step to step: each computeSteering adds the weighted forces to it and then
     * cuts it back to a fixed length, so it acts as a heading with inertia. Other boids read it
     * for alignment, and draw uses its angle for rotation.
     */
    final Vector2D steering = new Vector2D(0, 0);
    /**
     * Kept inside the screen by wrapPosition; draw may pin it to lastPosition during an attack.
     */
    final Vector2D position = new Vector2D(0, 0);
    /**
     * Refilled every step with uniform values in [-1, 1) on each axis, then weighted 0.1.
     */
    private final Vector2D jitter;

    /**
     * Set to a particle's origin when an attack starts; while attackTimer is positive, draw pins
     * the position to it.
     */
    private final Vector2D lastPosition = new Vector2D(0, 0);

    /**
     * A 4x5 row-major colour matrix for ColorMatrixColorFilter. Only entries 4, 9 and 14 (the red,
     * green and blue offsets) and 18 (alpha scale 1) are set, so the filter replaces a sprite's
     * colour with the offset colour and keeps its alpha.
     */
    private final float colorMatrix[] = new float[20];
    /**
     * Drives the wing frame: its truncated integer value picks spriteIndex in updateMotion.
     */
    private double turnRate;
    /**
     * Step added to turnRate on every update; its sign flips or it is redrawn when turnRate leaves
     * its range.
     */
    private double turnSpeed;
    /**
     * 0 or 1; picks between the two bitmap sets. makeSpecial forces it to 0.
     */
    private int variant = random.nextInt(2);
    /**
     * Extra rotation in degrees, added to the steering angle when drawing. It grows by up to 2 per
     * step in the direction of steering.x.
     */
    private float tilt;

    /**
     * Frame selector from 1 to 5; draw runs exactly one bitmap branch, based on this value.
     */
    private int spriteIndex;

    private final Boolean colorful;

    /**
     * Kept in [0, 255); used as the red channel in shape mode when colorful is set.
     */
    private float hue;

    /**
     * Set only by makeSpecial. It switches on chasing, different force weights and the special
     * bitmaps and colour.
     */
    private Boolean special;

    /**
     * Fixed at construction. Alignment and cohesion only consider boids of the same kind, and
     * close-range avoidance counts other-kind boids twice.
     */
    private final Boolean predator;

    private ColorFilter colorFilter;

    /**
     * Recomputed by each computeFlocking; true when any neighbour is special. It makes flapping
     * run at unit speed.
     */
    private Boolean avoiding;
    private Boolean hunting;
    /**
     * Decremented on every update; a special boid may start hunting only once it is at or below 0,
     * so setting it to 100 pauses hunting for 100 updates.
     */
    private int cooldown;
    /**
     * Set on prey caught by a special boid; draw then forces wing frame 4.
     */
    private Boolean eaten;
    /**
     * Set to 100 when food is reached and decremented on every update, so it goes negative. While
     * positive, steering is zeroed and the position is pinned; food is sought again only when it
     * has reached -100.
     */
    private int attackTimer;
    /**
     * Cycles 0 to 4 in updateMotion, starting from a random phase.
     */
    private int frame;

    /**
     * Reads several SchwarmView flags, so those must be set before boids are created. The colour
     * matrix defaults differ for predators and prey, but the filter is built only in makeSpecial,
     * which replaces the RGB offsets.
     */
    Boid(int x, int y, boolean pred)
    {
        position.x = x;
        position.y = y;
        lastPosition.x = x;
        lastPosition.y = y;
        predator = pred;
        frame = random.nextInt(5);
        hue = random.nextFloat() * 255;
        neighbors = new ArrayList<>();
        spriteIndex = random.nextInt(4) + 1;
        // nextInt(27) - 20 gives a start in [-20, 6]; in art type 2 it is [-10, 9].
        turnRate = random.nextInt(27) - 20; //start turnrate
        if (SchwarmView.artType2Active) {
            turnRate = random.nextInt(20) - 10;
        }
        turnSpeed = 0.5;

        if (SchwarmView.artType2Active) {
            // In art type 2 each boid starts with its own rate in [-1.5, 1.5) instead of 0.5.
            turnSpeed = random.nextFloat() * 3.0 - 1.5;
        }
        special = false;
        avoiding = false;
        hunting = false;
        cooldown = 0;
        eaten = false;
        colorful = false;
        attackTimer = 0;
        // Truncates the scale and adds 2, for example 1.5 gives 3.
        int strokeWidth = (int) SchwarmView.globalScale + 2;

        fillPaint = new Paint();
        if (SchwarmView.artFlyMode) {
            fillPaint.setStyle(Paint.Style.STROKE);
        } else {
            fillPaint.setStyle(Paint.Style.FILL);
        }


        fillPaint.setStrokeWidth(strokeWidth);

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(SchwarmView.connectionColor);
        strokePaint.setStrokeWidth(1);

        jitter = new Vector2D(0, 0);

        // Prey offsets R=0, G=30, B=60; index 18 keeps the source alpha.
        colorMatrix[9] = 30;
        colorMatrix[14] = 60;
        colorMatrix[15] = 0;
        colorMatrix[16] = 0;
        colorMatrix[17] = 0;
        colorMatrix[18] = 1;
        colorMatrix[19] = 0;

        colorMatrix[4] = 0;

        // Predators get offsets R=120, G=90, B=0.
        if (predator) {
            colorMatrix[4] = 120;
            colorMatrix[9] = 90;
            colorMatrix[14] = 0;
        }
    }

    /**
     * Forces are computed into reused fields and scaled in place; every term is recomputed before
     * it is scaled, so no scaling carries over to the next step.
     */
    private void computeSteering()
    {
        // During an attack the heading is zeroed, and the next step's forces start from nothing.
        if (attackTimer > 0) {
            steering.scale(0);
            return;
        }

        computeFlocking();
        Vector2D s = separation;
        Vector2D a = avoidance;
        Vector2D o = obstacleForce;
        updateFoodAttraction();
        Vector2D f = foodAttraction;
        jitter.x = random.nextFloat() * 2 - 1;
        jitter.y = random.nextFloat() * 2 - 1;
        Vector2D j = jitter;
        Vector2D c = cohesion;
        updateChaseTarget();
        Vector2D t = chaseForce;

        // A special boid ignores alignment, cohesion and food, pushes hard away from edges (12x)
        // and follows its raw chase vector.
        if (special) {
            s.scale(0);
            a.scale(1);
            o.scale(12);
            j.scale(0.1);
            c.scale(0);
            t.scale(1);
            f.scale(0);

            // A 5-in-1000 chance per step to give up when exactly one neighbour is left; this
            // starts a 100-step cooldown.
            if (hunting && ((random.nextInt(1000) < 5) && (neighbors.size() == 1))) {
                hunting = false;
                cooldown = 100;
            }
        } else {
            s.scale(1);

            // The scalings multiply, so during a tap, alignment, obstacle and cohesion drop to 0
            // and avoidance rises to 10x.
            if (SchwarmView.tapBusy) s.scale(0);

            a.scale(1);
            if (SchwarmView.tapBusy) a.scale(10);
            o.scale(4);
            if (SchwarmView.tapBusy) o.scale(0);
            j.scale(0.1);
            c.scale(1);

            if (SchwarmView.tapBusy) c.scale(0);
            f.scale(10);
            t.scale(0);
        }

        // Adds to the previous heading rather than replacing it, which gives the boid inertia.
        steering.add(s);
        steering.add(a);
        steering.add(o);
        steering.add(j);
        steering.add(c);
        steering.add(f);
        steering.add(t);

        if (!SchwarmView.tapBusy && (SchwarmView.artFlyMode || SchwarmView.artType2Active)) {

            // In art type 2 the larger component is moved into y, for example (5, -2) becomes (-2,
            // 5).
            if (SchwarmView.artType2Active && (Math.abs(steering.x) > Math.abs(steering.y))) {
                double y = steering.x;
                steering.x = steering.y;
                steering.y = y;
            }

            // Forces motion toward increasing y in these modes, for example (1, -3) becomes (1,
            // 3).
            if (steering.y < 0) steering.y = -steering.y;
        }

        // Sets the speed: the wing span for ordinary boids, and 1.1x or 0.8x of it for a special
        // boid that is hunting or not.
        if (special) {
            if (hunting) {
                steering.setLength(1.1 * SchwarmView.wingSpan);
            } else {
                steering.setLength(0.8 * SchwarmView.wingSpan);
            }
        } else {
            steering.setLength(SchwarmView.wingSpan);
        }

        // Drifts the hue 3% of the way toward the neighbours' average and adds noise in [-1, 1).
        if (!SchwarmView.hasBackground && colorful) {
            hue = (float) (hue + averageHueDifference() * (0.03));
            // Adding 255 before the modulo keeps the result in [0, 255), for example 254.9 + 0.5
            // gives 510.4 % 255 = 0.4.
            hue = (hue + (random.nextFloat() * 2 - 1) + 255) % 255;
        }
    }

    /**
     * Pulls toward food particles and starts an attack when one is within 25.
     */
    private void updateFoodAttraction()
    {
        // Pursuit is off until attackTimer reaches -100. It starts at 0, so the first pursuit
        // begins after 100 updates, and after an attack starts (100) it resumes after 200.
        if (attackTimer > -100) {
            foodAttraction.x = 0;
            foodAttraction.y = 0;

            return;
        }

        int size = SchwarmView.particles.size();
        float distance;
        double dX = 0;
        double dY = 0;

        for (int i = 0; i < size; i++) {
            SchwarmSprite sprite = SchwarmView.particles.get(i);
            distance = Vector2D.distance(position, sprite.position);

            // dX and dY are overwritten, not summed, so the pull points at the last in-range
            // particle in list order. Its size is 1/distance, for example 0.05 at distance 20,
            // which becomes 0.5 after the weight of 10.
            if ((distance > 0) && (distance < SchwarmView.trailLength)) {
                dX = sprite.position.x - position.x;
                dY = sprite.position.y - position.y;
                double dLength = Math.sqrt(dX * dX + dY * dY);

                if (dLength != 0) {
                    dX /= dLength;
                    dY /= dLength;
                }

                dX /= distance;
                dY /= distance;
            }

            // The lower bound never excludes a distance, so any particle closer than 25 starts an
            // attack; a later one in the list overrides the anchor.
            if ((distance >= -25) && (distance < 25)) {
                lastPosition.x = sprite.origin.x;
                lastPosition.y = sprite.origin.y;
                attackTimer = 100;
            }
        }

        foodAttraction.x = dX;
        foodAttraction.y = dY;
    }

    /**
     * Returns the mean signed hue offset to same-kind neighbours, going the short way around the
     * 255 circle, or 0 when there are none.
     */
    private float averageHueDifference()
    {
        float diff = 0;
        float c = 0;
        int size = neighbors.size();

        for (int i = 0; i < size; i++) {
            Boid b = neighbors.get(i);

            if (predator != b.predator) {
                continue;
            }

            float otherHue = b.hue;

            float ownHue = hue;

            // Example: own 10, other 240 gives a raw difference of 230, which is over 128, so
            // other becomes -15 and the difference -25.
            if (otherHue - ownHue < -128.0f) {
                otherHue += 255.0f;
            } else if (otherHue - ownHue > 128.0f) {
                otherHue -= 255.0f;
            }

            diff += otherHue - ownHue;
            c++;
        }

        if (c == 0) {
            return 0;
        }

        return diff / c;
    }

    /**
     * Fills three fields in one pass over the neighbours. separation holds heading alignment,
     * avoidance holds the push away, and cohesion holds the pull toward the local centre.
     */
    private void computeFlocking()
    {
        double sX = 0;
        double sY = 0;
        double aX = 0;
        double aY = 0;
        double rX = 0;
        double rY = 0;
        int nr = 0;

        int size = neighbors.size();
        avoiding = false;

        for (int i = 0; i < size; i++) {
            try {
                Boid b = neighbors.get(i);
                float distance = Vector2D.distance(position, b.position);

                // Adds each same-kind neighbour's unit heading divided by its distance, so nearer
                // boids count more.
                if ((distance > 0) && (distance < SchwarmView.birdLength) && (predator == b.predator)) {
                    double xSpeed = b.steering.x;
                    double ySpeed = b.steering.y;
                    double Length = Math.sqrt(xSpeed * xSpeed + ySpeed * ySpeed);

                    if (Length != 0) {
                        xSpeed /= Length;
                        ySpeed /= Length;
                    }

                    xSpeed /= distance;
                    ySpeed /= distance;
                    sX += xSpeed;
                    sY += ySpeed;
                }

                // The !avoiding test means that once a special neighbour has been met in this
                // loop, later neighbours add no close-range push.
                if ((distance > 0) && (distance < SchwarmView.birdWidth) && !b.special && !avoiding) {
                    double dX = position.x - b.position.x;
                    double dY = position.y - b.position.y;
                    double f = Math.sqrt(dX * dX + dY * dY);

                    if (f != 0) {
                        dX /= f;
                        dY /= f;
                    }

                    dX /= distance;
                    dY /= distance;
                    aX += dX;
                    aY += dY;

                    // A neighbour of the other kind adds its push twice.
                    if (predator != b.predator) {
                        aX += dX;
                        aY += dY;
                    }
                }

                // Any special neighbour in the list pushes with a unit vector regardless of
                // distance, and marks the boid as avoiding.
                if ((distance > 0) && b.special) {
                    double dX = position.x - b.position.x;
                    double dY = position.y - b.position.y;
                    double Length = Math.sqrt(dX * dX + dY * dY);

                    if (Length != 0) {
                        dX /= Length;
                        dY /= Length;
                    }

                    aX += dX;
                    aY += dY;
                    avoiding = true;
                }

                // Accumulates same-kind neighbours within birdHeight to form their centroid.
                if ((distance > 0) && (distance < SchwarmView.birdHeight) && (predator == b.predator)) {
                    rX += b.position.x;
                    rY += b.position.y;
                    ++nr;
                }
            } catch (IndexOutOfBoundsException ex) {
                // the neighbor list shrank meanwhile, skip this entry
            } catch (NullPointerException npe) {
                break;
            }
        }

        // Example: neighbours at (10, 0) and (30, 0), boid at (0, 0): centroid (20, 0), offset
        // (20, 0), scaled to (0.05, 0).
        if (nr > 0) {
            rX /= nr;
            rY /= nr;
            rX -= position.x;
            rY -= position.y;

            double length = Math.sqrt(rX * rX + rY * rY);

            if (length != 0) {
                rX = rX * 0.05 / length;
                rY = rY * 0.05 / length;
            }
        }

        separation.x = sX;
        separation.y = sY;
        avoidance.x = aX;
        avoidance.y = aY;
        cohesion.x = rX;
        cohesion.y = rY;
    }

    /**
     * Finds the nearest neighbour of either kind and aims at it with the raw, unnormalised offset.
     * That offset grows with distance, so at long range it outweighs the other terms before the
     * length cut.
     */
    private void updateChaseTarget()
    {
        if (!special) {
            chaseForce.x = 0;
            chaseForce.y = 0;
            return;
        }

        float distance = -1;

        int size = neighbors.size();
        double dX = 0;
        double dY = 0;

        for (int i = 0; i < size; i++) {
            Boid b;

            try {
                b = neighbors.get(i);
                float distanceFromBoid = Vector2D.distance(position, b.position);

                // distance < 0 marks that no candidate has been seen yet.
                if ((distanceFromBoid < distance) || (distance < 0)) {
                    try {
                        distance = distanceFromBoid;
                        dX = b.position.x;
                        dY = b.position.y;

                        // Only a neighbour that is both the nearest so far and closer than 10 is
                        // caught. It is removed from this list and from the shared
                        // SchwarmView.birds, and the method returns at once because the list has
                        // just changed.
                        if (distance < 10) {
                            b.eaten = true;
                            neighbors.remove(b);
                            SchwarmView.birds.remove(b);
                            SchwarmView.eatenCount++;
                            hunting = false;
                            cooldown = 100;
                            chaseForce.x = 0;
                            chaseForce.y = 0;
                            return;
                        }

                    } catch (NullPointerException npe2) {
                    }
                }
            } catch (NullPointerException npe) {
            }
        }

        // A target is chased only after cooldown has run out; otherwise hunting is cleared.
        if ((distance >= 0) && (cooldown <= 0)) {
            hunting = true;
            chaseForce.x = dX - position.x;
            chaseForce.y = dY - position.y;
        } else {
            hunting = false;
            chaseForce.x = 0;
            chaseForce.y = 0;
        }
    }

    /**
     * Advances the wing animation and the timers; it does not touch the position or steering.
     */
    private void updateMotion()
    {
        frame = (frame + 1) % 5;

        // Both counters keep going down without a floor; other code compares them only against
        // fixed thresholds.
        cooldown--;
        attackTimer--;

        // Art type 4 freezes turnRate, tilt and spriteIndex, while the timers above still run.
        if (SchwarmView.artType4Active) {
            return;
        }

        if (avoiding || (special && hunting)) {
            // Keeps only the sign, as +1 or -1, so avoiding or hunting flaps at a steady pace.
            turnSpeed = Math.abs(turnSpeed) / turnSpeed;
        }

        turnRate += turnSpeed;

        if (!SchwarmView.artType2Active) {
            if (turnRate > 6) {
                turnRate = 6;
                turnSpeed = -turnSpeed;
            }

            // The lower bound is drawn anew each step from -10 down to -59, for example turnRate
            // -12 against a draw of 0 resets to 0 and reverses.
            if (turnRate < -random.nextInt(50) - 10) {
                turnRate = 0;
                turnSpeed = -turnSpeed;
            }
        } else {
            if (turnRate > 7) {
                turnRate = 7;
                // In art type 2 the rate is bounced within [0, 7] with a new random speed in
                // [-0.5, 1.5).
                turnSpeed = random.nextFloat() + Math.signum(random.nextFloat() - 0.5f) * 0.5f;
            }

            if (turnRate < 0) {
                turnRate = 0;
                turnSpeed = random.nextFloat() + Math.signum(random.nextFloat() - 0.5f) * 0.5f;
            }
        }

        if (SchwarmView.artType2Active || SchwarmView.artFlyMode) {
            // Adds a random 0 to 2 degrees toward the side steering.x points to.
            tilt += (random.nextFloat() * Math.signum(steering.x) * 2);
        }

        // Keeps avoiding or hunting boids out of the negative range, so they keep beating their
        // wings.
        if ((turnRate < 0) && (avoiding || (special && hunting))) {
            turnRate = 0;
            turnSpeed = -turnSpeed;
        }

        // The cast truncates toward zero, for example 4.5 gives 4, which is sprite 3 here and
        // sprite 2 in art type 2, and -0.7 gives 0, which is sprite 1.
        if (!SchwarmView.artType2Active) {
            if ((int) turnRate <= 1) spriteIndex = 1;
            if ((int) turnRate == 2) spriteIndex = 2;
            if ((int) turnRate == 3) spriteIndex = 2;
            if ((int) turnRate == 4) spriteIndex = 3;
            if ((int) turnRate == 5) spriteIndex = 3;
            if ((int) turnRate >= 6) spriteIndex = 4;
        } else {
            if ((int) turnRate <= 1) spriteIndex = 5;
            if ((int) turnRate == 2) spriteIndex = 1;
            if ((int) turnRate == 3) spriteIndex = 2;
            if ((int) turnRate == 4) spriteIndex = 2;
            if ((int) turnRate == 5) spriteIndex = 3;
            if ((int) turnRate >= 6) spriteIndex = 4;
        }
    }

    /**
     * Wraps x over the screen width and y over the height minus a band of globalScale * 30.
     */
    private void wrapPosition()
    {
        // Adding the width first handles a small negative overshoot, for example -5 on a width of
        // 1080 becomes 1075, and 1085 becomes 5.
        position.x = (position.x + SchwarmView.screenWidth) % SchwarmView.screenWidth;
        // Example: height 1920 with globalScale 2 wraps y over 1860.
        position.y = (position.y + SchwarmView.screenHeight - SchwarmView.globalScale * 30) % (SchwarmView.screenHeight - SchwarmView.globalScale * 30);
    }

    /**
     * Captures the position first, so a pinning done below shows up on the next frame.
     */
    void draw(Canvas canvas)
    {
        int halfWidth;
        float x = (float) position.x;
        float y = (float) position.y;

        float offsetX = 0;
        float offsetY = 0;

        // During an attack the sprite is offset by twice the device yaw and pitch, with the axes
        // swapped between portrait (height > width) and landscape.
        if ((attackTimer > 0) && (!SchwarmView.simpleMode || SchwarmView.hasBackground)) {
            if (SchwarmView.screenHeight > SchwarmView.screenWidth) {
                offsetX = (float) -SchwarmView.yawDegrees * 2;
                offsetY = (float) +SchwarmView.pitchDegrees * 2 - 45;
            } else {
                offsetX = (float) -SchwarmView.pitchDegrees * 2 - 45;
                offsetY = (float) -SchwarmView.yawDegrees * 2;
            }

            float xshift = 0;

            // With a background, the anchor moves against the parallax scroll; without one, x
            // keeps its current value and only y is pinned.
            if (SchwarmView.hasBackground) {
                if (SchwarmView.halfSize) {
                    xshift = SchwarmView.parallaxOffset * (2 * SchwarmView.overlayBitmap.getWidth() - SchwarmView.screenWidth - 360);
                } else {
                    xshift = SchwarmView.parallaxOffset * (SchwarmView.overlayBitmap.getWidth() - SchwarmView.screenWidth - 360);
                }
            } else {
                lastPosition.x = position.x;
            }

            position.x = (float) lastPosition.x - xshift;
            position.y = (float) lastPosition.y;
        }

        // Draws lines only to neighbours within birdLength, a circle inside the square that
        // findNeighbors uses.
        if (SchwarmView.showFriends) {
            int size = neighbors.size();

            for (int i = 0; i < size; i++) {
                try {
                    Boid b = neighbors.get(i);

                    if (Vector2D.distance(position, b.position) <= SchwarmView.birdLength) {
                        canvas.drawLine(x, y, (float) b.position.x, (float) b.position.y, strokePaint);
                    }
                } catch (NullPointerException | IndexOutOfBoundsException npe) {
                    break;
                }
            }
        }

        if (!SchwarmView.simpleMode && !SchwarmView.artType4Active) {
            // Only special boids get the colour filter.
            if ((colorful || special) && special) {
                fillPaint.setColorFilter(colorFilter);
            }

            // save and restore keep the translate and rotate local to this boid.
            canvas.save();

            // Later overrides win: an attack shows frame 3 even when eaten or in fly mode.
            if (SchwarmView.artFlyMode) {
                spriteIndex = 1;
            }

            if (eaten) spriteIndex = 4;

            if (attackTimer > 0) {
                spriteIndex = 3;
            }

            // The branches do not change spriteIndex, so exactly one runs and the canvas is
            // translated only once.
            if (spriteIndex == 5) {
                halfWidth = variant == 0 ? SchwarmView.birdFrameA.getWidth() / 2 : SchwarmView.birdFrameE.getWidth() / 2;

                if (special) {
                    halfWidth = SchwarmView.birdFrameI.getWidth() / 2;
                }

                // Centres the bitmap horizontally and rotates it about its top centre by the
                // heading angle in degrees, plus a quarter turn and the tilt.
                canvas.translate(x - halfWidth + offsetX, y + offsetY);
                canvas.rotate((float) (steering.angle() * 180 / Math.PI + 90 + tilt), halfWidth, 0);

                if (predator) {
                    if (special) {
                        canvas.drawBitmap(SchwarmView.tintedType2BodyA, 0, 0, fillPaint);
                    } else {
                        if (variant == 0) {
                            canvas.drawBitmap(SchwarmView.tintedBodyA, 0, 0, fillPaint);
                        } else {
                            canvas.drawBitmap(SchwarmView.tintedBodyB, 0, 0, fillPaint);
                        }
                    }
                } else {
                    if (special) {
                        canvas.drawBitmap(SchwarmView.birdFrameI, 0, 0, fillPaint);
                    } else {
                        if (variant == 0) {
                            canvas.drawBitmap(SchwarmView.birdFrameA, 0, 0, fillPaint);
                        } else {
                            canvas.drawBitmap(SchwarmView.birdFrameE, 0, 0, fillPaint);
                        }
                    }
                }
            }

            if (spriteIndex == 4) {
                halfWidth = variant == 0 ? SchwarmView.birdFrameD.getWidth() / 2 : SchwarmView.birdFrameH.getWidth() / 2;

                if (special) {
                    halfWidth = SchwarmView.birdFrameL.getWidth() / 2;
                }


                canvas.translate(x - halfWidth + offsetX, y + offsetY);
                canvas.rotate((float) (steering.angle() * 180 / Math.PI + 90 + tilt), halfWidth, 0);

                if (predator) {
                    if (special) {
                        canvas.drawBitmap(SchwarmView.tintedFrameL, 0, 0, fillPaint);
                    } else {
                        if (variant == 0) {
                            canvas.drawBitmap(SchwarmView.tintedFrameD, 0, 0, fillPaint);
                        } else {
                            canvas.drawBitmap(SchwarmView.tintedFrameH, 0, 0, fillPaint);
                        }
                    }
                } else {
                    if (special) {
                        canvas.drawBitmap(SchwarmView.birdFrameL, 0, 0, fillPaint);
                    } else {
                        if (variant == 0) {
                            canvas.drawBitmap(SchwarmView.birdFrameD, 0, 0, fillPaint);
                        } else {
                            canvas.drawBitmap(SchwarmView.birdFrameH, 0, 0, fillPaint);
                        }
                    }
                }
            }

            if (spriteIndex == 3) {
                halfWidth = variant == 0 ? SchwarmView.birdFrameC.getWidth() / 2 : SchwarmView.birdFrameG.getWidth() / 2;

                if (special) {
                    halfWidth = SchwarmView.birdFrameK.getWidth() / 2;
                }


                canvas.translate(x - halfWidth + offsetX, y + offsetY);
                canvas.rotate((float) (steering.angle() * 180 / Math.PI + 90 + tilt), halfWidth, 0);

                if (predator) {
                    if (special) {
                        canvas.drawBitmap(SchwarmView.tintedFrameK, 0, 0, fillPaint);
                    } else {
                        if (variant == 0) {
                            canvas.drawBitmap(SchwarmView.tintedFrameC, 0, 0, fillPaint);
                        } else {
                            canvas.drawBitmap(SchwarmView.tintedFrameG, 0, 0, fillPaint);
                        }
                    }
                } else {
                    if (special) {
                        canvas.drawBitmap(SchwarmView.birdFrameK, 0, 0, fillPaint);
                    } else {
                        if (variant == 0) {
                            canvas.drawBitmap(SchwarmView.birdFrameC, 0, 0, fillPaint);
                        } else {
                            canvas.drawBitmap(SchwarmView.birdFrameG, 0, 0, fillPaint);
                        }
                    }
                }
            }

            if (spriteIndex == 2) {
                halfWidth = variant == 0 ? SchwarmView.birdFrameB.getWidth() / 2 : SchwarmView.birdFrameF.getWidth() / 2;

                if (special) {
                    halfWidth = SchwarmView.birdFrameJ.getWidth() / 2;
                }

                canvas.translate(x - halfWidth + offsetX, y + offsetY);
                canvas.rotate((float) (steering.angle() * 180 / Math.PI + 90 + tilt), halfWidth, 0);

                if (predator) {
                    if (special) {
                        canvas.drawBitmap(SchwarmView.tintedFrameJ, 0, 0, fillPaint);
                    } else {
                        if (variant == 0) {
                            canvas.drawBitmap(SchwarmView.tintedFrameB, 0, 0, fillPaint);
                        } else {
                            canvas.drawBitmap(SchwarmView.tintedFrameF, 0, 0, fillPaint);
                        }
                    }
                } else {
                    if (special) {
                        canvas.drawBitmap(SchwarmView.birdFrameJ, 0, 0, fillPaint);
                    } else {
                        if (variant == 0) {
                            canvas.drawBitmap(SchwarmView.birdFrameB, 0, 0, fillPaint);
                        } else {
                            canvas.drawBitmap(SchwarmView.birdFrameF, 0, 0, fillPaint);
                        }
                    }
                }
            }

            if (spriteIndex == 1) {
                halfWidth = variant == 0 ? SchwarmView.birdBodyA.getWidth() / 2 : SchwarmView.birdBodyB.getWidth() / 2;

                if (special) {
                    halfWidth = SchwarmView.birdBodyC.getWidth() / 2;
                }

                canvas.translate(x - halfWidth + offsetX, y + offsetY);
                canvas.rotate((float) (steering.angle() * 180 / Math.PI + 90 + tilt), halfWidth, 0);

                if (predator) {
                    if (special) {
                        canvas.drawBitmap(SchwarmView.tintedBodyC, 0, 0, fillPaint);
                    } else {
                        if (variant == 0) {
                            canvas.drawBitmap(SchwarmView.tintedBodyA, 0, 0, fillPaint);
                        } else {
                            canvas.drawBitmap(SchwarmView.tintedBodyB, 0, 0, fillPaint);
                        }
                    }
                } else {
                    if (special) {
                        canvas.drawBitmap(SchwarmView.birdBodyC, 0, 0, fillPaint);
                    } else {
                        if (variant == 0) {
                            canvas.drawBitmap(SchwarmView.birdBodyA, 0, 0, fillPaint);
                        } else {
                            canvas.drawBitmap(SchwarmView.birdBodyB, 0, 0, fillPaint);
                        }
                    }
                }
            }

            canvas.restore();

        } else {

            // Shape-mode colour: a hue-based colour or breed colour 1, or, with breeding enabled,
            // breed colour 2 for predators; special boids use SchwarmView.falkeColor.
            if (!SchwarmView.breedEnabled) {
                if (colorful) {
                    fillPaint.setARGB(255, (int) hue, 90, 120);
                } else {
                    fillPaint.setColor(SchwarmView.breedColor1);
                }
            } else {
                if (predator) {
                    fillPaint.setColor(SchwarmView.breedColor2); //sets PredatorPaint
                } else {
                    fillPaint.setColor(SchwarmView.breedColor1);
                }
            }

            if (special) {

                fillPaint.setColor(SchwarmView.falkeColor); //falke

            }

            // Paths rotate by the heading plus tilt without the quarter turn used for bitmaps.
            if (SchwarmView.artFlyMode) {
                canvas.save();
                canvas.translate(x + offsetX, y + offsetY);
                canvas.rotate((float) (steering.angle() * 180 / Math.PI + tilt));
                canvas.drawPath(SchwarmView.artPath, fillPaint);
                canvas.restore();

            } else if (!SchwarmView.artType4Active) {
                canvas.save();
                canvas.translate(x + offsetX, y + offsetY);
                canvas.rotate((float) (steering.angle() * 180 / Math.PI + tilt));
                canvas.drawPath(SchwarmView.artPath, fillPaint);
                canvas.restore();
            } else {
                // Art type 4 draws each boid as a single point.
                canvas.drawPoint(x + offsetX, y + offsetY, fillPaint);
            }
        }
    }

    /**
     * Sums unit pushes away from each edge point, each divided by its distance, so a point 10 away
     * adds 0.1 (0.4 after the ordinary weight of 4).
     */
    public void computeObstacleForce()
    {
        int size = SchwarmView.edgePoints.size();

        float maxDistance = SchwarmView.trailLength;

        // Art type 4 widens the reach to half the smaller screen side.
        if (SchwarmView.artType4Active) {
            maxDistance = Math.min(SchwarmView.screenWidth, SchwarmView.screenHeight) / 2;
        }

        double oX = 0;
        double oY = 0;

        float distance;

        for (int i = 0; i < size; i++) {
            PointHolder p = SchwarmView.edgePoints.get(i);
            distance = Vector2D.distance(position, p.position);

            if ((distance > 0) && (distance < maxDistance)) {
                double dX = position.x - p.position.x;
                double dY = position.y - p.position.y;
                double oLength = Math.sqrt(dX * dX + dY * dY);

                if (oLength != 0) {
                    dX /= oLength;
                    dY /= oLength;
                }

                oX += dX / distance;
                oY += dY / distance;
            }
        }

        obstacleForce.x = oX;
        obstacleForce.y = oY;
    }

    /**
     * Distances are not wrapped, so boids on opposite screen edges never become neighbours.
     */
    public void findNeighbors()
    {
        // Removing the list from itself empties it.
        neighbors.removeAll(neighbors);
        int size = SchwarmView.birds.size();

        double absX;
        double absY;

        // Walks the shared list from the end and stops at the first null read.
        while (--size >= 0) {
            try {
                Boid b = SchwarmView.birds.get(size);

                absX = Math.abs(b.position.x - position.x);
                absY = Math.abs(b.position.y - position.y);

                // Uses a square test on both axes, so diagonal neighbours up to about 1.41 x
                // birdLength away are included; later checks filter by true distance.
                if ((b != this) && (absX < SchwarmView.birdLength) && (absY < SchwarmView.birdLength)) {
                    neighbors.add(b);
                }
            } catch (NullPointerException npe2) {
                break;
            }
        }
    }

    /**
     * The order matters: the wrap happens before steering is computed, and steering reads
     * neighbours' steering as it stands at call time.
     */
    void update()
    {
        updateMotion();
        wrapPosition();
        computeSteering();
    }

    public Boolean getSpecial()
    {
        return special;
    }

    /**
     * Takes effect from the next steering and drawing step. Predator and other flags are
     * unchanged.
     */
    void makeSpecial()
    {
        special = true;
        // With zero colour scales, the filter paints sprites in SchwarmView.falkeColor and keeps
        // their alpha.
        colorMatrix[4] = Color.red(SchwarmView.falkeColor);
        colorMatrix[9] = Color.green(SchwarmView.falkeColor);
        colorMatrix[14] = Color.blue(SchwarmView.falkeColor);
        colorFilter = new ColorMatrixColorFilter(colorMatrix);
        // Special bitmaps come in one set, so the variant is fixed.
        variant = 0;
    }
}

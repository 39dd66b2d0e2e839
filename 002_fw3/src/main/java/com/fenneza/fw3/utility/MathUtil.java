/*
 * Static helpers for 2D geometry in degrees and for integer math. They cover trig on degree
 * angles, bearings, rounded distances between points or SpaceShip centres and surfaces, signed
 * angle differences, range remapping, line–circle intersection, a corridor containment test,
 * triangular numbers, and Java serialization to bytes. Camera.autoZoom combines centerDistance,
 * bearing and sinDegrees. The remaining print and benchmark methods only exercise these helpers on
 * standard output, and main runs just the pyramid layout printout.
 */
package com.fenneza.fw3.utility;

import com.fenneza.fw3.entity.SpaceShip;
import com.fenneza.fw3.messages.NetMessage;
import com.fenneza.fw3.messages.ObjectStatus;
import com.fenneza.fw3.messages.ObjectStatusListNetMessage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.newdawn.slick.geom.Vector2f;

public class MathUtil {

    /**
     * Approximates 180/π and is used by sinDegrees and cosDegrees; bearing uses its own factor of
     * 57.3.
     */
    private final static float DEGREES_PER_RADIAN = 57.29f;



    // sine of an angle given in degrees
    public static float sinDegrees(float angle) {
        return (float) Math.sin(angle / DEGREES_PER_RADIAN);
    }

    // cosine of an angle given in degrees
    public static float cosDegrees(float angle) {
        return (float) Math.cos(angle / DEGREES_PER_RADIAN);
    }


    // bearing from angle 0 - 360
    public static float bearing(float startX, float startY, float destX, float destY) {
        // atan2 only returns values from -180 to 180, so the result is shifted into 0 - 360
        float angle = (float) (Math.abs(Math.atan2(startX - destX, startY - destY) * 57.3 - 180) + 90);
        // The raw angle spans 90 to 450, so the modulo folds it back into 0–360. Traced from
        // (0,0): to (10,0) gives about 0, to (0,10) about 90, to (-10,0) about 180, and to (0,-10)
        // 270.
        angle %= 360;

        return angle;
    }

    //  distance between points based on pythagorean theorem
    public static long distance(float startX, float startY, float destX, float destY) {
        double top = startX - destX;
        double bottom = startY - destY;
        double distance = Math.sqrt(top * top + bottom * bottom);
        // Rounded to the nearest whole unit: (0,0) to (3,4) gives 5.
        return Math.round(distance);
    }

    //  returns distance between centers of spaceships
    public static long centerDistance(SpaceShip source, SpaceShip target) {
        double top = source.getX() - target.getX();
        double bottom = source.getY() - target.getY();
        double distance = Math.sqrt(top * top + bottom * bottom);
        return Math.round(distance);
    }

    //  returns center distance reduced by both radii, never below 0
    public static long surfaceDistance(SpaceShip source, SpaceShip target) {
        double top = source.getX() - target.getX();
        double bottom = source.getY() - target.getY();
        double distance = Math.sqrt(top * top + bottom * bottom);

        long result = Math.round(distance);
        // Each scaled size is subtracted as a radius. Centres 100 apart with sizes 30 and 50 give
        // 20; with sizes 60 and 50 the result would be -10 and is clamped to 0.
        result -= source.getScaledSize();
        result -= target.getScaledSize();
        if (result < 0) {
            result = 0;
        }
        return result;
    }

    /**
     * Signed shortest turn from angle1 to angle2, in the range -180 to 180. From 350 to 10 the raw
     * -340 becomes 20, and from 10 to 350 the raw 340 becomes -20.
     */
    public static float angleDifference(float angle1, float angle2) {
        float difference = angle2 - angle1;
        while (difference < -180) difference += 360;
        while (difference > 180) difference -= 360;
        return difference;
    }

    // maps a value clamped to the original range linearly onto the new range
    public static int remap(final int originalValue, final int originalMin, final int originalMax, final int newMin, final int newMax) {
        int mOldValue = originalValue;

        // Clamping first keeps the result inside the new range: remap(15, 0, 10, 0, 100) uses 10
        // and returns 100, while remap(5, 0, 10, 0, 100) returns 50.
        if (mOldValue > originalMax) {
            mOldValue = originalMax;
        }
        if (mOldValue < originalMin) {
            mOldValue = originalMin;
        }

        int mOldRange = originalMax - originalMin;
        // Guards against dividing by zero. With min equal to max, the clamped value minus min is
        // 0, so the result is newMin.
        if (mOldRange == 0)
            mOldRange = 1;

        int mNewRange = newMax - newMin;
        // The float cast keeps the fraction from being truncated by int division before scaling.
        int mNewValue = Math.round(newMin + (float) (mOldValue - originalMin) / mOldRange * mNewRange);

        return mNewValue;
    }

    /**
     * Uses standard Java serialization, so obj and everything it references must be Serializable
     * or writeObject throws. The bytes include the stream header and class description, so even a
     * small Integer takes more than four bytes.
     */
    public static byte[] serialize(Object obj) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ObjectOutputStream os = new ObjectOutputStream(out);
        os.writeObject(obj);
        os.flush();
        os.close();
        out.close();
        // The bytes are read after close; a ByteArrayOutputStream still returns its contents once
        // closed.
        return out.toByteArray();
    }


    // intersection points of the line through line1 and line2 with a circle
    public static List intersectLineCircle(Vector2f line1, Vector2f line2, Vector2f sphereCenter, double sphereRadius) {

        float Ax = line1.getX();
        float Ay = line1.getY();
        float Bx = line2.getX();
        float By = line2.getY();
        float Cx = sphereCenter.getX();
        float Cy = sphereCenter.getY();

        float ABx = Bx - Ax;
        float ABy = By - Ay;
        float ACx = Cx - Ax;
        float ACy = Cy - Ay;

        // Solves |A + t·AB − C|² = r² for t, that is a·t² − 2b·t + c = 0, so t = b/a ± √((b/a)² −
        // c/a), and d is the term under that root. The line is unbounded, so points beyond either
        // input point also count.
        float a = ABx * ABx + ABy * ABy;
        float b = ABx * ACx + ABy * ACy;
        float c = (float) (ACx * ACx + ACy * ACy - sphereRadius * sphereRadius);
        // If both line points coincide, a is 0 and these divisions give NaN or infinity instead of
        // a usable result.
        float pBy2 = b / a;
        float d = pBy2 * pBy2 - c / a;
        if (d < 0.0f)
            return Collections.emptyList();

        float root = (float) Math.sqrt(d);
        float u1 = -pBy2 + root;
        float u2 = -pBy2 - root;
        // u is the negated t, so A − AB·u is the point at t = b/a ∓ root. Example: A(−3,−3),
        // B(−3,3), centre (0,0) and r 5 give a 36, b 18, c −7, d ≈ 0.444 and root ≈ 0.667, so the
        // points are (−3,−4) and (−3,4).
        Vector2f ret1 = new Vector2f(Ax - ABx * u1, Ay - ABy * u1);

        // Only an exact zero is treated as tangent; a tiny positive d still returns two nearly
        // equal points.
        if (d == 0) {
            return Collections.singletonList(ret1);
        }

        Vector2f ret2 = new Vector2f(Ax - ABx * u2, Ay - ABy * u2);
        return Arrays.asList(ret1, ret2);
    }

    public static void runIntersectionExamples() {
        System.out.println(intersectLineCircle(new Vector2f(-3, -3), new Vector2f(-3, 3), new Vector2f(0, 0), 5.0));
        System.out.println(intersectLineCircle(new Vector2f(0, -2), new Vector2f(1, -2), new Vector2f(1, 1), 5.0));
        System.out.println(intersectLineCircle(new Vector2f(1, -1), new Vector2f(-1, 0), new Vector2f(-1, 1), 5.0));
        System.out.println(intersectLineCircle(new Vector2f(-3, -3), new Vector2f(-2, -2), new Vector2f(0, 0), Math.sqrt(2.0)));
        System.out.println(intersectLineCircle(new Vector2f(543, 29), new Vector2f(211, 427), new Vector2f(354, 202), 100.0));

        double start = System.nanoTime();
        // Times 1000 calls of the first example and prints the total duration.
        for (int i = 0; i < 1000; i += 1) {
            intersectLineCircle(new Vector2f(-3, -3), new Vector2f(-3, 3), new Vector2f(0, 0), 5.0);
        }
        double time = System.nanoTime() - start;
        long roundedTime = Math.round(time);

        System.out.println("calculation time :" + roundedTime + " nanosec");
    }

    /**
     * Returns true if the point lies within radiusOfCorridor of the line through
     * the corridor's start and end and is not too far beyond either end.
     */
    public static boolean isWithinCorridor(float pointX, float pointY, float radiusOfCorridor, float startXOfCorridor, float startYOfCorridor, float endXOfCorridor, float endYOfCorridor) {
        float p0_x = pointX;
        float p0_y = pointY;
        float p1_x = startXOfCorridor;
        float p1_y = startYOfCorridor;
        float p2_x = endXOfCorridor;
        float p2_y = endYOfCorridor;


        // The magnitude of the cross product of (end − start) and (start − point). Divided by the
        // corridor length, it gives the point's perpendicular distance from the infinite line
        // through the two ends.
        float dist = Math.abs(((p2_x - p1_x) * (p1_y - p0_y)) - ((p1_x - p0_x) * (p2_y - p1_y)));
        double divider = Math.sqrt((p2_x - p1_x) * (p2_x - p1_x) + (p2_y - p1_y) * (p2_y - p1_y));

        // Example: point (3,3), corridor (3,0)–(5,2), radius 1 gives a cross product of 6 and a
        // length of ≈2.83. That is a distance of ≈2.12, so the point is rejected here.
        if ((dist / divider) > radiusOfCorridor) return false;


        // These two checks bound the point along the line. A point x past the end lies L + x from
        // the start, so it is rejected once x exceeds the radius; the same holds before the start.
        if ((Math.sqrt((p0_x - p1_x) * (p0_x - p1_x) + (p0_y - p1_y) * (p0_y - p1_y)) - radiusOfCorridor) > divider)
            return false;


        if ((Math.sqrt((p0_x - p2_x) * (p0_x - p2_x) + (p0_y - p2_y) * (p0_y - p2_y)) - radiusOfCorridor) > divider)
            return false;

        return true;
    }

    /**
     * Returns the largest n whose triangular number is at most the input: 7 gives √57 ≈ 7.55, then
     * 3.27, truncated to 3 (T3 = 6). Inputs below zero make the square root NaN, and casting NaN
     * to int yields 0.
     */
    public static int inverseTriangular(int triangularNumber) {
        return (int) ((-1 + Math.sqrt(1 + 8 * triangularNumber)) / 2);
    }

    public static int triangularNumber(int naturalNumber) {
        // The product is computed in int, so it wraps for inputs above 46340.
        return naturalNumber * (naturalNumber + 1) / 2;
    }


    private static void benchmarkIntersection() {
        long t1, t2;

        t1 = System.nanoTime();

        // Times 100000 corridor checks of one fixed point.
        for (int i = 0; i < 100000; i++) {
            isWithinCorridor(3, 3, 1, 0, 5, 4, 1);
        }

        t2 = System.nanoTime();

        System.out.println(isWithinCorridor(3, 3, 1, 3, 0, 5, 2));

        System.out.println("" + (t2 - t1) + " nanoSec 1000 iteraci");
    }


    private static void printSerializedSizes() {
        NetMessage netMessage = new NetMessage();
        int i = 56;
        long j = 4564654L;


        ObjectStatusListNetMessage objectStatusListNetMessage = new ObjectStatusListNetMessage();
        // Filled with 100 default ObjectStatus entries, so the printed size reflects a populated
        // list message.
        for (int k = 0; k < 100; k++) {
            ObjectStatus objectStatus = new ObjectStatus();

            objectStatusListNetMessage.addObjectStatus(objectStatus);
        }

        try {
            System.out.println("size : " + MathUtil.serialize(netMessage).length);
            // The int and the long are autoboxed to Integer and Long before serialization.
            System.out.println("size : " + MathUtil.serialize(i).length);
            System.out.println("size : " + MathUtil.serialize(j).length);
            System.out.println("size : " + MathUtil.serialize(new Integer(55454654)).length);
            System.out.println("size : " + MathUtil.serialize(new Integer(0)).length);
            System.out.println("size : " + MathUtil.serialize(new Float(6.65465434)).length);
            System.out.println("size : " + MathUtil.serialize(new Double(6.65465434)).length);
            System.out.println("size : " + MathUtil.serialize(new String("sdf asdf awer awer aweraaaaa")).length);
            System.out.println("size : " + MathUtil.serialize(objectStatusListNetMessage).length);
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    private static void printTriangularNumbers() {
        for (int i = -10; i < 100; i++) {
            // Each line shows the largest triangular number not above i; for negative i both
            // numbers are 0.
            int inverse = inverseTriangular(i);
            int triangular = triangularNumber(inverse);

            System.out.println(inverse + " " + triangular);
        }
    }


    private static void printPyramidLayout() {
        for (int i = 0; i < 10; i++) {
            int numberOfShipInFormation = i + 1;

            System.out.println("numberOfShipInFormation " + numberOfShipInFormation);


            // Formation member n sits on row inverseTriangular(n); row k holds k + 1 members,
            // starting at member T(k).
            int levelOfPyramid = inverseTriangular(numberOfShipInFormation);

            int sizeOfTheLevel = levelOfPyramid + 1;
            System.out.print("levelOfPyramid " + levelOfPyramid);
            System.out.println("  sizeOfTheLevel " + sizeOfTheLevel);

            int startingNumberOfThatLevel = triangularNumber(levelOfPyramid);

            System.out.println("startingNumberOfThatLevel " + startingNumberOfThatLevel);

            int spreadOnTheYAxis = 500;
            int spreadOnTheXAxis = 500;

            System.out.println("spreadOnTheYAxis " + spreadOnTheYAxis);
            System.out.println("spreadOnTheXAxis " + spreadOnTheXAxis);

            // Centres each row on the y axis. Member 1 gives 1 − 1 − 1 + 0.5 = −0.5 (y −250),
            // member 2 gives 0.5 (y 250), and member 3 on row 2 gives −1 (y −500). Each row sits
            // 500 further back on x.
            float offset = numberOfShipInFormation - startingNumberOfThatLevel - (sizeOfTheLevel / 2f) + 0.5f;

            System.out.println("offset " + offset);


            float yOffSet = offset * spreadOnTheYAxis;
            float xOffSet = -levelOfPyramid * spreadOnTheXAxis;

            System.out.print("yOffSet " + yOffSet);
            System.out.println("  xOffSet " + xOffSet);

            System.out.println("------------");

        }
    }

    public static void main(String[] args) {

        // Only the pyramid printout runs; the other print and benchmark helpers are not called
        // from here.
        printPyramidLayout();

    }

}

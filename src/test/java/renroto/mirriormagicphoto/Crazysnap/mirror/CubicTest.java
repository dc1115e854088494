/*
 * Checks the three cubic curves with start 10, change 20 and duration 4, each running from 10 to
 * 30. At half time easeIn has covered an eighth of the change (12.5), easeOut all but an eighth
 * (27.5), and easeInOut exactly half. The quarter points of easeInOut are 11.25 and 28.75.
 */
package renroto.mirriormagicphoto.Crazysnap.mirror;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class CubicTest {

    private final Easing cubic = new Cubic();

    @Test
    public void everyCurveRunsFromBToBPlusC() {
        assertEquals(10, cubic.easeIn(0, 10, 20, 4), 1e-9);
        assertEquals(30, cubic.easeIn(4, 10, 20, 4), 1e-9);
        assertEquals(10 + 20 / 8.0, cubic.easeIn(2, 10, 20, 4), 1e-9);
        assertEquals(10, cubic.easeOut(0, 10, 20, 4), 1e-9);
        assertEquals(30, cubic.easeOut(4, 10, 20, 4), 1e-9);
        assertEquals(30 - 20 / 8.0, cubic.easeOut(2, 10, 20, 4), 1e-9);
        assertEquals(10, cubic.easeInOut(0, 10, 20, 4), 1e-9);
        assertEquals(20, cubic.easeInOut(2, 10, 20, 4), 1e-9);
        assertEquals(30, cubic.easeInOut(4, 10, 20, 4), 1e-9);
        // the two halves of easeInOut: slow start, slow end
        assertEquals(10 + 10 / 8.0, cubic.easeInOut(1, 10, 20, 4), 1e-9);
        assertEquals(30 - 10 / 8.0, cubic.easeInOut(3, 10, 20, 4), 1e-9);
    }
}

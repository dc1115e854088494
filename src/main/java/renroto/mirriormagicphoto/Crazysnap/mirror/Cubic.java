/*
 * Cubic easing curves that move a value from b at t=0 to b+c at t=d.
 */
package renroto.mirriormagicphoto.Crazysnap.mirror;

public class Cubic implements Easing{

	@Override
	public double easeIn(double t, double b, double c, double d) {
		return c*(t/=d)*t*t + b;
	}

	@Override
	public double easeInOut(double t, double b, double c, double d) {
		if ((t/=d/2) < 1) return c/2*t*t*t + b;
		return c/2*((t-=2)*t*t + 2) + b;
	}

	@Override
	public double easeOut(double t, double b, double c, double d) {
		// Shifting t/d into the range -1..0 makes the cube rise fast and then flatten near d.
		return c*((t=t/d-1)*t*t + 1) + b;
	}

}

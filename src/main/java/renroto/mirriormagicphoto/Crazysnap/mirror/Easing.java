/*
 * A contract for easing curves that map time t over duration d to a start value b plus a change c.
 */
package renroto.mirriormagicphoto.Crazysnap.mirror;

public interface Easing {  
	public double easeIn(double t, double b, double c, double d);  
	public double easeOut(double t, double b, double c, double d);  
    public double easeInOut(double t, double b, double c, double d);
}

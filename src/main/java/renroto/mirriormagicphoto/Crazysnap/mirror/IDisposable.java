/*
 * Declares a single method, dispose, with no arguments and no result.
 */
package renroto.mirriormagicphoto.Crazysnap.mirror;

public interface IDisposable {
    public void dispose();
}

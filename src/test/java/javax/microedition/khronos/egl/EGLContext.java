// Test class path only: Robolectric never loads javax.* into its sandbox, so this class comes from
// the class path, where android-all's copy needs native EGL and fails with an Error. Like the
// android.jar stub that a Gradle build puts there, getEGL() throws a RuntimeException, which the
// image cropper catches (it then assumes the default maximum texture size).
package javax.microedition.khronos.egl;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
    public static EGL getEGL() {
        throw new RuntimeException("Stub!");
    }

    public abstract GL getGL();
}

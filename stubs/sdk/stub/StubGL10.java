// Stand-in for a device's OpenGL ES 1.0 renderer: every call does nothing, except glGetString
// (reports GL_OES_texture_npot among the extensions) and glGenTextures (hands out fresh non-zero names).
package stub;

import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;

public class StubGL10 implements GL10 {
    private final AtomicInteger lastName = new AtomicInteger();

    @Override public String glGetString(int name) {
        // Any other query, such as GL_VERSION or GL_RENDERER, gets the word stub, so code that
        // parses a version number from it finds none.
        return name == GL_EXTENSIONS ? "GL_OES_texture_npot" : "stub";
    }

    @Override public void glGenTextures(int n, int[] textures, int offset) {
        for (int i = 0; i < n; i++) textures[offset + i] = lastName.incrementAndGet();
    }

    @Override public void glGenTextures(int n, IntBuffer textures) {
        for (int i = 0; i < n; i++) textures.put(textures.position() + i, lastName.incrementAndGet());
    }

    // Everything below does nothing.
    @Override public void glActiveTexture(int a0) {}
    @Override public void glAlphaFunc(int a0, float a1) {}
    @Override public void glAlphaFuncx(int a0, int a1) {}
    @Override public void glBindTexture(int a0, int a1) {}
    @Override public void glBlendFunc(int a0, int a1) {}
    @Override public void glClear(int a0) {}
    @Override public void glClearColor(float a0, float a1, float a2, float a3) {}
    @Override public void glClearColorx(int a0, int a1, int a2, int a3) {}
    @Override public void glClearDepthf(float a0) {}
    @Override public void glClearDepthx(int a0) {}
    @Override public void glClearStencil(int a0) {}
    @Override public void glClientActiveTexture(int a0) {}
    @Override public void glColor4f(float a0, float a1, float a2, float a3) {}
    @Override public void glColor4x(int a0, int a1, int a2, int a3) {}
    @Override public void glColorMask(boolean a0, boolean a1, boolean a2, boolean a3) {}
    @Override public void glColorPointer(int a0, int a1, int a2, java.nio.Buffer a3) {}
    @Override public void glCompressedTexImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, java.nio.Buffer a7) {}
    @Override public void glCompressedTexSubImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, java.nio.Buffer a8) {}
    @Override public void glCopyTexImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7) {}
    @Override public void glCopyTexSubImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7) {}
    @Override public void glCullFace(int a0) {}
    @Override public void glDeleteTextures(int a0, int[] a1, int a2) {}
    @Override public void glDeleteTextures(int a0, java.nio.IntBuffer a1) {}
    @Override public void glDepthFunc(int a0) {}
    @Override public void glDepthMask(boolean a0) {}
    @Override public void glDepthRangef(float a0, float a1) {}
    @Override public void glDepthRangex(int a0, int a1) {}
    @Override public void glDisable(int a0) {}
    @Override public void glDisableClientState(int a0) {}
    @Override public void glDrawArrays(int a0, int a1, int a2) {}
    @Override public void glDrawElements(int a0, int a1, int a2, java.nio.Buffer a3) {}
    @Override public void glEnable(int a0) {}
    @Override public void glEnableClientState(int a0) {}
    @Override public void glFinish() {}
    @Override public void glFlush() {}
    @Override public void glFogf(int a0, float a1) {}
    @Override public void glFogfv(int a0, float[] a1, int a2) {}
    @Override public void glFogfv(int a0, java.nio.FloatBuffer a1) {}
    @Override public void glFogx(int a0, int a1) {}
    @Override public void glFogxv(int a0, int[] a1, int a2) {}
    @Override public void glFogxv(int a0, java.nio.IntBuffer a1) {}
    @Override public void glFrontFace(int a0) {}
    @Override public void glFrustumf(float a0, float a1, float a2, float a3, float a4, float a5) {}
    @Override public void glFrustumx(int a0, int a1, int a2, int a3, int a4, int a5) {}
    /**
     * Always 0 (GL_NO_ERROR), so error checks never trip, whatever calls came before.
     */
    @Override public int glGetError() { return 0; }
    /**
     * Writes nothing, so callers read back whatever their array or buffer already held (zero for a
     * fresh one), where a device fills in the queried value such as a maximum texture size.
     */
    @Override public void glGetIntegerv(int a0, int[] a1, int a2) {}
    @Override public void glGetIntegerv(int a0, java.nio.IntBuffer a1) {}
    @Override public void glHint(int a0, int a1) {}
    @Override public void glLightModelf(int a0, float a1) {}
    @Override public void glLightModelfv(int a0, float[] a1, int a2) {}
    @Override public void glLightModelfv(int a0, java.nio.FloatBuffer a1) {}
    @Override public void glLightModelx(int a0, int a1) {}
    @Override public void glLightModelxv(int a0, int[] a1, int a2) {}
    @Override public void glLightModelxv(int a0, java.nio.IntBuffer a1) {}
    @Override public void glLightf(int a0, int a1, float a2) {}
    @Override public void glLightfv(int a0, int a1, float[] a2, int a3) {}
    @Override public void glLightfv(int a0, int a1, java.nio.FloatBuffer a2) {}
    @Override public void glLightx(int a0, int a1, int a2) {}
    @Override public void glLightxv(int a0, int a1, int[] a2, int a3) {}
    @Override public void glLightxv(int a0, int a1, java.nio.IntBuffer a2) {}
    @Override public void glLineWidth(float a0) {}
    @Override public void glLineWidthx(int a0) {}
    @Override public void glLoadIdentity() {}
    @Override public void glLoadMatrixf(float[] a0, int a1) {}
    @Override public void glLoadMatrixf(java.nio.FloatBuffer a0) {}
    @Override public void glLoadMatrixx(int[] a0, int a1) {}
    @Override public void glLoadMatrixx(java.nio.IntBuffer a0) {}
    @Override public void glLogicOp(int a0) {}
    @Override public void glMaterialf(int a0, int a1, float a2) {}
    @Override public void glMaterialfv(int a0, int a1, float[] a2, int a3) {}
    @Override public void glMaterialfv(int a0, int a1, java.nio.FloatBuffer a2) {}
    @Override public void glMaterialx(int a0, int a1, int a2) {}
    @Override public void glMaterialxv(int a0, int a1, int[] a2, int a3) {}
    @Override public void glMaterialxv(int a0, int a1, java.nio.IntBuffer a2) {}
    @Override public void glMatrixMode(int a0) {}
    @Override public void glMultMatrixf(float[] a0, int a1) {}
    @Override public void glMultMatrixf(java.nio.FloatBuffer a0) {}
    @Override public void glMultMatrixx(int[] a0, int a1) {}
    @Override public void glMultMatrixx(java.nio.IntBuffer a0) {}
    @Override public void glMultiTexCoord4f(int a0, float a1, float a2, float a3, float a4) {}
    @Override public void glMultiTexCoord4x(int a0, int a1, int a2, int a3, int a4) {}
    @Override public void glNormal3f(float a0, float a1, float a2) {}
    @Override public void glNormal3x(int a0, int a1, int a2) {}
    @Override public void glNormalPointer(int a0, int a1, java.nio.Buffer a2) {}
    @Override public void glOrthof(float a0, float a1, float a2, float a3, float a4, float a5) {}
    @Override public void glOrthox(int a0, int a1, int a2, int a3, int a4, int a5) {}
    @Override public void glPixelStorei(int a0, int a1) {}
    @Override public void glPointSize(float a0) {}
    @Override public void glPointSizex(int a0) {}
    @Override public void glPolygonOffset(float a0, float a1) {}
    @Override public void glPolygonOffsetx(int a0, int a1) {}
    @Override public void glPopMatrix() {}
    @Override public void glPushMatrix() {}
    /**
     * Leaves the buffer untouched, where a device fills it with the framebuffer pixels.
     */
    @Override public void glReadPixels(int a0, int a1, int a2, int a3, int a4, int a5, java.nio.Buffer a6) {}
    @Override public void glRotatef(float a0, float a1, float a2, float a3) {}
    @Override public void glRotatex(int a0, int a1, int a2, int a3) {}
    @Override public void glSampleCoverage(float a0, boolean a1) {}
    @Override public void glSampleCoveragex(int a0, boolean a1) {}
    @Override public void glScalef(float a0, float a1, float a2) {}
    @Override public void glScalex(int a0, int a1, int a2) {}
    @Override public void glScissor(int a0, int a1, int a2, int a3) {}
    @Override public void glShadeModel(int a0) {}
    @Override public void glStencilFunc(int a0, int a1, int a2) {}
    @Override public void glStencilMask(int a0) {}
    @Override public void glStencilOp(int a0, int a1, int a2) {}
    @Override public void glTexCoordPointer(int a0, int a1, int a2, java.nio.Buffer a3) {}
    @Override public void glTexEnvf(int a0, int a1, float a2) {}
    @Override public void glTexEnvfv(int a0, int a1, float[] a2, int a3) {}
    @Override public void glTexEnvfv(int a0, int a1, java.nio.FloatBuffer a2) {}
    @Override public void glTexEnvx(int a0, int a1, int a2) {}
    @Override public void glTexEnvxv(int a0, int a1, int[] a2, int a3) {}
    @Override public void glTexEnvxv(int a0, int a1, java.nio.IntBuffer a2) {}
    @Override public void glTexImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, java.nio.Buffer a8) {}
    @Override public void glTexParameterf(int a0, int a1, float a2) {}
    @Override public void glTexParameterx(int a0, int a1, int a2) {}
    @Override public void glTexSubImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, java.nio.Buffer a8) {}
    @Override public void glTranslatef(float a0, float a1, float a2) {}
    @Override public void glTranslatex(int a0, int a1, int a2) {}
    @Override public void glVertexPointer(int a0, int a1, int a2, java.nio.Buffer a3) {}
    @Override public void glViewport(int a0, int a1, int a2, int a3) {}
}

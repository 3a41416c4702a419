/*
 * Holds integer identifiers for five shader sources in a nested holder class that cannot be
 * instantiated; the values run consecutively upward.
 */
package app.resources;

public final class Resources2 {
    private Resources2() {}

    public static final class Shaders {
        private Shaders() {}

        public static final int per_pixel_fragment_shader;
        public static final int per_pixel_fragment_shader_bitmap;
        public static final int per_pixel_fragment_shader_bitmap_fbo;
        public static final int per_pixel_fragment_shader_cubemap;
        public static final int per_pixel_vertex_shader;

        static {
            // Assigned in a static block rather than at declaration, so these are not compile-time
            // constants and callers read them when the class loads instead of inlining them.
            per_pixel_fragment_shader = 2131558400;
            per_pixel_fragment_shader_bitmap = 2131558401;
            per_pixel_fragment_shader_bitmap_fbo = 2131558402;
            per_pixel_fragment_shader_cubemap = 2131558403;
            per_pixel_vertex_shader = 2131558404;
        }
    }
}

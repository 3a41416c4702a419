/*
 * Defines integer resource constants in three nested holders. Attr gives each attribute a numeric
 * id, Id gives a set of named ids, and Styleable groups Attr ids into arrays, each paired with
 * index constants that name positions in that array. A caller picks one Styleable array and reads
 * a slot by its matching index constant, so each array's order and its index constants must always
 * change together. Every field is static final, so nothing here holds state that changes during a
 * run.
 */
package app.resources2;

/**
 * A constants-only holder. It is final and its constructor is private, so it cannot be subclassed
 * or instantiated. Its int fields have constant initializers, so javac copies their values into
 * calling classes, and changing a value means recompiling those callers.
 */
public final class Resources2 {

    /**
     * Private and empty so that no instance can be created; everything is reached through the
     * nested classes.
     */
    private Resources2() {
    }

    /**
     * Holds four attribute arrays (background, background_press, background_selector,
     * text_selector) and, for each, index constants named after the array plus the attribute name.
     * An index is meaningful only against its own array.
     */
    public static final class Styleable {

        private Styleable() {
        }

        /**
         * The background_ indexes run 0 to 41 with no gaps, one per entry of the background array,
         * in the same order. For example, background_bl_shape is 26, and background[26] is
         * Attr.bl_shape, which is 2130968701. Reordering either side without the other makes a
         * lookup return a different attribute's slot.
         */
        public static final int background_bl_checkable_stroke_color = 0;
        public static final int background_bl_checked_stroke_color = 1;
        public static final int background_bl_corners_bottomLeftRadius = 2;
        public static final int background_bl_corners_bottomRightRadius = 3;
        public static final int background_bl_corners_radius = 4;
        public static final int background_bl_corners_topLeftRadius = 5;
        public static final int background_bl_corners_topRightRadius = 6;
        public static final int background_bl_enabled_stroke_color = 7;
        public static final int background_bl_focused_stroke_color = 8;
        public static final int background_bl_gradient_angle = 9;
        public static final int background_bl_gradient_centerColor = 10;
        public static final int background_bl_gradient_centerX = 11;
        public static final int background_bl_gradient_centerY = 12;
        public static final int background_bl_gradient_endColor = 13;
        public static final int background_bl_gradient_gradientRadius = 14;
        public static final int background_bl_gradient_startColor = 15;
        public static final int background_bl_gradient_type = 16;
        public static final int background_bl_gradient_useLevel = 17;
        public static final int background_bl_padding_bottom = 18;
        public static final int background_bl_padding_left = 19;
        public static final int background_bl_padding_right = 20;
        public static final int background_bl_padding_top = 21;
        public static final int background_bl_pressed_stroke_color = 22;
        public static final int background_bl_ripple_color = 23;
        public static final int background_bl_ripple_enable = 24;
        public static final int background_bl_selected_stroke_color = 25;
        public static final int background_bl_shape = 26;
        public static final int background_bl_size_height = 27;
        public static final int background_bl_size_width = 28;
        public static final int background_bl_solid_color = 29;
        public static final int background_bl_stroke_color = 30;
        public static final int background_bl_stroke_dashGap = 31;
        public static final int background_bl_stroke_dashWidth = 32;
        public static final int background_bl_stroke_width = 33;
        public static final int background_bl_unCheckable_stroke_color = 34;
        public static final int background_bl_unChecked_stroke_color = 35;
        public static final int background_bl_unEnabled_stroke_color = 36;
        public static final int background_bl_unFocused_stroke_color = 37;
        public static final int background_bl_unPressed_stroke_color = 38;
        public static final int background_bl_unSelected_stroke_color = 39;
        /**
         * The last two background indexes, 40 and 41, reach the two literal entries at the end of
         * the array rather than Attr fields. Their values, 2130968877 and 2130968878, lie above
         * the whole Attr range (2130968660 to 2130968729), which keeps the array in ascending
         * order.
         */
        public static final int background_corner_bottom = 40;
        public static final int background_corner_top = 41;
        /**
         * Numbering restarts at 0 for each array. background_press_bl_pressed_color and
         * background_bl_checkable_stroke_color are both 0 but select different attributes,
         * Attr.bl_pressed_color and Attr.bl_checkable_stroke_color, so using an index with the
         * wrong array returns the wrong slot, or goes out of bounds past index 1.
         */
        public static final int background_press_bl_pressed_color = 0;
        public static final int background_press_bl_unpressed_color = 1;
        /**
         * The background_selector indexes run 0 to 15 and match the sixteen entries of
         * background_selector. For example, index 6 is background_selector_bl_pressed_drawable,
         * which reads Attr.bl_pressed_drawable.
         */
        public static final int background_selector_bl_checkable_drawable = 0;
        public static final int background_selector_bl_checked_drawable = 1;
        public static final int background_selector_bl_enabled_drawable = 2;
        public static final int background_selector_bl_focused_activated = 3;
        public static final int background_selector_bl_focused_drawable = 4;
        public static final int background_selector_bl_focused_hovered = 5;
        public static final int background_selector_bl_pressed_drawable = 6;
        public static final int background_selector_bl_selected_drawable = 7;
        public static final int background_selector_bl_unCheckable_drawable = 8;
        public static final int background_selector_bl_unChecked_drawable = 9;
        public static final int background_selector_bl_unEnabled_drawable = 10;
        public static final int background_selector_bl_unFocused_activated = 11;
        public static final int background_selector_bl_unFocused_drawable = 12;
        public static final int background_selector_bl_unFocused_hovered = 13;
        public static final int background_selector_bl_unPressed_drawable = 14;
        public static final int background_selector_bl_unSelected_drawable = 15;
        /**
         * The text_selector indexes run 0 to 11 and match the twelve entries of text_selector. For
         * example, text_selector_bl_unEnabled_textColor is 8, which reads
         * Attr.bl_unEnabled_textColor (2130968717).
         */
        public static final int text_selector_bl_checkable_textColor = 0;
        public static final int text_selector_bl_checked_textColor = 1;
        public static final int text_selector_bl_enabled_textColor = 2;
        public static final int text_selector_bl_focused_textColor = 3;
        public static final int text_selector_bl_pressed_textColor = 4;
        public static final int text_selector_bl_selected_textColor = 5;
        public static final int text_selector_bl_unCheckable_textColor = 6;
        public static final int text_selector_bl_unChecked_textColor = 7;
        public static final int text_selector_bl_unEnabled_textColor = 8;
        public static final int text_selector_bl_unFocused_textColor = 9;
        public static final int text_selector_bl_unPressed_textColor = 10;
        public static final int text_selector_bl_unSelected_textColor = 11;

        /**
         * Has 42 entries, and each position equals its background_ index constant. The ids rise
         * strictly from 2130968661 to 2130968878. Inserting an attribute anywhere but the end
         * shifts every later position, so every later index constant must be renumbered to match.
         */
        public static final int background[] = {
                Attr.bl_checkable_stroke_color,
                Attr.bl_checked_stroke_color,
                Attr.bl_corners_bottomLeftRadius,
                Attr.bl_corners_bottomRightRadius,
                Attr.bl_corners_radius,
                Attr.bl_corners_topLeftRadius,
                Attr.bl_corners_topRightRadius,
                Attr.bl_enabled_stroke_color,
                Attr.bl_focused_stroke_color,
                Attr.bl_gradient_angle,
                Attr.bl_gradient_centerColor,
                Attr.bl_gradient_centerX,
                Attr.bl_gradient_centerY,
                Attr.bl_gradient_endColor,
                Attr.bl_gradient_gradientRadius,
                Attr.bl_gradient_startColor,
                Attr.bl_gradient_type,
                Attr.bl_gradient_useLevel,
                Attr.bl_padding_bottom,
                Attr.bl_padding_left,
                Attr.bl_padding_right,
                Attr.bl_padding_top,
                Attr.bl_pressed_stroke_color,
                Attr.bl_ripple_color,
                Attr.bl_ripple_enable,
                Attr.bl_selected_stroke_color,
                Attr.bl_shape,
                Attr.bl_size_height,
                Attr.bl_size_width,
                Attr.bl_solid_color,
                Attr.bl_stroke_color,
                Attr.bl_stroke_dashGap,
                Attr.bl_stroke_dashWidth,
                Attr.bl_stroke_width,
                Attr.bl_unCheckable_stroke_color,
                Attr.bl_unChecked_stroke_color,
                Attr.bl_unEnabled_stroke_color,
                Attr.bl_unFocused_stroke_color,
                Attr.bl_unPressed_stroke_color,
                Attr.bl_unSelected_stroke_color,
                // attributes at background_corner_bottom and background_corner_top
                2130968877,
                2130968878,
        };
        /**
         * Has two entries, at indexes 0 and 1. Attr.bl_pressed_color (2130968692) comes before
         * Attr.bl_unpressed_color (2130968729), so the ids are in ascending order here too.
         */
        public static final int background_press[] = {
                Attr.bl_pressed_color,
                Attr.bl_unpressed_color,
        };
        /**
         * Has sixteen entries in strictly ascending id order, from 2130968660 up to 2130968726.
         * Their positions must stay aligned with the background_selector_ index constants.
         */
        public static final int background_selector[] = {
                Attr.bl_checkable_drawable,
                Attr.bl_checked_drawable,
                Attr.bl_enabled_drawable,
                Attr.bl_focused_activated,
                Attr.bl_focused_drawable,
                Attr.bl_focused_hovered,
                Attr.bl_pressed_drawable,
                Attr.bl_selected_drawable,
                Attr.bl_unCheckable_drawable,
                Attr.bl_unChecked_drawable,
                Attr.bl_unEnabled_drawable,
                Attr.bl_unFocused_activated,
                Attr.bl_unFocused_drawable,
                Attr.bl_unFocused_hovered,
                Attr.bl_unPressed_drawable,
                Attr.bl_unSelected_drawable,
        };
        /**
         * Has twelve entries in strictly ascending id order, from 2130968662 to 2130968728. Their
         * positions must stay aligned with the text_selector_ index constants.
         */
        public static final int text_selector[] = {
                Attr.bl_checkable_textColor,
                Attr.bl_checked_textColor,
                Attr.bl_enabled_textColor,
                Attr.bl_focused_textColor,
                Attr.bl_pressed_textColor,
                Attr.bl_selected_textColor,
                Attr.bl_unCheckable_textColor,
                Attr.bl_unChecked_textColor,
                Attr.bl_unEnabled_textColor,
                Attr.bl_unFocused_textColor,
                Attr.bl_unPressed_textColor,
                Attr.bl_unSelected_textColor,
        };
    }

    /**
     * Maps each attribute name to a numeric id. These ids are the values the Styleable arrays
     * hold.
     */
    public static final class Attr {

        private Attr() {
        }

        /**
         * The 70 ids are consecutive, running from 2130968660 to 2130968729 with each one greater
         * than the one above it. The names are sorted with uppercase letters before lowercase.
         */
        public static final int bl_checkable_drawable = 2130968660;
        public static final int bl_checkable_stroke_color = 2130968661;
        public static final int bl_checkable_textColor = 2130968662;
        public static final int bl_checked_drawable = 2130968663;
        public static final int bl_checked_stroke_color = 2130968664;
        public static final int bl_checked_textColor = 2130968665;
        public static final int bl_corners_bottomLeftRadius = 2130968666;
        public static final int bl_corners_bottomRightRadius = 2130968667;
        public static final int bl_corners_radius = 2130968668;
        public static final int bl_corners_topLeftRadius = 2130968669;
        public static final int bl_corners_topRightRadius = 2130968670;
        public static final int bl_enabled_drawable = 2130968671;
        public static final int bl_enabled_stroke_color = 2130968672;
        public static final int bl_enabled_textColor = 2130968673;
        public static final int bl_focused_activated = 2130968674;
        public static final int bl_focused_drawable = 2130968675;
        public static final int bl_focused_hovered = 2130968676;
        public static final int bl_focused_stroke_color = 2130968677;
        public static final int bl_focused_textColor = 2130968678;
        public static final int bl_gradient_angle = 2130968679;
        public static final int bl_gradient_centerColor = 2130968680;
        public static final int bl_gradient_centerX = 2130968681;
        public static final int bl_gradient_centerY = 2130968682;
        public static final int bl_gradient_endColor = 2130968683;
        public static final int bl_gradient_gradientRadius = 2130968684;
        public static final int bl_gradient_startColor = 2130968685;
        public static final int bl_gradient_type = 2130968686;
        public static final int bl_gradient_useLevel = 2130968687;
        public static final int bl_padding_bottom = 2130968688;
        public static final int bl_padding_left = 2130968689;
        public static final int bl_padding_right = 2130968690;
        public static final int bl_padding_top = 2130968691;
        /**
         * bl_pressed_color has no matching bl_unPressed_color field. Its partner is
         * bl_unpressed_color, spelled with a lowercase p, which the sort places last of all.
         */
        public static final int bl_pressed_color = 2130968692;
        public static final int bl_pressed_drawable = 2130968693;
        public static final int bl_pressed_stroke_color = 2130968694;
        public static final int bl_pressed_textColor = 2130968695;
        public static final int bl_ripple_color = 2130968696;
        public static final int bl_ripple_enable = 2130968697;
        public static final int bl_selected_drawable = 2130968698;
        public static final int bl_selected_stroke_color = 2130968699;
        public static final int bl_selected_textColor = 2130968700;
        public static final int bl_shape = 2130968701;
        public static final int bl_size_height = 2130968702;
        public static final int bl_size_width = 2130968703;
        public static final int bl_solid_color = 2130968704;
        public static final int bl_stroke_color = 2130968705;
        public static final int bl_stroke_dashGap = 2130968706;
        public static final int bl_stroke_dashWidth = 2130968707;
        public static final int bl_stroke_width = 2130968708;
        public static final int bl_unCheckable_drawable = 2130968709;
        public static final int bl_unCheckable_stroke_color = 2130968710;
        public static final int bl_unCheckable_textColor = 2130968711;
        public static final int bl_unChecked_drawable = 2130968712;
        public static final int bl_unChecked_stroke_color = 2130968713;
        public static final int bl_unChecked_textColor = 2130968714;
        public static final int bl_unEnabled_drawable = 2130968715;
        public static final int bl_unEnabled_stroke_color = 2130968716;
        public static final int bl_unEnabled_textColor = 2130968717;
        public static final int bl_unFocused_activated = 2130968718;
        public static final int bl_unFocused_drawable = 2130968719;
        public static final int bl_unFocused_hovered = 2130968720;
        public static final int bl_unFocused_stroke_color = 2130968721;
        public static final int bl_unFocused_textColor = 2130968722;
        public static final int bl_unPressed_drawable = 2130968723;
        public static final int bl_unPressed_stroke_color = 2130968724;
        public static final int bl_unPressed_textColor = 2130968725;
        public static final int bl_unSelected_drawable = 2130968726;
        public static final int bl_unSelected_stroke_color = 2130968727;
        public static final int bl_unSelected_textColor = 2130968728;
        /**
         * This last Attr id is last because lowercase p sorts after uppercase S in
         * bl_unSelected_textColor. Adding a name that sorts earlier would shift the ids of every
         * later field.
         */
        public static final int bl_unpressed_color = 2130968729;
    }

    /**
     * Holds named id constants. None of them appears in any Styleable array in this file.
     */
    public static final class Id {

        private Id() {
        }

        /**
         * The nine values are distinct and ascending, but they are spaced with gaps between them,
         * for example 2131296776 and then 2131296785. Code must refer to each one by name rather
         * than work it out from a neighbour.
         */
        public static final int line = 2131296776;
        public static final int linear = 2131296785;
        public static final int match_parent = 2131296822;
        public static final int oval = 2131296916;
        public static final int radial = 2131296990;
        public static final int rectangle = 2131296993;
        public static final int ring = 2131297035;
        public static final int sweep = 2131297183;
        public static final int wrap_content = 2131297350;
    }
}

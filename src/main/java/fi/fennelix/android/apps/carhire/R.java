package fi.fennelix.android.apps.carhire;

public final class R {

    /**
     * Compiled animation.
     */
    public static final class anim {
    }

    public static final class array {
    }

    /**
     * Compiled custom view attributes.
     */
    public static final class attr {
    }

    /**
     * Compiled boolean.
     */
    public static final class bool {
    }

    /**
     * Compiled color.
     */
    public static final class color {
    }

    /**
     * Compiled dimensiones.
     */
    public static final class dimen {
    }

    /**
     * Compiled drawable.
     */
    public static final class drawable {
    }

    public static final class id {
    }

    /**
     * Compiled integer.
     */
    public static final class integer {
    }

    /**
     * Compiled layout.
     */
    public static final class layout {
    }

    /**
     * Compiled menu.
     */
    public static final class menu {
    }

    public static final class plurals {
    }

    /**
     * Compiled strings.
     */
    public static final class string {
    }

    /**
     * Compiled style.
     */
    public static final class style {
    }

    public static final class styleable {
        public static final int[] attrs11To12 = {
                2130771985, 2130771986
        };
        public static final int[] attrs07 = {
                2130771975
        };
        public static final int[] attrs00To06 = {
                2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974
        };
        public static final int[] attrs18To1e = {
                2130771992, 2130771993, 2130771994, 2130771995, 2130771996, 2130771997, 2130771998
        };
        public static final int[] SpinnerExt = {
                2130771987
        };
        public static final int[] SubHeader = {
                2130771988, 2130771989
        };
        public static final int[] attrs08To10 = {
                2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982,
                2130771983, 2130771984
        };
        public static final int[] attrs1fTo2b = {
                2130771999, 2130772000, 2130772001, 2130772002, 2130772003, 2130772004, 2130772005,
                2130772006, 2130772007, 2130772008, 2130772009, 2130772010, 2130772011
        };
        public static final int[] attrs16To17 = {
                2130771990, 2130771991
        };
    }

    public static final class xml {
    }
}

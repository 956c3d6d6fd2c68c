/*
 * The two-finger gesture geometry of Baidu's map SDK (served by no registry reached here), for the
 * gesture classes under com.baidu.platform.comapi.map.b, computed from what they read.
 */
package com.baidu.platform.comapi.map.b;

import android.view.MotionEvent;

public class a_2 {

    /** A point: a is x, b is y. */
    public static class b {
        public double a;
        public double b;

        public b(double a, double b) {
            this.a = a;
            this.b = b;
        }
    }

    /** A segment from point a to point b. */
    public static class a {
        public b a;
        public b b;

        public a(b a, b b) {
            this.a = a;
            this.b = b;
        }

        /** Its midpoint. */
        public b a() {
            return new b((a.a + b.a) / 2, (a.b + b.b) / 2);
        }

        /** Its length. */
        public double b() {
            return Math.hypot(b.a - a.a, b.b - a.b);
        }

        /** The segment from pointer 0 to pointer 1. */
        public static a a(MotionEvent event) {
            return new a(new b(event.getX(0), event.getY(0)), new b(event.getX(1), event.getY(1)));
        }
    }

    /**
     * The change from one segment to another: a is the turn in degrees from the first's direction to
     * the second's, b the scale (the second's length over the first's), c the midpoint's move.
     */
    public static class c {
        public double a;
        public double b;
        public d c;

        public c(a from, a to) {
            double turn = Math.toDegrees(Math.atan2(to.b.b - to.a.b, to.b.a - to.a.a)
                    - Math.atan2(from.b.b - from.a.b, from.b.a - from.a.a));
            this.a = turn > 180 ? turn - 360 : (turn <= -180 ? turn + 360 : turn);
            this.b = to.b() / from.b();
            b fromMiddle = from.a();
            b toMiddle = to.a();
            this.c = new d(toMiddle.a - fromMiddle.a, toMiddle.b - fromMiddle.b);
        }
    }

    /** A vector: a along x, b along y. */
    public static class d {
        public double a;
        public double b;

        public d(double a, double b) {
            this.a = a;
            this.b = b;
        }
    }
}

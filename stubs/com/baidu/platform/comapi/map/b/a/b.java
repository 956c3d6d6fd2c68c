/*
 * The touch info of Baidu's map SDK gestures (served by no registry reached here): the two
 * pointers' segment when the gesture began (a_3), the previous one (b), the current one (c), and
 * the current event (d).
 */
package com.baidu.platform.comapi.map.b.a;

import android.view.MotionEvent;

import com.baidu.platform.comapi.map.b.a_2;

public class b {
    public a_2.a a_3;
    public a_2.a b;
    public a_2.a c;
    public MotionEvent d;
}

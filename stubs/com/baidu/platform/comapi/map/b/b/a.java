/*
 * The base of Baidu's map SDK gesture handlers (served by no registry reached here), which
 * com.baidu.platform.comapi.map.b.b.d extends: a(info) as the gesture begins, b(info) as it moves,
 * a(info, the two pointers' velocities) as a pointer lifts.
 */
package com.baidu.platform.comapi.map.b.b;

import android.util.Pair;

import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.map.b.a_2;

public abstract class a {

    protected MapController a;

    public a(MapController controller) {
        this.a = controller;
    }

    public abstract void a(com.baidu.platform.comapi.map.b.a.b touchInfo);

    public abstract void b(com.baidu.platform.comapi.map.b.a.b touchInfo);

    public abstract void a(com.baidu.platform.comapi.map.b.a.b touchInfo, Pair<a_2.d, a_2.d> touchPair);
}

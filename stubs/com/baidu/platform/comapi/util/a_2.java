/*
 * Plain stand-in for Baidu's map SDK message centre (part of its native engine, served by no
 * registry reached here): a() the instance, a(Object) posts an event, which nothing here receives.
 */
package com.baidu.platform.comapi.util;

public class a_2 {

    private static final a_2 instance = new a_2();

    public static a_2 a() {
        return instance;
    }

    public void a(Object event) {
    }
}

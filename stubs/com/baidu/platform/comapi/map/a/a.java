/*
 * Plain stand-in for Baidu's map SDK (served by no registry reached here): an event posted to the
 * message centre by the two-finger gesture handler in compass mode.
 */
package com.baidu.platform.comapi.map.a;

public class a {
}

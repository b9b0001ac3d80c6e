package com.lorreno.videoview;

/**
 * Direction of a fling or slide on a cell window.
 */
public enum GestureDirection {
	Left, Right, Up, Down, Left_up, Left_down, Right_up, Right_down
}

package com.raltanix.utils;

/** Keeps a window of the values added; the average leaves out the largest value in the window **/
public class MovingAverage {
	public MovingAverage(int size) { window = new float[size]; }
	private float sum = 0, max = Integer.MIN_VALUE;
	private boolean removeMax = true;
	private int fill, position; private final float window[];
	public void add(float num) {
		if(removeMax) max = (max<num)? num : max;
		if(fill==window.length) sum -= window[position];
		else ++fill;
		sum += num;
		window[position++] = num;
		if(position == window.length) position = 0;
		if(removeMax) { max = window[0]; for(int i = 1; i < fill; ++i) max = Math.max(max, window[i]); }
	}
	public float getAverage() {
		// Leaves the largest value out of both the sum and the count. Example: window 3, 5, 10
		// gives (18-10)/2 = 4. With one value the divisor is zero.
		return removeMax? (sum-max) / ((fill>0)? fill-1: fill) : sum / fill;
	}
}

/*
 * Holds one segment's origin, end point and color. While trackingEnabled is set, each construction
 * increments Packet.counter.
 */
package com.weltaria.sketch.model;

import app.client.Packet;

public class Stroke {
	public int				originX;
	public int				originY;
	public int				endX;
	public int				endY;
	public int				color;

	public Stroke(int ox, int oy, int ex, int ey, int c) {
		originX = ox;
		originY = oy;
		endX = ex;
		endY = ey;
		color = c;
		
		if (trackingEnabled) {
			Packet.counter++;
		}
	}

	public static boolean trackingEnabled;
	
}

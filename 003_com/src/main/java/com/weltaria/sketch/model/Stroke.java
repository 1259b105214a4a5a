package com.weltaria.sketch.model;

import app.client.Packet;

public class Stroke {
	public int				originX;
	public int				originY;
	public int				width;
	public int				height;
	public int				thickness;

	public Stroke(int ox, int oy, int w, int h, int t) {
		originX = ox;
		originY = oy;
		width = w;
		height = h;
		thickness = t;
		
		if (trackingEnabled) {
			Packet.counter++;
		}
	}

	public static boolean trackingEnabled;
	
}

/*
 * Keeps windows on a screen: centering uses the screen the window is on, while fitting given
 * bounds uses the first screen they overlap; both fall back to the default screen's bounds.
 */
package com.obtavio.misc;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;

/** Window placement on the screens. */
public class ScreenUtils {

	/** Centers the window on the screen it is on (or the default screen). */
	public static void centerWindowScreen(Window window) {
		Rectangle screen = getScreenBounds(window);
		int x = screen.x + (screen.width - window.getWidth()) / 2;
		int y = screen.y + (screen.height - window.getHeight()) / 2;
		// Clamping to the top-left keeps the window's corner on screen when it is larger than the
		// screen; e.g. a 1200-wide window on a 1000-wide screen at x=0 gives x=-100, clamped to 0.
		window.setLocation(Math.max(screen.x, x), Math.max(screen.y, y));
	}

	/**
	 * Gives the window the bounds, moved (and shrunk if needed) so that it lies on a screen.
	 */
	public static void ensureIsVisible(Window window, Rectangle bounds) {
		Rectangle target = new Rectangle(bounds);
		Rectangle screen = null;
		for (GraphicsDevice gd : GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()) {
			Rectangle r = gd.getDefaultConfiguration().getBounds();
			// The first device whose bounds overlap the target wins; with no overlap the default
			// screen is used.
			if (r.intersects(target)) {
				screen = r;
				break;
			}
		}
		if (screen == null)
			screen = getScreenBounds(null);
		// Shrinking comes before shifting, so the later shifts can always fit the whole rectangle;
		// e.g. x=900 with width 300 on a 0..1000 screen moves x to 700.
		if (target.width > screen.width)
			target.width = screen.width;
		if (target.height > screen.height)
			target.height = screen.height;
		if (target.x < screen.x)
			target.x = screen.x;
		if (target.y < screen.y)
			target.y = screen.y;
		if (target.x + target.width > screen.x + screen.width)
			target.x = screen.x + screen.width - target.width;
		if (target.y + target.height > screen.y + screen.height)
			target.y = screen.y + screen.height - target.height;
		window.setBounds(target);
	}

	private static Rectangle getScreenBounds(Window window) {
		GraphicsConfiguration gc = window != null ? window.getGraphicsConfiguration() : null;
		// A null window, or one that reports no configuration, uses the default screen device.
		if (gc == null)
			gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
		return gc.getBounds();
	}
}

/*
 * Exercises three AppUtils helpers under Robolectric's native graphics, which give real pixels:
 * loading an image over HTTP, rounding a bitmap's corners, and formatting a duration. The HTTP
 * case runs a JDK HttpServer on the loopback address, so no outside network is used.
 */
package com.sybenex.game2048.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import cat.lib.errors.ErrorEx;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppUtilsTest {

	@Test
	public void getHttpImageLoadsAnImageAndReportsAMissingOne() throws Exception {
		byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/sprite05.png"));
		// Port 0 takes any free port. The handler serves the sprite bytes only for /tile.png and
		// otherwise answers 404 with no body, a length of -1.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			boolean found = exchange.getRequestURI().getPath().equals("/tile.png");
			exchange.sendResponseHeaders(found ? 200 : 404, found ? png.length : -1);
			if (found) exchange.getResponseBody().write(png);
			exchange.close();
		});
		server.start();
		try {
			String address = "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();

			ErrorEx error = new ErrorEx();
			Drawable image = AppUtils.getHttpImage(address + "/tile.png", "tile", error);
			assertNull(error.getError());
			assertEquals(64, image.getIntrinsicWidth());

			// A missing image returns null and leaves an error code in the holder instead of
			// throwing.
			ErrorEx missing = new ErrorEx();
			assertNull(AppUtils.getHttpImage(address + "/none.png", "none", missing));
			assertNotNull(missing.getError());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void arrodonirMarcClearsTheCorners() {
		Bitmap square = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		square.eraseColor(Color.RED);

		Bitmap rounded = AppUtils.arrodonirMarc(square);

		assertEquals(40, rounded.getWidth());
		assertEquals(30, rounded.getHeight());
		assertEquals(0, Color.alpha(rounded.getPixel(0, 0)));
		assertEquals(0, Color.alpha(rounded.getPixel(39, 29)));
		assertEquals(Color.RED, rounded.getPixel(20, 15));
	}

	@Test
	public void tempsAsStringDropsLeadingZeroUnits() {
		// Input is in hundredths of a second: 366012 is 3660.12 s, or 1h 1m 0s plus 12 hundredths.
		// 507 is 5.07 s, so the zero hours and minutes are dropped. 8640500 is 86405 s, a day and
		// 5 s, where the inner zeros stay.
		assertEquals("1h 1m 0s 12\"", AppUtils.tempsAsString(366012, true));
		assertEquals("1h 1m 0s", AppUtils.tempsAsString(366012, false));
		assertEquals("5s 07\"", AppUtils.tempsAsString(507, true));
		assertEquals("1d 0h 0m 5s", AppUtils.tempsAsString(8640500, false));
	}
}

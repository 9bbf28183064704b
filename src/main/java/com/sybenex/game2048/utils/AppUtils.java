/*
 * Static Android helpers: they fetch an image over HTTP as a Drawable, round a bitmap's corners,
 * open a share chooser for plain text, draw light gray text on a Canvas, and format a centisecond
 * count as a duration.
 */
package com.sybenex.game2048.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import cat.lib.errors.ErrorEx;
import cat.lib.tcpIP.HttpUtils;
import cat.lib.utils.NumberToString;

import java.io.InputStream;
import java.net.HttpURLConnection;

public class AppUtils {

	
	public static Object buffer = null;
	
	public AppUtils() {
		super();
	}

	/**
	 * Failures are recorded in error rather than thrown, and the method then returns null; running
	 * out of memory while decoding gets its own error code.
	 */
	public static Drawable getHttpImage(String urlImatge, String name, ErrorEx error) {
		
		Drawable res = null;
		
		InputStream is = null;
		
		HttpURLConnection conn = HttpUtils.requestUrlConnection(urlImatge, 0, null, null, null, 5000, error);
		if (error.getError() == null) {
			is = HttpUtils.getInputStream(conn, urlImatge, error);

			if (is != null && error.getError() == null) {
				try {
					res = Drawable.createFromStream(is, name);
				} catch (OutOfMemoryError oom) {
					error.setError("OUT_OF_MEMORY", "CODE: OUT_OF_MEMORY", "DESCRIPTION: No s'ha pogut carregar la imatge" , "EXCEPTION: " + oom.getMessage());
				} catch (Exception e) {
					error.setError("UNKNOW_ERROR", "DESCRIPTION: No s'ha pogut carregar la imatge", "EXCEPTION: " + e.getMessage());
				}
			}
		}
		// Reached both after a successful decode and after a decode failure.
		conn.disconnect();
			
		return res;
	}

	
    /**
     * Draws an opaque rounded rectangle with a 12 px corner radius onto a transparent ARGB_8888
     * copy, then draws the source over it with SRC_IN. Only pixels inside the mask keep the
     * source's colors, so the corners come out transparent. Returns null for null input.
     */
    public static Bitmap arrodonirMarc(Bitmap bitmap) {

        Bitmap output = null;
        
        if (bitmap != null) {
    	
	        output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
	        
	        if (output != null) {
	        
		        Canvas canvas = new Canvas(output);
		        
		        // Only this color's full alpha matters, since SRC_IN takes the mask's alpha and
		        // the source's colors.
		        final int color = 0xff424242;
		        final Paint paint = new Paint();
		        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		        final RectF rectF = new RectF(rect);
		        final float roundPx = 12;
		        
		        paint.setAntiAlias(true);
		        canvas.drawARGB(0, 0, 0, 0);
		        paint.setColor(color);
		        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		
		        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		        canvas.drawBitmap(bitmap, rect, rect, paint);
		        
	        }
        }

        return output;
    }

    /**
     * d must be a BitmapDrawable or the cast throws; if no rounded bitmap is produced, d is
     * returned unchanged.
     */
    public static Drawable arrodonirMarc(Context ctx, Drawable d) {

        Drawable output = d; 

        if (d != null) {
	        Bitmap bitmap = ((BitmapDrawable)d).getBitmap();
	        if (bitmap != null) {
	        	bitmap = arrodonirMarc(bitmap);
		        if (bitmap != null) {
		        	output = new BitmapDrawable(ctx.getResources(), bitmap);
		        }
	        }
        }

        return output;
    }
	
	
	
	/**
	 * Sends the subject and text as a plain-text ACTION_SEND and lets the user pick the target
	 * app.
	 */
	public static void shareToSocialApps(Context context, String subject, String text) {
		
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		sharingIntent.putExtra(Intent.EXTRA_TEXT, text);

		context.startActivity(Intent.createChooser(sharingIntent, "Compartir"));
		
	}
	
	/**
	 * align decides whether textX marks the left end, center or right end of the text.
	 */
	public static void drawText(String text, float textX, float textY, int font, Canvas canvas, Paint.Align align) {
		
		Paint textPanel = new Paint();
		textPanel.setARGB(255, 200, 200, 200);
		textPanel.setTextAlign(align);
		textPanel.setTextSize(font);
		
		canvas.drawText(text, textX, textY, textPanel);
		
	}
	
	/**
	 * Omits leading zero units; for example, 366150 splits into 3661 seconds, then 61 minutes and
	 * 1 second, then 1 hour and 1 minute, giving "1h 1m 1s", followed by the 50 hundredths if
	 * ambCentesimes is set.
	 */
	public static String tempsAsString(int pCentesimes, boolean ambCentesimes) {
		
		int segons = pCentesimes / 100;
		int mins = 0;
		int hores = 0;
		int dies = 0;
		
		int centesimes = pCentesimes - (segons * 100);
		
		if (segons >= 60) {
			mins = segons / 60;
			segons -= (mins * 60); 
		}
		if (mins >= 60) {
			hores = mins / 60;
			mins -= (hores * 60);
		}
		if (hores >= 24) {
			dies = hores / 24;
			hores -= (dies * 24);
		}

		String sdies = NumberToString.toString(dies);
		String shores = NumberToString.toString(hores);
		String smins = NumberToString.toString(mins);
		String ssegons = NumberToString.toString(segons);
		String scentesimes = NumberToString.toString(centesimes,2);
		
		String s = "";
		
		if (dies > 0) {
			s = sdies + "d " + shores + "h " + smins + "m " + ssegons + "s";
		} else if (hores > 0) {
			s = shores + "h " + smins + "m " + ssegons + "s";
		} else if (mins > 0) {
			s = smins + "m " + ssegons + "s";
		} else {
			s = ssegons + "s";
		}
		
		if (ambCentesimes) s += " " + scentesimes + "\"";
		
		return s;
		
	}
	
}

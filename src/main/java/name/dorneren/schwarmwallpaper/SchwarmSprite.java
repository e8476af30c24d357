/*
 * Draws one sprite that rests at a fixed origin and is shifted by device tilt and a parallax
 * offset, all read from static fields of SchwarmView. The constructor picks the paint color and
 * records the fill bitmap's width when a background is on. draw then uses that width to choose
 * between drawing fillBitmap and drawing an oval of fixed size. The position vector is rewritten
 * from origin on each draw, so it holds where the sprite was last placed.
 */
package name.dorneren.schwarmwallpaper;

import static name.dorneren.schwarmwallpaper.SchwarmView.fillBitmap;
import static name.dorneren.schwarmwallpaper.SchwarmView.halfSize;
import static name.dorneren.schwarmwallpaper.SchwarmView.hasBackground;
import static name.dorneren.schwarmwallpaper.SchwarmView.overlayBitmap;
import static name.dorneren.schwarmwallpaper.SchwarmView.parallaxOffset;
import static name.dorneren.schwarmwallpaper.SchwarmView.pitchDegrees;
import static name.dorneren.schwarmwallpaper.SchwarmView.screenHeight;
import static name.dorneren.schwarmwallpaper.SchwarmView.screenWidth;
import static name.dorneren.schwarmwallpaper.SchwarmView.simpleMode;
import static name.dorneren.schwarmwallpaper.SchwarmView.yawDegrees;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

class SchwarmSprite
{
    final Vector2D origin;
    final Vector2D position;
    private final Paint paint;

    /**
     * Width of fillBitmap captured once at construction; it stays 0 when there is no background or
     * when fillBitmap is null (the caught NullPointerException), and 0 forces the oval path in
     * draw.
     */
    private int bitmapWidth;

    SchwarmSprite( float x, float y)
    {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);

        origin = new Vector2D(x,y);

        position = new Vector2D(x,y);

        if( hasBackground) paint.setColor(Color.BLUE);
        else
        paint.setARGB(255, 57, 115, 172);

        if( hasBackground)
        try {
            bitmapWidth = fillBitmap.getWidth();
        } catch(NullPointerException ignore) {}
    }

    void draw( Canvas canvas)
    {
        float extraYaw = 0;
        float extraPitch = 0;

        // offsets from yaw and pitch
        if(screenHeight > screenWidth)    // portrait
        {
            extraYaw = 2 * (float) -yawDegrees;
            // Example in portrait: yaw 10 and pitch 30 give extraYaw -20 and extraPitch 15.
            extraPitch = 2 * (float) pitchDegrees - 45;
        }

        else    // landscape
        {
            // Landscape swaps the roles, so pitch drives the horizontal shift and yaw the vertical
            // one.
            extraYaw = 2 * (float) -pitchDegrees - 45;
            extraPitch = 2 * (float) -yawDegrees;
        }

        // The bitmap path needs a known width, and it is skipped when simple mode is on without a
        // background.
        if( bitmapWidth>0 && !( simpleMode&&!hasBackground ) )
        {
            float xshift;
            // In half-size mode the overlay width counts double, so the parallax travel range is
            // 2*overlayWidth - screenWidth - 360 instead of overlayWidth - screenWidth - 360.
            if(halfSize) xshift = parallaxOffset * (2*overlayBitmap.getWidth()-screenWidth-360);
            else xshift = parallaxOffset * (overlayBitmap.getWidth()-screenWidth-360);

            position.x = (float)origin.x - xshift;
            position.y = (float)origin.y;
            canvas.save();
            // Subtracting half the bitmap width centres the bitmap horizontally on the position;
            // save and restore keep this translation from carrying over to later drawing on the
            // same canvas.
            canvas.translate((float)position.x+extraYaw-bitmapWidth/2,(float)position.y+extraPitch);
            canvas.drawBitmap( fillBitmap, 0,0, paint);
            canvas.restore();

        } // end if fillBitmap

        else    // no bitmap drawn: draw an oval instead
        {
            // The oval ignores parallax and sits 225 units left of origin; it is 90 wide, centred
            // horizontally on that point, and 30 tall below it, plus the tilt offsets.
            position.x = (float)origin.x - 45 - 180;
            position.y = (float)origin.y;



        canvas.drawOval(
                new RectF(
                        (float)position.x - 45 + extraYaw,
                        (float)position.y + extraPitch,
                        (float)position.x + 45 + extraYaw,
                        (float)position.y + 30 + extraPitch
                    ),
                    paint
                );
        }
    }
}

/*
 * Wraps one Vector2D position built from float coordinates; the reference is final.
 */
package name.dorneren.schwarmwallpaper;

class PointHolder
{
    final Vector2D position;

    PointHolder( float x, float y)
    {
        position = new Vector2D(x,y);
    }

}// end class PointHolder

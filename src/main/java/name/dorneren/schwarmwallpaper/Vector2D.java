/*
 * Mutable 2D vector of doubles with in-place add, scale and length setting; distance and angle
 * return floats.
 */
package name.dorneren.schwarmwallpaper;

public class Vector2D
{
    public double x;
    public double y;

    Vector2D( double x, double y)
    {
        this.x = x;
        this.y = y;
    }

    public static float distance(Vector2D v1, Vector2D v2)
    {
        return (float)Math.sqrt((v1.x - v2.x) * (v1.x - v2.x) + (v1.y - v2.y) * (v1.y - v2.y));
    }

    public void add( Vector2D v)
    {
        x = x + v.x;
        y = y + v.y;
    }

    public float angle()
    {
        return (float)Math.atan2( this.y, this.x);
    }


    public void setLength( double newLength)
    {
        final double length = Math.sqrt( x*x + y*y);
        // A zero vector has no direction, so it stays zero instead of dividing by zero; for
        // example, (3,4) with newLength 10 becomes (6,8).
        if( length>0)
        {
            x = (x*newLength)/length;
            y = (y*newLength)/length;
        }
    }


    public void scale( double factor)
    {
        x *= factor;
        y *= factor;
    }

} // end public class Vector2D

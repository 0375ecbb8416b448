/*
 * A 2D double vector whose static helpers build new vectors rather than changing their arguments.
 */
package Util;

public class Vector2 {
	public  double x,y;
	
	public static Vector2 Vector2Make(double x, double y)
	{
		Vector2 p = new Vector2();
		p.x = x;
		p.y = y;
		return p;
	}
	
	public static Vector2 Vector2Add(Vector2 vector1, Vector2 vector2)
	{
		Vector2 v = new Vector2();
		v.x = vector1.x + vector2.x;
		v.y = vector1.y + vector2.y;
		return v;
	}
	
	public static Vector2 Vector2MultiplyScalar(Vector2 vector, double scalar)
	{
		Vector2 v = new Vector2();
		v.x = vector.x * scalar;
		v.y = vector.y * scalar;
		return v;
	}
	
	public static Vector2 Vector2Subtract(Vector2 vector1, Vector2 vector2)
	{
		Vector2 v = new Vector2();
		v.x = vector1.x - vector2.x;
		v.y = vector1.y - vector2.y;
		return v;
	}
	
	public static boolean Vector2AllEqualToVector2(Vector2 vector1, Vector2 vector2)
	{
		// Exact double comparison, so values that differ only by rounding count as unequal.
		return vector1.x == vector2.x && vector1.y == vector2.y;
	}
	
	public static double Vector2Distance(Vector2 vector1, Vector2 vector2)
	{
		// Euclidean distance: from (0,0) to (3,4) it gives sqrt(9 + 16) = 5.
		return java.lang.Math.sqrt(java.lang.Math.pow((vector2.x - vector1.x), 2) + java.lang.Math.pow((vector2.y - vector1.y), 2)); 
	}
}

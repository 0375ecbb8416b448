/*
 * A four-component double vector whose static helpers add, subtract and scale component by
 * component, return a new Vector4 each time, and compare all four components.
 */
package Util;

public class Vector4
{
	public double x,y;
	public double z,w;

	public static Vector4 Vector4Make(double x, double y,double z,double w)
	{
		Vector4 p = new Vector4();
		p.x = x;
		p.y = y;
		p.z = z;
		p.w = w;
		return p;
	}
	
	public static Vector4 Vector4Add(Vector4 vector1, Vector4 vector2)
	{
		Vector4 v = new Vector4();
		v.x = vector1.x + vector2.x;
		v.y = vector1.y + vector2.y;
		v.z = vector1.z + vector2.z;
		v.w = vector1.w + vector2.w;
		return v;
	}
	
	public static Vector4 Vector4Subtract(Vector4 vector1, Vector4 vector2)
	{
		Vector4 v = new Vector4();
		v.x = vector1.x - vector2.x;
		v.y = vector1.y - vector2.y;
		v.z = vector1.z - vector2.z;
		v.w = vector1.w - vector2.w;
		return v;
	}	

	/**
	 * Each component is multiplied: (1,2,3,4) times 2 gives (2,4,6,8).
	 */
	public static Vector4 Vector4MultiplyScalar(Vector4 vector, double scalar)
	{
		Vector4 v = new Vector4();
		v.x = vector.x * scalar;
		v.y = vector.y * scalar;
		v.z = vector.z * scalar;
		v.w = vector.w * scalar;
		return v;
	}
	
	public static boolean Vector4AllEqualToVector4(Vector4 vector1, Vector4 vector2)
	{
		// True only when all four components are exactly equal as doubles.
		return vector1.x == vector2.x && vector1.y == vector2.y && vector1.z == vector2.z && vector1.w == vector2.w;
	}

}

/*
 * Blends two 2D points by alpha, either linearly into a new vector or along an ease-in-out curve
 * written into a caller-supplied vector.
 */
package com.briradex.engine;

import com.badlogic.gdx.math.Vector2;

public class Tweener {

	public static Vector2 mLerp(Vector2 v1, Vector2 v2, float alpha){
		float vecY = (v1.y * (1-alpha)) + (v2.y * alpha);
		float vecX = (v1.x * (1-alpha)) + (v2.x * alpha);
		Vector2 v = new Vector2(vecX, vecY);
		return v;
	}

	public static void mSinusoidalInterpolation(Vector2 output, Vector2 v1, Vector2 v2, float alpha){
		float a = sinusoidalAlphaModulation(alpha);
		float vecY = (v1.y * (1-a)) + (v2.y * a);
		float vecX = (v1.x * (1-a)) + (v2.x * a);
		output.set(vecX, vecY);
	}

	public static float sinusoidalAlphaModulation(float alpha){
		// Computes (1 - cos(pi*alpha))/2, so alpha 0 gives 0, alpha 0.5 gives 0.5, and change is
		// slowest near both ends.
		float a = (float) (Math.cos(3.14159f * alpha) * -1.0f + 1.0f) * 1.0f * 0.5f;
		return a;
	}
}

/*
 * Draws filled rectangles and rounded rectangles through one libGDX ShapeRenderer that this helper
 * creates. Calls must be bracketed: startShapeBatch sets the projection and begins a Filled pass,
 * the draw methods add to that pass, and stopShapeBatch ends it. An alphaOverride below 1 shrinks
 * a rounded shape and pulls its corner radius toward half the shorter side.
 */
package com.briradex.engine;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Matrix4;

public class ShapeHelper
{
	private final EngineController engine;
	private final ShapeRenderer shaper;

	float origW;
	float origH;

	public ShapeHelper(EngineController engine)
	{
		this.engine = engine;
		shaper = new ShapeRenderer();
	}

	public void init()
	{

	}

	public void startShapeBatch(Matrix4 projectionMatrix)
	{
		shaper.setProjectionMatrix(projectionMatrix);
		shaper.begin(ShapeRenderer.ShapeType.Filled);
	}

	public void stopShapeBatch()
	{
		shaper.end();
	}

	public void drawRoundedRect(SpriteBatch batch, float r, float g, float b, float a, float x, float y, float width, float height, float radius, float alphaOverride)
	{
		shaper.setColor(r, g, b, a);

		// Shrinks by the factor and keeps the top edge fixed; e.g. factor 0.5 on width 100, height
		// 40, y 0, radius 8 gives width 50, height 20, y 20 and radius 8 + (10 - 8) * 0.5 = 9.
		if (alphaOverride < 1.0f)
		{
			width *= alphaOverride;
			// keep the top edge in place while shrinking
			float top = y + height;
			height *= alphaOverride;
			y = top - height;
			radius += (Math.min(width, height) * 0.5f - radius)  * (1.0f - alphaOverride);
		}

		// A middle strip spans the full width, then bottom and top bands are inset by the radius;
		// this assumes the radius is at most half of each side, or sizes go negative.
		shaper.rect(x, y + radius, width, height - 2.0f*radius);
		shaper.rect(x + radius, y, width - 2.0f*radius, radius);
		shaper.rect(x + radius, y + height - radius, width - 2.0f*radius, radius);

		// Quarter-circle corners of 7 segments each, starting at 180 (bottom-left), 0 (top-right),
		// 270 (bottom-right) and 90 (top-left) degrees.
		shaper.arc(x + radius, y + radius, radius, 180.0f, 90.0f, 7);
		shaper.arc(x + width - radius, y + height - radius, radius, 0.0f, 90.0f, 7);
		shaper.arc(x + width - radius, y + radius, radius, 270.0f, 90.0f, 7);
		shaper.arc(x + radius, y + height - radius, radius, 90.0f, 90.0f, 7);
	}

	public void drawRoundedRectMid(SpriteBatch batch, float r, float g, float b, float a, float x, float y, float width, float height, float radius, float alphaOverride)
	{
		shaper.setColor(r, g, b, a);

		if (alphaOverride < 1.0f)
		{
			origW = width;
			origH = height;
			width *= alphaOverride;
			height *= alphaOverride;

			// Offsets by half the lost size so the shape shrinks about its center; e.g. width 100
			// at factor 0.5 moves x right by 25.
			y += 0.5f*(origH) - 0.5f*(height);
			x += 0.5f*(origW) - 0.5f*(width);
			radius += (Math.min(width, height) * 0.5f - radius)  * (1.0f - alphaOverride);
		}

		shaper.rect(x, y + radius, width, height - 2.0f*radius);
		shaper.rect(x + radius, y, width - 2.0f*radius, radius);
		shaper.rect(x + radius, y + height - radius, width - 2.0f*radius, radius);

		shaper.arc(x + radius, y + radius, radius, 180.0f, 90.0f, 7);
		shaper.arc(x + width - radius, y + height - radius, radius, 0.0f, 90.0f, 7);
		shaper.arc(x + width - radius, y + radius, radius, 270.0f, 90.0f, 7);
		shaper.arc(x + radius, y + height - radius, radius, 90.0f, 90.0f, 7);
	}

	public void drawRect(float r, float g, float b, float a, float x, float y, float width, float height)
	{
		shaper.setColor(r, g, b, a);
		shaper.rect(x, y, width, height);
	}

	public void drawRect(float r, float g, float b, float a, float x, float y, float width, float height, float scale)
	{
		shaper.setColor(r, g, b, a);
		// Only the size is scaled; the bottom-left corner stays at (x, y).
		shaper.rect(x, y, width*scale, height*scale);
	}
}

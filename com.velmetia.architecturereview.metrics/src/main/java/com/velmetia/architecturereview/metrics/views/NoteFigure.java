/*
 * Draws a note shape, a rectangle with a folded top-right corner bentSize pixels deep, over a
 * translucent grey shadow. The outline and fold-triangle points are computed lazily from the
 * current bounds, passed through the scaling transform, and cached until the figure moves or is
 * invalidated. Painting fills the shadow, then fills and outlines the body, then outlines the
 * fold.
 */
package com.velmetia.architecturereview.metrics.views;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureListener;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.geometry.Transform;
import org.eclipse.swt.graphics.Color;

public class NoteFigure extends Figure {
	private Color backgroundColor;
	private Color borderColor;
	private Color textColor;

	private PointList outerTemplate;
	private PointList innerTemplate;

	/**
	 * Applied to every cached template point when it is built; only setScale changes it.
	 */
	private Transform transform = new Transform();

	public NoteFigure() {
		this(10);
	}

	/**
	 * Creates a new note figure with the given size for the bent part of its
	 * border.
	 * 
	 * @param bentSize
	 *            size of bent part of this figure
	 */
	public NoteFigure(int bentSize) {
		this.bentSize = bentSize;

		// These overridable methods run during construction, before any subclass field
		// initialisers, so overrides must not depend on subclass fields.
		backgroundColor = specifyBackgroundColor();
		borderColor = specifyBorderColor();
		textColor = specifyTextColor();
		setForegroundColor(textColor);

		// The template points are absolute coordinates, so a move drops both caches and the next
		// paint rebuilds them from the new bounds.
		FigureListener figureListener = new FigureListener() {
			@Override
			public void figureMoved(IFigure source) {
				outerTemplate = null;
				innerTemplate = null;
			}
		};
		addFigureListener(figureListener);
	}

	private int bentSize;

	public int getBentSize() {
		return bentSize;
	}

	protected Color specifyBackgroundColor() {
		return new Color(null, CommentFigureConstants.COLOR_COMMENT_BACKGROUND);
	}

	protected Color specifyTextColor() {
		return ColorConstants.black;
	}

	protected Color specifyBorderColor() {
		return new Color(null, CommentFigureConstants.COLOR_COMMENT_BORDER);
	}

	public void setBentSize(int bentSize) {
		// An unchanged size skips the relayout and repaint.
		if (this.bentSize != bentSize) {
			this.bentSize = bentSize;
			invalidate();
			repaint();
		}
	}

	private PointList getOuterTemplate() {
		if (outerTemplate == null) {
			outerTemplate = calculateOuterTemplate();
			// Transforms the freshly built points in place, so the cache holds scaled coordinates.
			for (int i = 0; i < outerTemplate.size(); i++) {
				Point p = outerTemplate.getPoint(i);
				outerTemplate.setPoint(transform.getTransformed(p), i);
			}
		}
		return outerTemplate;
	}

	private PointList calculateOuterTemplate() {
		Rectangle bounds = getBounds();
		PointList list = new PointList();

		list.addPoint(bounds.getTopLeft());
		// right() is one pixel past the last column, hence the -1; for bounds (0,0,100,50) and
		// bentSize 10 the outline runs (0,0), (89,0), (99,10), (99,49), (0,49).
		list.addPoint(bounds.right() - bentSize - 1, bounds.y);
		list.addPoint(bounds.right() - 1, bounds.y + bentSize);
		list.addPoint(bounds.getBottomRight().translate(-1, -1));
		list.addPoint(bounds.getBottomLeft().translate(0, -1));

		return list;
	}

	private PointList getInnerTemplate() {
		if (innerTemplate == null) {
			innerTemplate = calculateInnerTemplate();
			for (int i = 0; i < innerTemplate.size(); i++) {
				Point p = innerTemplate.getPoint(i);
				innerTemplate.setPoint(transform.getTransformed(p), i);
			}
		}
		return innerTemplate;
	}

	@Override
	public void invalidate() {
		// Clearing both caches here means layout changes, bentSize changes and revalidation all
		// rebuild the points.
		innerTemplate = null;
		outerTemplate = null;
		super.invalidate();
	}

	private PointList calculateInnerTemplate() {
		Rectangle bounds = getBounds();
		PointList list = new PointList();

		// With bounds (0,0,100,50) and bentSize 10 this is the fold triangle (89,0), (99,10),
		// (89,10).
		list.addPoint(bounds.right() - bentSize - 1, bounds.y);
		list.addPoint(bounds.right() - 1, bounds.y + bentSize);
		list.addPoint(bounds.right() - bentSize - 1, bounds.y + bentSize);

		return list;
	}

	protected void paintFigure(Graphics graphics) {
		// Saving state keeps the shadow's alpha and clip from leaking into the body drawing.
		graphics.pushState();
		int shadow = CommentFigureConstants.SHADOW_WIDTH;
		
		Rectangle bounds = getBounds();
		graphics.setBackgroundColor(ColorConstants.gray);
		graphics.setAlpha(140);
		// The clip grows by the shadow width so the offset shadow stays visible; bounds 100x50
		// with shadow 1 give a 101x51 clip.
		graphics.setClip(new Rectangle(bounds.x, bounds.y, bounds.width + shadow, bounds.height + shadow));
		// Working on a copy keeps the cached outline from being shifted.
		PointList shadowTemplate = getOuterTemplate().getCopy();
		shadowTemplate.translate(shadow, shadow);
		graphics.fillPolygon(shadowTemplate);

		graphics.popState();
		graphics.pushState();

		graphics.setForegroundColor(borderColor);
		graphics.setBackgroundColor(backgroundColor);
		graphics.fillPolygon(getOuterTemplate());
		graphics.drawPolygon(getOuterTemplate());
		graphics.drawPolygon(getInnerTemplate());

		graphics.popState();
	}

	/**
	 * revalidate invalidates this figure, which clears both caches so the new scale applies at the
	 * next paint.
	 */
	public void setScale(double scale) {
		transform.setScale(scale);
		revalidate();
	}
}

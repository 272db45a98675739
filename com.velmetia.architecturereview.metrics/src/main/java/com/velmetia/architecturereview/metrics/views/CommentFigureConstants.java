/*
 * Shadow offset and fill and border colours shared by the note-shaped comment figures.
 */
package com.velmetia.architecturereview.metrics.views;

import org.eclipse.swt.graphics.RGB;

public class CommentFigureConstants {

	public static final int SHADOW_WIDTH = 1;
	public static final RGB COLOR_COMMENT_BACKGROUND = new RGB(205, 223, 101);
	public static final RGB COLOR_COMMENT_BORDER = new RGB(141, 196, 17);

	public CommentFigureConstants() {
		super();
	}

}

/*
 * Note figure that shows wrapping body text: a flow page holding a single text flow fills the
 * centre, inside a 10-pixel margin.
 */
package com.velmetia.architecturereview.metrics.views;

import org.eclipse.draw2d.BorderLayout;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.text.FlowPage;
import org.eclipse.draw2d.text.ParagraphTextLayout;
import org.eclipse.draw2d.text.TextFlow;

public class SimpleCommentFigure extends NoteFigure {

	private TextFlow bodyLabel;

	public SimpleCommentFigure() {
		super();
		setBorder(new MarginBorder(10));
		setLayoutManager(new BorderLayout());

		FlowPage flow = new FlowPage();
		flow.add(getTextFlow());
		add(flow, BorderLayout.CENTER);
	}

	public void setBodyText(String text) {
		getTextFlow().setText(text);
	}

	/**
	 * Created on first use, so the constructor and setBodyText share one TextFlow laid out with
	 * paragraph word wrapping.
	 */
	private TextFlow getTextFlow() {
		if (bodyLabel == null) {
			bodyLabel = new TextFlow();
			ParagraphTextLayout paragraphTextLayout = new ParagraphTextLayout(bodyLabel, ParagraphTextLayout.WORD_WRAP_HARD);
			bodyLabel.setLayoutManager(paragraphTextLayout);
		}
		return bodyLabel;
	}

}

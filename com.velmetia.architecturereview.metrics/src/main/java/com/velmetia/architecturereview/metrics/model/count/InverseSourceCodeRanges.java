package com.velmetia.architecturereview.metrics.model.count;

import org.eclipse.core.resources.IFile;
import org.eclipse.uml2.uml.Element;

/**
 * One source range seen from the other side: the element that occurs in the range, and where the
 * range lies.
 */
public class InverseSourceCodeRanges {
	private Element element;
	private IFile file;
	/**
	 * Nothing checks that start does not exceed end. Both stay 0 until set, and element and file
	 * stay null.
	 */
	private int start;
	private int end;

	public Element getElement() {
		return element;
	}
	public void setElement(Element element) {
		this.element = element;
	}
	public IFile getFile() {
		return file;
	}
	public void setFile(IFile file) {
		this.file = file;
	}
	public int getStart() {
		return start;
	}
	public void setStart(int start) {
		this.start = start;
	}
	public int getEnd() {
		return end;
	}
	public void setEnd(int end) {
		this.end = end;
	}
}

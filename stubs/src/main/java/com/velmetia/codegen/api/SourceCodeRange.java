/*
 * Stand-in for the host modeling tool: a place in a source file and the model element that
 * encloses it.
 */
package com.velmetia.codegen.api;

import org.eclipse.core.resources.IFile;
import org.eclipse.uml2.uml.Element;

public class SourceCodeRange {

	private final IFile file;
	private final int start;
	private final int end;
	private final Element element;

	public SourceCodeRange(IFile file, int start, int end, Element element) {
		this.file = file;
		this.start = start;
		this.end = end;
		this.element = element;
	}

	public IFile getFile() {
		return file;
	}

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}

	public Element getElement() {
		return element;
	}
}

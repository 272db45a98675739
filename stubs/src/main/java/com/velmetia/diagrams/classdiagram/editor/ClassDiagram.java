/*
 * Stand-in for the host modeling tool: a class diagram file. Its first line names the model file
 * (relative to the diagram), each further line the URI fragment of one element shown.
 */
package com.velmetia.diagrams.classdiagram.editor;

import com.velmetia.umllab.api.UMLLabAPI;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.uml2.uml.Element;

public class ClassDiagram {

	private final IFile file;
	private final String modelPath;
	private final Resource model;
	private final List<Element> elements = new ArrayList<Element>();

	public ClassDiagram(IFile file) throws CoreException, IOException {
		this.file = file;
		String[] lines;
		try (InputStream in = file.getContents()) {
			lines = new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\\R");
		}
		modelPath = lines[0].trim();
		URI uri = URI.createPlatformResourceURI(file.getParent().getFullPath().append(modelPath).toString(), true);
		model = UMLLabAPI.INSTANCE.getResourceSet().getResource(uri, true);
		for (int i = 1; i < lines.length; i++) {
			EObject element = model.getEObject(lines[i].trim());
			if (element instanceof Element) {
				elements.add((Element) element);
			}
		}
	}

	public IFile getFile() {
		return file;
	}

	public Resource getModel() {
		return model;
	}

	/** The shown elements that still belong to the model. */
	public List<Element> getElements() {
		List<Element> shown = new ArrayList<Element>();
		for (Element element : elements) {
			if (element.eResource() == model) {
				shown.add(element);
			}
		}
		return shown;
	}

	public void add(Collection<? extends Element> added) {
		for (Element element : added) {
			if (!elements.contains(element) && element.eResource() == model) {
				elements.add(element);
			}
		}
	}

	public void save(IProgressMonitor monitor) throws CoreException {
		StringBuilder text = new StringBuilder(modelPath).append('\n');
		for (Element element : getElements()) {
			text.append(model.getURIFragment(element)).append('\n');
		}
		file.setContents(new ByteArrayInputStream(text.toString().getBytes(StandardCharsets.UTF_8)), true, true, monitor);
	}
}

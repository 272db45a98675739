/*
 * Stand-in for the host modeling tool: its class diagram API over the stand-in's diagram files
 * and editor.
 */
package com.velmetia.diagrams.classdiagram.api;

import com.velmetia.diagrams.classdiagram.editor.ClassDiagram;
import com.velmetia.diagrams.classdiagram.editor.ClassDiagramEditor;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.uml2.uml.Element;

public class ClassDiagramAPI {

	public static final ClassDiagramAPI INSTANCE = new ClassDiagramAPI();

	/**
	 * Adds the elements to the diagram file and shows them in its open editor, selected there if
	 * asked.
	 */
	public void addElementsToClassDiagram(IFile diagramFile, Collection<? extends Element> elements, IProgressMonitor monitor, boolean select) {
		try {
			ClassDiagram diagram = new ClassDiagram(diagramFile);
			diagram.add(elements);
			diagram.save(monitor);
		} catch (CoreException | IOException e) {
			ILog.get().error("Adding to " + diagramFile + " failed", e);
			return;
		}
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		for (IEditorReference reference : page.findEditors(new FileEditorInput(diagramFile), ClassDiagramEditor.ID, IWorkbenchPage.MATCH_INPUT | IWorkbenchPage.MATCH_ID)) {
			ClassDiagramEditor editor = (ClassDiagramEditor) reference.getEditor(true);
			editor.reload();
			if (select) {
				select(editor, elements);
			}
		}
	}

	/**
	 * Opens the first diagram of the element's project that shows it, else the first diagram of its
	 * model with the element added, and selects it there.
	 */
	public void openClassDiagramForElement(Element element) {
		IFile target = null;
		try {
			for (IResource member : ResourcesPlugin.getWorkspace().getRoot().getProject(element.eResource().getURI().segment(1)).members()) {
				if (member instanceof IFile && "classdiagram".equals(member.getFileExtension())) {
					ClassDiagram diagram = new ClassDiagram((IFile) member);
					if (diagram.getElements().contains(element)) {
						target = (IFile) member;
						break;
					} else if (target == null && diagram.getModel() == element.eResource()) {
						target = (IFile) member;
					}
				}
			}
			if (target == null) {
				return;
			}
			addElementsToClassDiagram(target, Collections.singleton(element), null, false);
			IEditorPart editor = IDE.openEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(), target, ClassDiagramEditor.ID);
			select((ClassDiagramEditor) editor, Collections.singleton(element));
		} catch (CoreException | IOException e) {
			ILog.get().error("Opening a class diagram for " + element + " failed", e);
		}
	}

	private void select(ClassDiagramEditor editor, Collection<? extends Element> elements) {
		GraphicalViewer viewer = editor.getAdapter(GraphicalViewer.class);
		StructuredSelection selection = new StructuredSelection(elements.stream()
				.map(element -> viewer.getEditPartRegistry().get(element)).filter(part -> part != null).toArray());
		viewer.setSelection(selection);
		if (!selection.isEmpty()) {
			viewer.reveal((EditPart) selection.getFirstElement());
		}
	}
}

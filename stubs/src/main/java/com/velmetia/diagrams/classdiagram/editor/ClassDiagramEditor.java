/*
 * Stand-in for the host modeling tool: its class diagram editor, a GEF viewer over a class
 * diagram file. It adapts to GraphicalViewer, takes popup contributions on its context menu and
 * contributes a tabbed Properties view.
 */
package com.velmetia.diagrams.classdiagram.editor;

import java.io.IOException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.editparts.ScalableFreeformRootEditPart;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * Every element gets the generic item icon here; UML2's item providers give each metaclass its
 * own.
 */
public class ClassDiagramEditor extends EditorPart implements ITabbedPropertySheetPageContributor {

	public static final String ID = "com.velmetia.diagrams.classdiagram.editor";

	private ScrollingGraphicalViewer viewer;

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		setSite(site);
		setInput(input);
		setPartName(input.getName());
	}

	@Override
	public void createPartControl(Composite parent) {
		viewer = new ScrollingGraphicalViewer();
		viewer.createControl(parent);
		viewer.setRootEditPart(new ScalableFreeformRootEditPart());
		viewer.setEditPartFactory(new ClassDiagramEditParts());
		new DefaultEditDomain(this).addViewer(viewer);
		MenuManager menu = new MenuManager();
		menu.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
		viewer.getControl().setMenu(menu.createContextMenu(viewer.getControl()));
		getSite().registerContextMenu(ID, menu, viewer);
		getSite().setSelectionProvider(viewer);
		reload();
	}

	/** Reads the diagram file again and shows what it names now. */
	public void reload() {
		try {
			viewer.setContents(new ClassDiagram(getAdapter(IFile.class)));
		} catch (CoreException | IOException e) {
			throw new IllegalStateException("Reading " + getEditorInput().getName() + " failed", e);
		}
	}

	@Override
	public <T> T getAdapter(Class<T> adapter) {
		if (adapter == GraphicalViewer.class) {
			return adapter.cast(viewer);
		} else if (adapter == IPropertySheetPage.class) {
			return adapter.cast(new TabbedPropertySheetPage(this));
		} else if (adapter == IFile.class) {
			return getEditorInput().getAdapter(adapter);
		}
		return super.getAdapter(adapter);
	}

	@Override
	public String getContributorId() {
		return ID;
	}

	@Override
	public void setFocus() {
		viewer.getControl().setFocus();
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public boolean isDirty() {
		return false;
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}
}

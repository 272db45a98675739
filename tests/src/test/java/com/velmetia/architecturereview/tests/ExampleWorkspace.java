/*
 * Base class for the workbench tests. Before each test it rebuilds the example project from the
 * folder named by the example.dir system property and reloads its UML model into UMLLabAPI's
 * shared resource set. It also gives tests helpers that must run on the display thread: opening
 * the class diagram, selecting boxes, running commands and then waiting for the named background
 * jobs, pumping events until a condition holds, and closing the next message dialog while
 * capturing its text.
 */
package com.velmetia.architecturereview.tests;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velmetia.diagrams.classdiagram.editor.ClassDiagramEditor;
import com.velmetia.umllab.api.UMLLabAPI;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.ide.IDE;
import org.eclipse.uml2.uml.Model;
import org.junit.jupiter.api.BeforeEach;

/** Each test starts on a fresh copy of example/ in the workbench's workspace. */
public abstract class ExampleWorkspace {

	/**
	 * Both fields are set anew by importExample before each test. model is the first root of
	 * example.uml as loaded in the shared resource set.
	 */
	protected IProject project;
	protected Model model;

	@BeforeEach
	public void importExample() throws Exception {
		// Editors are closed without saving and the named jobs are drained first, so none of them
		// still works on the project while it is deleted.
		page().closeAllEditors(false);
		waitForJobs();
		project = ResourcesPlugin.getWorkspace().getRoot().getProject("example");
		if (project.exists()) {
			// Deletes with force and with contents, so the test sees only the files copied below.
			project.delete(true, true, null);
		}
		project.create(null);
		project.open(null);
		copy(new File(System.getProperty("example.dir")), project);
		// The resource set outlives each test. Unloading and clearing it makes getResource read
		// example.uml from the new copy instead of returning the resource already in memory.
		for (Resource resource : UMLLabAPI.INSTANCE.getResourceSet().getResources()) {
			resource.unload();
		}
		UMLLabAPI.INSTANCE.getResourceSet().getResources().clear();
		model = (Model) UMLLabAPI.INSTANCE.getResourceSet()
				.getResource(URI.createPlatformResourceURI("/example/example.uml", true), true).getContents().get(0);
	}

	/**
	 * Copies the folder tree recursively. .project is skipped because project.create has already
	 * written one, and creating an existing file fails.
	 */
	private static void copy(File folder, org.eclipse.core.resources.IContainer target) throws Exception {
		for (File file : folder.listFiles()) {
			if (file.isDirectory()) {
				IFolder child = target.getFolder(new org.eclipse.core.runtime.Path(file.getName()));
				child.create(true, true, null);
				copy(file, child);
			} else if (!file.getName().equals(".project")) {
				try (FileInputStream in = new FileInputStream(file)) {
					target.getFile(new org.eclipse.core.runtime.Path(file.getName())).create(in, true, null);
				}
			}
		}
	}

	/**
	 * Resolves a URI fragment in the model's resource, and an unknown id gives null. The unchecked
	 * cast lets the caller choose the type, so a wrong type fails only where the result is
	 * assigned.
	 */
	@SuppressWarnings("unchecked")
	protected <T> T element(String id) {
		return (T) model.eResource().getEObject(id);
	}

	protected static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	protected ClassDiagramEditor openDiagram() throws Exception {
		IFile file = project.getFile("example.classdiagram");
		return (ClassDiagramEditor) IDE.openEditor(page(), file, ClassDiagramEditor.ID);
	}

	/** Selects the boxes of the elements in the diagram, as a click would. */
	protected void select(ClassDiagramEditor editor, String... ids) {
		GraphicalViewer viewer = editor.getAdapter(GraphicalViewer.class);
		List<Object> parts = new ArrayList<Object>();
		for (String id : ids) {
			// The viewer's registry maps each shown model element to its edit part. An id whose
			// element has no box adds null to the selection.
			parts.add(viewer.getEditPartRegistry().get(element(id)));
		}
		// The shell and the editor are activated first, so the editor is the active part and its
		// selection is what a following command sees.
		page().getWorkbenchWindow().getShell().forceActive();
		page().activate(editor);
		viewer.setSelection(new StructuredSelection(parts));
		dispatch();
	}

	protected static void execute(String commandId, Map<String, String> parameters) throws Exception {
		ICommandService commands = PlatformUI.getWorkbench().getService(ICommandService.class);
		IHandlerService handlers = PlatformUI.getWorkbench().getService(IHandlerService.class);
		// Runs the command with no triggering event, then waits, because some commands finish
		// their work in one of the named jobs.
		handlers.executeCommand(ParameterizedCommand.generateCommand(commands.getCommand(commandId), parameters), null);
		waitForJobs();
	}

	protected static void dispatch() {
		Display display = Display.getCurrent();
		// readAndDispatch returns false once no event is queued, so the loop ends without
		// sleeping.
		while (display.readAndDispatch()) {
			// run what is queued
		}
	}

	/**
	 * Pumps UI events while polling and sleeps only when none are queued, for at most 30000 ms.
	 * The condition is checked once more at the end, so a timeout fails the test.
	 * Display.getCurrent() is null off the UI thread, so callers must be on that thread.
	 */
	protected static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			if (!Display.getCurrent().readAndDispatch()) {
				Display.getCurrent().sleep();
			}
		}
		assertTrue(condition.getAsBoolean(), "condition not met in time");
	}

	protected static void waitForJobs() {
		// Waits only for jobs with these names, so other workbench jobs may still be running. The
		// dispatch afterwards applies any UI updates those jobs posted.
		List<String> ours = List.of("Calculate Call Hierarchy", "Refresh Call Hierarchy", "Create Dependency Graph",
				"Highlight Cycles", "Calculate Metrics");
		waitUntil(() -> java.util.Arrays.stream(Job.getJobManager().find(null)).noneMatch(job -> ours.contains(job.getName())));
		dispatch();
	}

	/**
	 * Concatenates the texts of all SWT labels under a control, depth first and without
	 * separators. A shell with label A and a composite holding label B yields AB.
	 */
	private static String texts(org.eclipse.swt.widgets.Control control) {
		String text = control instanceof org.eclipse.swt.widgets.Label ? ((org.eclipse.swt.widgets.Label) control).getText() : "";
		if (control instanceof org.eclipse.swt.widgets.Composite) {
			for (org.eclipse.swt.widgets.Control child : ((org.eclipse.swt.widgets.Composite) control).getChildren()) {
				text += texts(child);
			}
		}
		return text;
	}

	/** Closes the next dialog that opens and hands back its message. */
	protected static String[] closeNextDialog() {
		// A one-element array lets the timer callback hand the message back after this method has
		// already returned.
		String[] message = new String[1];
		Display display = Display.getCurrent();
		Runnable closer = new Runnable() {
			@Override
			public void run() {
				// JFace stores a window as its shell's data, which is how a message dialog's shell
				// is recognised. Until such a shell is active, the check reruns every 100 ms.
				Shell shell = display.getActiveShell();
				if (shell != null && shell.getData() instanceof org.eclipse.jface.dialogs.MessageDialog) {
					message[0] = texts(shell);
					shell.close();
				} else {
					display.timerExec(100, this);
				}
			}
		};
		display.timerExec(100, closer);
		return message;
	}
}

/*
 * Builds a call hierarchy tree for the element selected when the command runs and shows it in the
 * call hierarchy view. The view is looked up once, cached in a field and linked back to this
 * handler through setHandler; setView can replace it. The tree is built in a background job
 * through UMLLabAPI.execute. The new root is stored in the activator context so that
 * RefreshCallHierarchyHandler can find it later.
 */
package com.velmetia.architecturereview.util.handler;

import com.velmetia.architecturereview.ui.ArchitecturereviewActivator;
import com.velmetia.architecturereview.ui.CallHierarchyView;
import com.velmetia.architecturereview.ui.treemodel.TreeNode;
import com.velmetia.umllab.api.UMLLabAPI;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.NamedElement;

/**
 * Handler to calculate the call hierarchy for a given input element.
 * 
 * 
 */
public class ShowCallHierarchyHandler extends AbstractArchitectureHandler {

	private static final String JOB_NAME_CALL_HIERARCHY = "Calculate Call Hierarchy";

	/**
	 * Public key that RefreshCallHierarchyHandler shares for reading and clearing the stored root
	 * node.
	 */
	public static final String CONTEXT_MODEL_ID = "com.velmetia.architecturereview.util.handler.callHierarchyRoot";

	private CallHierarchyView view;

	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException {
		try {
			// Only the first execution opens the view; later executions reuse the cached instance.
			if (view == null) {
				view = (CallHierarchyView) HandlerUtil.getActiveWorkbenchWindow(event).getActivePage()
						.showView(CallHierarchyView.VIEW_ID);
				view.setHandler(this);
			}
		} catch (PartInitException e) {
			// Without the view there is nothing to show the hierarchy in, so no job is scheduled.
			throw new ExecutionException(e.getMessage(), e);
		}
		Job callHierarchyJob = new Job(JOB_NAME_CALL_HIERARCHY) {
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						Element selectedElement = getSelectedElement(event);
						// Selections that are not named elements, including null, leave both the
						// view and the context unchanged.
						if (selectedElement instanceof NamedElement) {
							final TreeNode root = new TreeNode((NamedElement) selectedElement);
							ArchitecturereviewActivator.getDefault().addToContext(CONTEXT_MODEL_ID, root);
							view.update(root);
						}
					}
				};
				UMLLabAPI.INSTANCE.execute(runnable, monitor, false);
				return Status.OK_STATUS;
			}
		};
		callHierarchyJob.schedule();
		return null;
	}

	/**
	 * Sets the call hierarchy view.
	 * 
	 * @param view
	 *            the call hierarchy view
	 */
	public void setView(final CallHierarchyView view) {
		this.view = view;
	}
}

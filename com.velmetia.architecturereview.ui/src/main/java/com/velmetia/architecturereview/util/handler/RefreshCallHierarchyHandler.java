/*
 * Rebuilds the call hierarchy view from the root node that ShowCallHierarchyHandler stored in the
 * activator context under its CONTEXT_MODEL_ID. The command first brings the view forward, then
 * schedules a background job that passes the update to UMLLabAPI.execute. If the stored root is
 * missing or its element has lost its owner, the context entry is cleared and the view is given
 * null.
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

/**
 * Handler to refresh the input model.
 * 
 * 
 */
public class RefreshCallHierarchyHandler extends AbstractArchitectureHandler {

	private static final String JOB_NAME_CALL_HIERARCHY_REFRESH = "Refresh Call Hierarchy";

	/* (non-Javadoc)
	 * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		try {
			// showView opens the view, or activates it if it is already open; if it cannot be
			// created, the exception is printed and no job is scheduled.
			final CallHierarchyView view = (CallHierarchyView) HandlerUtil.getActiveWorkbenchWindow(event).getActivePage()
					.showView(CallHierarchyView.VIEW_ID);
			Job refreshJob = new Job(JOB_NAME_CALL_HIERARCHY_REFRESH) {
				@Override
				protected IStatus run(IProgressMonitor monitor) {
					Runnable runnable = new Runnable() {
						@Override
						public void run() {
							final TreeNode rootNode = ArchitecturereviewActivator.getDefault().getFromContext(ShowCallHierarchyHandler.CONTEXT_MODEL_ID,
									TreeNode.class);
							// A null root from the context and an ownerless element both lead to
							// the clearing branch.
							if (rootNode != null && rootNodeStillExists(rootNode)) {
								// update tree model
								rootNode.removeAllChildren();
								view.update(rootNode);
							} else {
								ArchitecturereviewActivator.getDefault().addToContext(ShowCallHierarchyHandler.CONTEXT_MODEL_ID, null);
								view.update(null);
							}
						}
					};
					UMLLabAPI.INSTANCE.execute(runnable, monitor, false);
					return Status.OK_STATUS;
				}
			};
			refreshJob.schedule();
		} catch (PartInitException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Method that determines whether the input model is valid or not.
	 * 
	 * @param rootNode
	 *            the tree root node
	 * @return true, if the tree root node represents a valid input model
	 */
	private boolean rootNodeStillExists(final TreeNode rootNode) {
		// An element whose owner is null is treated as gone from the model, so the saved hierarchy
		// is discarded.
		if (rootNode.getData().getOwner() != null) {
			return true;
		}
		return false;
	}
}

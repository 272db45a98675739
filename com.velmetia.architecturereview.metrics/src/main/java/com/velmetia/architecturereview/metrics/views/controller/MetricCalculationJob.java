/*
 * Background job that collects the UML elements behind a workbench selection and hands them to the
 * shared model element creator's findMultipleModelMappers. The collecting runs in a runnable
 * passed to UMLLabAPI.INSTANCE.execute together with the job's monitor. The job name also serves
 * as its family, so jobs can be canceled by that name.
 */
package com.velmetia.architecturereview.metrics.views.controller;

import com.velmetia.architecturereview.metrics.util.ModelElementCreator;
import com.velmetia.umllab.api.UMLLabAPI;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.uml2.uml.Element;

public class MetricCalculationJob extends Job {

	private ModelElementCreator modelCreator;
	private ISelection sel;
	private String familyName;

	public MetricCalculationJob(String name, ModelElementCreator modelCreator,
			ISelection sel) {
		super(name);
		// Kept apart so belongsTo can compare a requested family with the name given here.
		this.familyName = name;
		this.modelCreator = modelCreator;
		this.sel = sel;
	}

	@Override
	protected IStatus run(final IProgressMonitor monitor) {
		UMLLabAPI.INSTANCE.execute(new Runnable() {

			public void run() {
				SubMonitor progress = SubMonitor.convert(monitor, 100);
				try {
					if (sel instanceof IStructuredSelection) {
						IStructuredSelection ss = (IStructuredSelection) sel;
						// Selected objects are either adapted to an Element or used directly if
						// they already are one, and anything else is skipped.
						Iterator<Object> iterator = ss.iterator();
						List<Element> elements = new ArrayList<Element>();
						while (iterator.hasNext()) {
							Object next = iterator.next();
							if (next instanceof IAdaptable) {
								IAdaptable currentSelection = (IAdaptable) next;
								// Check if a model element can be located
								// as adapter of the selection
								// wrapper
								Element adapter = currentSelection
										.getAdapter(Element.class);
								// The instanceof test also drops a null adapter, so only real
								// elements reach the list.
								if (adapter instanceof Element) {
									elements.add(adapter);
								}
							} else if (next instanceof Element) {
								elements.add((Element) next);
							}
						}
						// If no element was found, nothing is passed on.
						if (elements.size() > 0) {
							modelCreator.findMultipleModelMappers(
									elements, true, progress.newChild(100));
						}
					}
				} finally {
					// Done in the finally block so progress is closed even if the mapping throws,
					// and guarded against a null monitor.
					if (monitor != null) {
						monitor.done();
					}
				}
			}
		}, monitor, true);
		// OK is returned in every case, including a non-structured selection or one with no
		// elements.
		return Status.OK_STATUS;
	}

	/**
	 * True only for a family equal to the job name, for example "Calculate Metrics" from the
	 * controller, and false for a null family.
	 */
	public boolean belongsTo(Object family) {
		return familyName.equals(family);
	}
}

/*
 * Stand-in for the host modeling tool: the part of its API that runs model work and holds the
 * resource set its models are loaded into.
 */
package com.velmetia.umllab.api;

import java.io.IOException;
import java.util.ArrayList;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;

public class UMLLabAPI {

	public static final UMLLabAPI INSTANCE = new UMLLabAPI();

	private final ResourceSet resourceSet = new ResourceSetImpl();

	public ResourceSet getResourceSet() {
		return resourceSet;
	}

	/**
	 * Runs the model work one at a time; after a writing run the workspace models it changed are
	 * saved.
	 */
	public synchronized void execute(Runnable runnable, IProgressMonitor monitor, boolean write) {
		for (Resource resource : resourceSet.getResources()) {
			resource.setTrackingModification(true);
		}
		runnable.run();
		if (!write) {
			return;
		}
		for (Resource resource : new ArrayList<Resource>(resourceSet.getResources())) {
			if (resource.getURI().isPlatformResource() && (!resource.isTrackingModification() || resource.isModified())) {
				try {
					resource.save(null);
					resource.setModified(false);
				} catch (IOException e) {
					ILog.get().error("Saving " + resource.getURI() + " failed", e);
				}
			}
		}
	}
}

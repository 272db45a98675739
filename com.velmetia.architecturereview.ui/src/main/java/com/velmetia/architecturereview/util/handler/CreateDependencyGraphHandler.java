/*
 * Rebuilds usage-count dependencies between the UML components of the model that holds the
 * selected namespace, in a background job. The job runs five steps in order inside
 * `UMLLabAPI.execute`: load the ArchitectureReview profile and look up its stereotype and
 * definition features into a `ReflectionHelper`; reset every existing `UsageCount` usage to an
 * unset count; apply the profile; walk all model elements, linking each source occurrence whose
 * element sits in a different nearest component; then destroy the usages that were never linked
 * again. Every step adds its status to one `MultiStatus`, and the first error stops the sequence.
 */
package com.velmetia.architecturereview.util.handler;

import com.velmetia.architecturereview.ui.ArchitecturereviewActivator;
import com.velmetia.codegen.api.SourceCodeRange;
import com.velmetia.codegen.reverse.api.ReverseEngineeringApi;
import com.velmetia.qvto.util.OccurrencesUtil;
import com.velmetia.umllab.api.UMLLabAPI;

import java.util.Collection;
import java.util.Iterator;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EFactory;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Component;
import org.eclipse.uml2.uml.Dependency;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Namespace;
import org.eclipse.uml2.uml.Profile;
import org.eclipse.uml2.uml.Stereotype;
import org.eclipse.uml2.uml.Usage;

/**
 * Command handler; `getSelectedNamespace` comes from the `AbstractArchitectureHandler` base class.
 */
public class CreateDependencyGraphHandler extends AbstractArchitectureHandler
{
	private static final String CREATE_DEPENDENCY_GRAPH = "Create Dependency Graph";

	/**
	 * Marker count written by `prepareExistingDependencies`; `link` reads it as zero, and
	 * `cleanupDependencies` destroys any usage that still holds it after the run.
	 */
	private static final int USAGE_COUNT_UNSET = -1;

	/**
	 * Resolved through the shared `UMLLabAPI` resource set in `loadMetaModel`.
	 */
	private static final String PATHMAP = "pathmap://ARCHITECTUREREVIEW_PROFILES/ArchitectureReview.profile.uml";

	/**
	 * Makes `accessQualifier` group occurrences by their nearest enclosing classifier instead of
	 * by the raw element.
	 */
	private static final boolean qualifyToNextClassifier = true;

	/**
	 * Holds the profile, the stereotype and the structural features of the profile's EMF
	 * definition. `loadMetaModel` fills it once, and every later step reads it so stereotype
	 * properties can be read and written reflectively with `eGet`/`eSet`.
	 */
	private static class ReflectionHelper
	{
		private Profile profile;

		private Stereotype usageCount;

		/**
		 * `count` holds the number of linked occurrences, `coupling` the number of distinct
		 * qualifiers, and `couplingQualifiers` the qualifier records themselves.
		 */
		private EStructuralFeature usageCount_count;

		private EStructuralFeature usageCount_coupling;

		private EStructuralFeature usageCount_couplingQualifiers;

		/**
		 * Factory of the definition package; creates both `CouplingQualifier` and `Occurrence`
		 * instances.
		 */
		private EFactory eFactoryInstance;

		private EClass couplingQualifier;

		private EStructuralFeature couplingQualifier_qualifier;

		private EStructuralFeature couplingQualifier_occurrences;

		/**
		 * Record of one source range: file path, start/end offsets, and the source and target
		 * elements.
		 */
		private EClass occurrence;

		private EStructuralFeature occurrence_location;

		private EStructuralFeature occurrence_start;

		private EStructuralFeature occurrence_end;

		private EStructuralFeature occurrence_sourceElement;

		private EStructuralFeature occurrence_targetElement;
	}

	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException
	{
		final Namespace selectedElement = getSelectedNamespace(event);

		if (selectedElement == null)
		{
			Shell shell = HandlerUtil.getActiveShell(event);
			String message = "Creating dependency graph failed - selection cannot be adapted to UML Element.";
			MessageDialog.openError(shell, CREATE_DEPENDENCY_GRAPH, message);
			return null;
		}

		// The whole containing model is processed, not only the selected namespace.
		final Model model = selectedElement.getModel();
		if (model == null)
		{
			Shell shell = HandlerUtil.getActiveShell(event);
			String message = "Creating dependency graph failed - selected element is not contained in a UML Model.";
			MessageDialog.openError(shell, CREATE_DEPENDENCY_GRAPH, message);
			return null;
		}

		// `execute` returns right after scheduling; the actual work and its status are reported by
		// the job.
		new Job(CREATE_DEPENDENCY_GRAPH)
		{

			@Override
			public IStatus run(IProgressMonitor progress)
			{
				// The 100 ticks are split 1 + 10 + 1 + 78 + 10 across the five steps.
				final SubMonitor monitor = SubMonitor.convert(progress, 100);
				// One-element array so the anonymous `Runnable` can pass the duration back; it
				// stays 0 if a step stops early.
				final long[] duration = new long[1];

				final MultiStatus multiStatus = new MultiStatus(ArchitecturereviewActivator.PLUGIN_ID, Status.OK,
						CREATE_DEPENDENCY_GRAPH, null);
				Runnable runnable = new Runnable()
				{

					@Override
					public void run()
					{

						long before = System.currentTimeMillis();

						ReflectionHelper reflectionHelper = new ReflectionHelper();
						IStatus status = loadMetaModel(model, reflectionHelper, monitor.newChild(1));
						multiStatus.add(status);
						// `MultiStatus` takes the highest child severity, so this check stops the
						// run on the first error.
						if (multiStatus.getSeverity() >= IStatus.ERROR)
						{
							return;
						}

						// Must run before `createDependencyGraph` so counts start over; without
						// it, `link` would add on top of the previous run's counts and
						// occurrences.
						status = prepareExistingDependencies(model, reflectionHelper, monitor.newChild(10));
						multiStatus.add(status);
						if (multiStatus.getSeverity() >= IStatus.ERROR)
						{
							return;
						}

						// The profile must be applied before `link` applies the `UsageCount`
						// stereotype to new usages.
						status = applyArchitectureReviewProfile(model, reflectionHelper, monitor.newChild(1));
						multiStatus.add(status);
						if (multiStatus.getSeverity() >= IStatus.ERROR)
						{
							return;
						}

						status = createDependencyGraph(model, reflectionHelper, monitor.newChild(78));
						multiStatus.add(status);
						if (multiStatus.getSeverity() >= IStatus.ERROR)
						{
							return;
						}

						// Runs last, so only usages that no occurrence reached still carry the
						// unset marker.
						status = cleanupDependencies(model, reflectionHelper, monitor.newChild(10));
						multiStatus.add(status);
						if (multiStatus.getSeverity() >= IStatus.ERROR)
						{
							return;
						}

						long after = System.currentTimeMillis();
						// Whole seconds with integer division, e.g. 2999 ms gives 2.
						duration[0] = (after - before) / 1000L;
					}
				};
				UMLLabAPI.INSTANCE.execute(runnable, monitor, true);
				// The timing message is added even when a step stopped early.
				String message = String.format("Creating the dependency graph took %s seconds.", duration[0]);
				IStatus status = new Status(Status.OK, ArchitecturereviewActivator.PLUGIN_ID, message);
				multiStatus.add(status);
				return multiStatus;
			}
		}.schedule();

		return null;
	}

	private IStatus loadMetaModel(Model model, ReflectionHelper reflectionHelper, SubMonitor monitor)
	{
		monitor.setTaskName("Loading meta model for architecture review ");
		URI uri = URI.createURI(PATHMAP);
		// The `true` argument loads the resource on demand if it is not yet in the resource set.
		Resource resource = UMLLabAPI.INSTANCE.getResourceSet().getResource(uri, true);
		if (resource == null)
		{
			String message = "Creating dependency graph failed: Did not find ArchitectureReview profile.";
			return new Status(IStatus.ERROR, ArchitecturereviewActivator.PLUGIN_ID, message);
		}

		if (resource.getContents().isEmpty())
		{
			String message = "Creating dependency graph failed: ArchitectureReview profile is defect.";
			return new Status(IStatus.ERROR, ArchitecturereviewActivator.PLUGIN_ID, message);
		}

		// The first `Profile` among the root objects is used.
		for (EObject obj : resource.getContents())
		{
			if (monitor.isCanceled())
			{
				throw new OperationCanceledException();
			}

			if (obj instanceof Profile)
			{
				reflectionHelper.profile = (Profile) obj;
				break;
			}
		}

		if (reflectionHelper.profile == null)
		{
			String message = "Creating dependency graph failed: ArchitectureReview profile is defect.";
			return new Status(IStatus.ERROR, ArchitecturereviewActivator.PLUGIN_ID, message);
		}

		// The stereotype and definition classifiers are looked up by name, so renaming them in the
		// profile breaks these lookups.
		reflectionHelper.usageCount = reflectionHelper.profile.getOwnedStereotype("UsageCount");
		EClass usageCountEClass = (EClass) reflectionHelper.profile.getDefinition().getEClassifier("UsageCount");
		reflectionHelper.usageCount_count = usageCountEClass.getEStructuralFeature("count");
		reflectionHelper.usageCount_coupling = usageCountEClass.getEStructuralFeature("coupling");
		reflectionHelper.usageCount_couplingQualifiers = usageCountEClass.getEStructuralFeature("couplingQualifiers");

		reflectionHelper.couplingQualifier = (EClass) reflectionHelper.profile.getDefinition().getEClassifier(
				"CouplingQualifier");
		reflectionHelper.couplingQualifier_qualifier = reflectionHelper.couplingQualifier
				.getEStructuralFeature("qualifier");
		reflectionHelper.couplingQualifier_occurrences = reflectionHelper.couplingQualifier
				.getEStructuralFeature("occurrences");

		reflectionHelper.occurrence = (EClass) reflectionHelper.profile.getDefinition().getEClassifier("Occurrence");
		reflectionHelper.occurrence_location = reflectionHelper.occurrence.getEStructuralFeature("location");
		reflectionHelper.occurrence_start = reflectionHelper.occurrence.getEStructuralFeature("start");
		reflectionHelper.occurrence_end = reflectionHelper.occurrence.getEStructuralFeature("end");
		reflectionHelper.occurrence_sourceElement = reflectionHelper.occurrence.getEStructuralFeature("sourceElement");
		reflectionHelper.occurrence_targetElement = reflectionHelper.occurrence.getEStructuralFeature("targetElement");

		// The factory comes from the `Occurrence` package and is also used for
		// `CouplingQualifier`, so both classes must live in that package.
		reflectionHelper.eFactoryInstance = reflectionHelper.occurrence.getEPackage().getEFactoryInstance();
		return Status.OK_STATUS;
	}

	private IStatus prepareExistingDependencies(Model model, ReflectionHelper helper, SubMonitor monitor)
	{
		monitor.setTaskName("Preparing existing dependency graph");

		// `allOwnedElements` returns every transitively owned element; one tick is used per
		// element.
		EList<Element> allOwnedElements = model.allOwnedElements();
		monitor.setWorkRemaining(allOwnedElements.size());
		for (Element element : allOwnedElements)
		{
			if (monitor.isCanceled())
			{
				throw new OperationCanceledException();
			}

			if (!(element instanceof Usage))
			{
				monitor.worked(1);
				continue;
			}

			Usage usage = (Usage) element;
			if (!usage.isStereotypeApplied(helper.usageCount))
			{
				monitor.worked(1);
				continue;
			}

			EObject application = usage.getStereotypeApplication(helper.usageCount);
			// The usage itself is kept so `getExistingUsage` can reuse it; only its count,
			// coupling and qualifiers are reset.
			application.eSet(helper.usageCount_count, USAGE_COUNT_UNSET);
			application.eSet(helper.usageCount_coupling, 0);
			@SuppressWarnings("unchecked")
			EList<Object> couplingQualifiers = (EList<Object>) application.eGet(helper.usageCount_couplingQualifiers);
			couplingQualifiers.clear();

			monitor.worked(1);
		}
		return Status.OK_STATUS;
	}

	private IStatus cleanupDependencies(Model model, ReflectionHelper helper, SubMonitor monitor)
	{
		monitor.setTaskName("Deleting deprecated elements");

		EList<Element> allOwnedElements = model.allOwnedElements();
		monitor.setWorkRemaining(allOwnedElements.size());
		for (Element element : allOwnedElements)
		{

			if (element instanceof Usage)
			{
				Usage usage = (Usage) element;
				if (!usage.isStereotypeApplied(helper.usageCount))
				{
					monitor.worked(1);
					continue;
				}

				EObject application = usage.getStereotypeApplication(helper.usageCount);
				Object count = application.eGet(helper.usageCount_count);
				// A count still at the marker means `createDependencyGraph` linked no occurrence
				// to this usage during the run.
				if (USAGE_COUNT_UNSET == (Integer) count)
				{
					usage.destroy();
				}

				monitor.worked(1);
			}
		}

		return Status.OK_STATUS;
	}

	private IStatus applyArchitectureReviewProfile(Model model, ReflectionHelper helper, SubMonitor monitor)
	{
		monitor.setTaskName("Preparing model");

		// The profile is applied only once, so an existing application and its stereotype data
		// stay in place.
		if (!model.isProfileApplied(helper.profile))
		{
			model.applyProfile(helper.profile);
		}

		return Status.OK_STATUS;
	}

	private IStatus createDependencyGraph(Model model, ReflectionHelper helper, SubMonitor monitor)
	{
		monitor.setTaskName("Create dependency graph");

		EList<Element> allOwnedElements = model.allOwnedElements();
		monitor.setWorkRemaining(allOwnedElements.size());
		for (Element element : allOwnedElements)
		{
			if (monitor.isCanceled())
			{
				throw new OperationCanceledException();
			}

			if (element instanceof NamedElement)
			{
				NamedElement namedElement = (NamedElement) element;
				monitor.setTaskName("Creating dependency graph for " + namedElement.getQualifiedName());
			}

			// Elements with no component among their importing namespaces or owners are skipped.
			Component myComponent = getNearestComponent(element, monitor);
			if (myComponent == null)
			{
				continue;
			}

			// Nested duplicate ranges are already dropped here, so each range is counted once.
			Collection<SourceCodeRange> sourceCodeRanges = getOccurrences(element);
			for (SourceCodeRange range : sourceCodeRanges)
			{
				if (monitor.isCanceled())
				{
					throw new OperationCanceledException();
				}

				Component otherComponent = getNearestComponent(range.getElement(), monitor);
				if (otherComponent == null)
				{
					continue;
				}

				// Only references between two different components become usages.
				if (!isExternalReference(myComponent, otherComponent))
				{
					continue;
				}

				link(element, range, myComponent, otherComponent, helper);
			}
			monitor.worked(1);
		}

		return Status.OK_STATUS;
	}

	/**
	 * Drops every range that lies within the last kept range of the same file, comparing `IFile`
	 * by identity. Only the previous kept range is checked, so this relies on the order returned
	 * by `ReverseEngineeringApi`. Example: [10,50], then [20,30] is removed, then [40,60] is kept,
	 * since its end is beyond 50. The collection from the API is changed in place.
	 */
	private Collection<SourceCodeRange> getOccurrences(Element element)
	{
		Collection<SourceCodeRange> occurrences = ReverseEngineeringApi.INSTANCE.getOccurrences(element);

		SourceCodeRange lastRange = null;
		Iterator<SourceCodeRange> iterator = occurrences.iterator();
		while (iterator.hasNext())
		{
			SourceCodeRange currentRange = iterator.next();
			IFile currentFile = currentRange.getFile();

			if (lastRange != null //
					&& lastRange.getFile() == currentFile //
					&& currentRange.getStart() >= lastRange.getStart() //
					&& currentRange.getEnd() <= lastRange.getEnd() //
			)
			{
				iterator.remove();
				continue;
			}
			lastRange = currentRange;
		}

		return occurrences;
	}

	private void link(Element element, SourceCodeRange range, Component myComponent, Component otherComponent,
			ReflectionHelper helper)
	{
		// The usage goes from `otherComponent` (the client) to `myComponent` (the supplier), and
		// an existing stereotyped usage is reused.
		Usage usage = getExistingUsage(otherComponent, myComponent, helper);
		if (usage == null)
		{
			usage = otherComponent.createUsage(myComponent);
			usage.applyStereotype(helper.usageCount);
		}

		EObject stereotypeApplication = usage.getStereotypeApplication(helper.usageCount);

		// A non-Integer value or the unset marker becomes 0, so the first link after a reset
		// stores 1.
		int count = 0;
		Object countObject = stereotypeApplication.eGet(helper.usageCount_count);
		if (countObject instanceof Integer)
		{
			count = (Integer) countObject;
			if (count == USAGE_COUNT_UNSET)
			{
				count = 0;
			}
		}

		++count;
		stereotypeApplication.eSet(helper.usageCount_count, count);

		Element qualifier = accessQualifier(element);

		EObject couplingQualifier = getOrCreateQualifier(qualifier, stereotypeApplication, helper);

		// Read after `getOrCreateQualifier`, so it already counts a qualifier created just now.
		int coupling = (Integer) stereotypeApplication.eGet(helper.usageCount_coupling);
		// Example: coupling 2, count 5, ID X gives "2 Classifier(s) having 5 Occurrence(s) [#X]";
		// the name is rewritten on every link.
		String message = "%s %s(s) having %s Occurrence(s) [#%s]";
		String uuid = getUUID(usage);
		message = String.format(message, coupling, "Classifier", count, uuid);
		usage.setName(message);

		EObject occurrence = helper.eFactoryInstance.create(helper.occurrence);
		// Location is the workspace-relative full path of the range's file.
		occurrence.eSet(helper.occurrence_location, range.getFile().getFullPath().toString());
		occurrence.eSet(helper.occurrence_start, range.getStart());
		occurrence.eSet(helper.occurrence_end, range.getEnd());
		occurrence.eSet(helper.occurrence_sourceElement, element);
		occurrence.eSet(helper.occurrence_targetElement, range.getElement());

		@SuppressWarnings("unchecked")
		EList<EObject> occurrences = (EList<EObject>) couplingQualifier.eGet(helper.couplingQualifier_occurrences);
		occurrences.add(occurrence);
	}

	/**
	 * Example: an element owned by a class returns that class. If no owner up the chain is a
	 * `Classifier`, the walk reaches null and the element itself is returned.
	 */
	private Element accessQualifier(Element element)
	{
		if (qualifyToNextClassifier)
		{
			// walk up the containment to the nearest classifier, falling back to the element itself
			Element qualifier = element;
			while (!(qualifier instanceof Classifier))
			{
				if (qualifier == null)
				{
					return element;
				}
				qualifier = qualifier.getOwner();
			}
			return qualifier;
		}
		else
		{
			return element;
		}
	}

	/**
	 * Returns the XMI ID the element has in its resource, or null when the nearest package is a
	 * proxy. Throws when the resource is not an `XMLResource` or gives no ID.
	 */
	private static String getUUID(Element element)
	{
		org.eclipse.uml2.uml.Package nearestPackage = element.getNearestPackage();
		if (nearestPackage.eIsProxy())
		{
			return null;
		}
		Resource eResource = nearestPackage.eResource();
		if (eResource instanceof XMLResource)
		{
			XMLResource xmlResource = (XMLResource) eResource;
			String id = xmlResource.getID(element);
			if (id != null)
			{
				return id;
			}
		}
		throw new IllegalStateException("There is no UUID available for given element '" + element + "'");
	}

	/**
	 * Finds the qualifier record whose `qualifier` is the same object. Only a newly created record
	 * raises `coupling`, so `coupling` equals the number of distinct qualifiers since the reset.
	 */
	private EObject getOrCreateQualifier(Element qualifier, EObject stereotypeApplication, ReflectionHelper helper)
	{
		@SuppressWarnings("unchecked")
		EList<EObject> couplingQualifiers = (EList<EObject>) stereotypeApplication.eGet(helper.usageCount_couplingQualifiers);
		for (EObject couplingQualifier : couplingQualifiers)
		{
			Object eGet = couplingQualifier.eGet(helper.couplingQualifier_qualifier);
			if (eGet == qualifier)
			{
				return couplingQualifier;
			}
		}

		EObject newCouplingQualifier = helper.eFactoryInstance.create(helper.couplingQualifier);
		newCouplingQualifier.eSet(helper.couplingQualifier_qualifier, qualifier);
		couplingQualifiers.add(newCouplingQualifier);

		int coupling = (Integer) stereotypeApplication.eGet(helper.usageCount_coupling);
		stereotypeApplication.eSet(helper.usageCount_coupling, ++coupling);

		return newCouplingQualifier;
	}

	/**
	 * Only `Usage` client dependencies of `source` that target `target` and carry `UsageCount`
	 * count; a plain usage between the same components is ignored, so `link` creates a new one
	 * beside it.
	 */
	private Usage getExistingUsage(Namespace source, Namespace target, ReflectionHelper helper)
	{
		EList<Dependency> dependencies = source.getClientDependencies();
		for (Dependency dependency : dependencies)
		{
			if (dependency instanceof Usage)
			{
				Usage usage = (Usage) dependency;
				if (usage.getTargets().contains(target))
				{
					if (usage.isStereotypeApplied(helper.usageCount))
					{

						return usage;
					}
				}
			}
		}

		return null;
	}

	private boolean isExternalReference(Namespace namespace, Namespace otherNamespace)
	{
		// Identity comparison of the two components.
		if (namespace != otherNamespace)
		{
			return true;
		}

		return false;
	}

	/**
	 * Walks upward recursively: a `Component` is returned as is; otherwise the first importing
	 * namespace reported by `OccurrencesUtil` is preferred over the owner; the model root without
	 * imports gives null. Cancellation is checked on each step.
	 */
	private Component getNearestComponent(Element element, SubMonitor monitor)
	{
		if (element == null)
		{
			return null;
		}

		if (monitor.isCanceled())
		{
			throw new OperationCanceledException();
		}

		if (element instanceof Component)
		{
			return (Component) element;
		}

		Collection<Namespace> importingNamespaces = OccurrencesUtil.getImportingNamespaces(element);
		if (!importingNamespaces.isEmpty())
		{
			return getNearestComponent(importingNamespaces.iterator().next(), monitor);
		}

		if (element.getOwner() != null)
		{
			return getNearestComponent(element.getOwner(), monitor);
		}

		return null;
	}
}

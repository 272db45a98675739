/*
 * Holds the rows of a metrics table: a fixed set of metric items grouped under three categories.
 * Their values are recomputed from a list of counted elements and then reported to registered
 * listeners. initializeTableModel must run first. It builds the categories, then the items, each
 * of which registers itself with its category, then the ordered item set that updateTableModel
 * walks. updateTableModel zeroes every item, sums the per-element counts into items and local
 * totals, derives ratios and averages from those totals through NumbersCalculator, and finally
 * calls each listener. Callers read the results through the item and category sets, which keep
 * insertion order.
 */
package com.velmetia.architecturereview.metrics.model.ui;

import com.velmetia.architecturereview.metrics.model.count.ElementMapper;
import com.velmetia.architecturereview.metrics.util.NumbersCalculator;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.SubMonitor;

/*
	
	Is responsible to change its items metric value and offer as well adding a listener
	
	after every update the listeners are notified, even if the 
	values are the same as before
*/

public class TableModel
{
	/**
	 * A plain list, so a listener added twice is notified twice, and removal drops only its first
	 * occurrence.
	 */
	private List<TableModelChangedListener> tableModelChangedListeners = new ArrayList<>();
	
	/**
	 * Created in initializeTableModelCategories and handed to each item's constructor, so they
	 * must exist before any item is built.
	 */
	private TableModelCategorie numbersCategorie, couplingsCategorie, inheritanceCategorie;
	
	/**
	 * Count items, filled by summing each element's counts in updateTableModel.
	 */
	private TableModelItem methodItem, packageItem, interfaceItem, abstractMethodsItem, classesItem, fieldsItem, componentItem;
	/**
	 * Derived after the loop from the summed abstract-type and all-type totals.
	 */
	private TableModelItem abstractnessItem;
	/**
	 * Ratios and per-operation values, computed after the loop from the collected totals and value
	 * lists.
	 */
	private TableModelItem relationItem, couplingDispersionItem, changingClassesItem, localityOfAttributeAccessItem;
	/**
	 * Afferent and efferent couplings are plain sums; instability and distance are derived from
	 * those sums and from abstractness.
	 */
	private TableModelItem afferentCouplingsItem, efferentCouplingsItem, instabilityItem, distanceItem;
	/**
	 * Averages computed from value lists gathered across all elements.
	 */
	private TableModelItem averageNumberOfSubtypesItem, averageNumberOfSubAreasItem, averageNumberOfSupertypesItem, averageNumberOfSuperAreasItem;
	/**
	 * The bottleneck comes from the in-bound and out-bound totals; the interface item holds the
	 * raw summed count of accesses via interfaces.
	 */
	private TableModelItem structuralBottleneckItem, interfaceViolationItem;
	
	/**
	 * Built by addAllModelItems. Its insertion order is the order getAllModelItems yields, and
	 * updateTableModel needs it to be non-null.
	 */
	private Set<TableModelItem> allModelItems;
	/**
	 * Created lazily by getAllModelCategories.
	 */
	private Set<TableModelCategorie> allModelCategories;
	
	/**
	 * Leaves every field empty; initializeTableModel has to run before updateTableModel or before
	 * the item set is read.
	 */
	public TableModel() {
	}
	
	/**
	 * Order matters here: the item constructors need the category objects, and the item set needs
	 * all item fields to be assigned.
	 */
	public void initializeTableModel() {
		initializeTableModelCategories();
		initializeTableModelItems();
		addAllModelItems();
	}
	
	/**
	 * The set is not cleared. TableModelCategorie keeps identity equality, so each call adds three
	 * new category objects to it.
	 */
	private void initializeTableModelCategories() {
		numbersCategorie = new TableModelCategorie()
				   				.withCategorieName("Numbers")
				   				.withCategorieDescription("This Categorie contains numbers of all countable elements in your model e.g. classes or methods.");
		
		couplingsCategorie = new TableModelCategorie()
								 .withCategorieName("Couplings")
								 .withCategorieDescription("All metrics about couplings of your selection to the whole system and vice versa are stored here.");
		
		inheritanceCategorie = new TableModelCategorie()
				   				   .withCategorieName("Abstractness and Inheritance")
				   				   .withCategorieDescription("Inheritance Hierarchy is analysed in this categorie.");
		
		getAllModelCategories().add(numbersCategorie);
		getAllModelCategories().add(couplingsCategorie);
		getAllModelCategories().add(inheritanceCategorie);
	}

	/**
	 * Each constructor call registers the new item with its category, so children appear in the
	 * order built here. For example, the inheritance category lists abstractness, sub-areas,
	 * subtypes, super-areas, supertypes, then interface violation.
	 */
	private void initializeTableModelItems() {
		// The seven count items get no important-values text, so getImportantValuesDescription
		// returns null for them.
		methodItem = new TableModelItem(numbersCategorie)
						 .withMetricName(VisualizationConstantsProvider.methodItemName)
						 .withMetricDescr(VisualizationConstantsProvider.methodItemDescription)
						 .withMetricRange(VisualizationConstantsProvider.rangeFromZeroToN);
		
		packageItem = new TableModelItem(numbersCategorie)
						  .withMetricName(VisualizationConstantsProvider.packageItemName)
						  .withMetricDescr(VisualizationConstantsProvider.packageItemDescription)
						  .withMetricRange(VisualizationConstantsProvider.rangeFromZeroToN);
		interfaceItem = new TableModelItem(numbersCategorie)
				   			.withMetricName(VisualizationConstantsProvider.interfaceItemName)
				   			.withMetricDescr(VisualizationConstantsProvider.interfaceItemDescription)
				   			.withMetricRange(VisualizationConstantsProvider.rangeFromZeroToN);
		
		abstractMethodsItem = new TableModelItem(numbersCategorie)
									  .withMetricName(VisualizationConstantsProvider.abstractMethodsItemName)
									  .withMetricDescr(VisualizationConstantsProvider.abstractMethodsItemDescription)
									  .withMetricRange(VisualizationConstantsProvider.rangeFromZeroToN);
		
		classesItem = new TableModelItem(numbersCategorie)
						  .withMetricName(VisualizationConstantsProvider.classesItemName)
						  .withMetricDescr(VisualizationConstantsProvider.classesItemDescription)
						  .withMetricRange(VisualizationConstantsProvider.rangeFromZeroToN);
		
		fieldsItem = new TableModelItem(numbersCategorie)
						 .withMetricName(VisualizationConstantsProvider.fieldsItemName)
						 .withMetricDescr(VisualizationConstantsProvider.fieldsItemDescription)
						 .withMetricRange(VisualizationConstantsProvider.rangeFromZeroToN);
		
		componentItem = new TableModelItem(numbersCategorie)
							.withMetricName(VisualizationConstantsProvider.componentsItemName)
							.withMetricDescr(VisualizationConstantsProvider.componentsItemDescription)
							.withMetricRange(VisualizationConstantsProvider.rangeFromZeroToN);
		
		abstractnessItem = new TableModelItem(inheritanceCategorie)
							   .withMetricName(VisualizationConstantsProvider.abstractnessItemName)
							   .withMetricDescr(VisualizationConstantsProvider.abstractnessItemDescription)
							   .withMetricRange(VisualizationConstantsProvider.rangeFromZeroToOne)
							   .withImportantValuesDescription(VisualizationConstantsProvider.abstractnessItemValuesDescription);
		
		relationItem = new TableModelItem(couplingsCategorie)
						   .withMetricName(VisualizationConstantsProvider.relationItemName)
						   .withMetricDescr(VisualizationConstantsProvider.relationItemDescription)
						   .withMetricRange(VisualizationConstantsProvider.rangeFromZeroToOne)
						   .withImportantValuesDescription(VisualizationConstantsProvider.relationItemValuesDescription);
		
		couplingDispersionItem = new TableModelItem(couplingsCategorie)
									 .withMetricName(VisualizationConstantsProvider.couplingDispersionItemName)
									 .withMetricDescr(VisualizationConstantsProvider.couplingDispersionItemDescription)
									 .withMetricRange(VisualizationConstantsProvider.rangeFromZeroToOne)
									 .withImportantValuesDescription(VisualizationConstantsProvider.couplingDispersionItemValuesDescription);
		// This item's important-values text is given inline rather than taken from
		// VisualizationConstantsProvider.
		changingClassesItem = new TableModelItem(couplingsCategorie)
								  .withMetricName(VisualizationConstantsProvider.changingClassesItemName)
								  .withMetricDescr(VisualizationConstantsProvider.changingClassesItemDescription)
								  .withMetricRange(VisualizationConstantsProvider.rangeFromZeroToN)
								  .withImportantValuesDescription("0 means the methods inside the selection doesn't trigger elements outside the method.\n" +
								  		  						  "1 means all instructions the methods does trigger elements outside of it.");
		
		localityOfAttributeAccessItem = new TableModelItem(couplingsCategorie)
											.withMetricName(VisualizationConstantsProvider.localityOfAttributeAccessItemName)
											.withMetricDescr(VisualizationConstantsProvider.localityOfAttributeAccessItemDescription)
											.withMetricRange(VisualizationConstantsProvider.rangeFromZeroToOne)
											.withImportantValuesDescription(VisualizationConstantsProvider.localityOfAttributeAccessItemValuesDescription);
		
		afferentCouplingsItem = new TableModelItem(couplingsCategorie)
									.withMetricName(VisualizationConstantsProvider.afferentCouplingsItemName)
									.withMetricDescr(VisualizationConstantsProvider.afferentCouplingsItemDescription)
									.withMetricRange(VisualizationConstantsProvider.rangeFromZeroToN)
									.withImportantValuesDescription(VisualizationConstantsProvider.afferentCouplingsItemValuesDescription);
		
		efferentCouplingsItem = new TableModelItem(couplingsCategorie)
									.withMetricName(VisualizationConstantsProvider.efferentCouplingsItemName)
									.withMetricDescr(VisualizationConstantsProvider.efferentCouplingsItemDescription)
									.withMetricRange(VisualizationConstantsProvider.rangeFromZeroToN)
									.withImportantValuesDescription(VisualizationConstantsProvider.efferentCouplingsItemValuesDescription);
		
		instabilityItem = new TableModelItem(couplingsCategorie)
							  .withMetricName(VisualizationConstantsProvider.instabilityItemName)
							  .withMetricDescr(VisualizationConstantsProvider.instabilityItemDescription)
							  .withMetricRange(VisualizationConstantsProvider.rangeFromZeroToOne)
							  .withImportantValuesDescription(VisualizationConstantsProvider.instabilityItemValuesDescription);
		
		// The only item whose range runs from minus one to one.
		distanceItem = new TableModelItem(couplingsCategorie)
						   .withMetricName(VisualizationConstantsProvider.distanceItemName)
						   .withMetricDescr(VisualizationConstantsProvider.distanceItemDescription)
						   .withMetricRange(VisualizationConstantsProvider.rangeFromMinusOneToOne)
						   .withImportantValuesDescription(VisualizationConstantsProvider.distanceItemValuesDescription);
		
		averageNumberOfSubAreasItem = new TableModelItem(inheritanceCategorie)
				   						  .withMetricName(VisualizationConstantsProvider.averageNumberOfSubAreasItemName)
				   						  .withMetricDescr(VisualizationConstantsProvider.averageNumberOfSubAreasItemDescription)
				   						  .withMetricRange(VisualizationConstantsProvider.rangeFromZeroToN)
				   						  .withImportantValuesDescription(VisualizationConstantsProvider.averageNumberOfSubAreasItemValuesDescription);
		
		averageNumberOfSubtypesItem = new TableModelItem(inheritanceCategorie)
				   						  .withMetricName(VisualizationConstantsProvider.averageNumberOfSubtypesItemName)
				   						  .withMetricDescr(VisualizationConstantsProvider.averageNumberOfSubtypesItemDescription)
				   						  .withMetricRange(VisualizationConstantsProvider.rangeFromZeroToN)
				   						  .withImportantValuesDescription(VisualizationConstantsProvider.averageNumberOfSubtypesItemValuesDescription);
		
		// The description is a literal string here, not a provider constant.
		averageNumberOfSuperAreasItem = new TableModelItem(inheritanceCategorie)
				   							.withMetricName(VisualizationConstantsProvider.averageNumberOfSuperAreasItemName)
				   							.withMetricDescr("Average Depth of Supertypes")
				   							.withMetricRange(VisualizationConstantsProvider.rangeFromZeroToN)
				   							.withImportantValuesDescription(VisualizationConstantsProvider.averageNumberOfSuperAreasItemValuesDescription);
		
		averageNumberOfSupertypesItem = new TableModelItem(inheritanceCategorie)
				   							.withMetricName(VisualizationConstantsProvider.averageNumberOfSupertypesItemName)
				   							.withMetricDescr(VisualizationConstantsProvider.averageNumberOfSupertypesItemDescription)
				   							.withMetricRange(VisualizationConstantsProvider.rangeFromZeroToN)
				   							.withImportantValuesDescription(VisualizationConstantsProvider.averageNumberOfSupertypesItemValuesDescription);
		
		// Built under the couplings category, yet added to the item set after the inheritance
		// items.
		structuralBottleneckItem = new TableModelItem(couplingsCategorie)
				   					   .withMetricName(VisualizationConstantsProvider.structuralBottleneckItemName)
				   					   .withMetricDescr(VisualizationConstantsProvider.structuralBottleneckItemDescription)
				   					   .withMetricRange(VisualizationConstantsProvider.rangeFromZeroToN)
									   .withImportantValuesDescription(VisualizationConstantsProvider.structuralBottleneckItemValuesDescription);
		
		interfaceViolationItem = new TableModelItem(inheritanceCategorie)
				   					 .withMetricName(VisualizationConstantsProvider.interfaceViolationItemName)
				   					 .withMetricDescr(VisualizationConstantsProvider.interfaceViolationItemDescription)
				   					 .withMetricRange(VisualizationConstantsProvider.rangeFromZeroToN)
									 .withImportantValuesDescription(VisualizationConstantsProvider.interfaceViolationItemValuesDescription);
	}

	/**
	 * Replaces any previous set with a new LinkedHashSet. The add order here, not the construction
	 * order, fixes the row order, and each of the 22 item fields is added once.
	 */
	private void addAllModelItems()
	{
		allModelItems = new LinkedHashSet<>();
		
		allModelItems.add(methodItem);
		allModelItems.add(packageItem);
		allModelItems.add(interfaceItem);
		allModelItems.add(abstractMethodsItem);
		allModelItems.add(classesItem);
		allModelItems.add(fieldsItem);
		allModelItems.add(componentItem);
		
		allModelItems.add(abstractnessItem);
		
		/*
		 *  Coupling
		 */
		
		allModelItems.add(relationItem);
		allModelItems.add(couplingDispersionItem);
		allModelItems.add(changingClassesItem);
		allModelItems.add(localityOfAttributeAccessItem);
		
		allModelItems.add(afferentCouplingsItem);
		allModelItems.add(efferentCouplingsItem);
		allModelItems.add(instabilityItem);
		allModelItems.add(distanceItem);
		
		/*
		 * Inheritance
		 */
		
		allModelItems.add(averageNumberOfSubAreasItem);
		allModelItems.add(averageNumberOfSubtypesItem);
		allModelItems.add(averageNumberOfSuperAreasItem);
		allModelItems.add(averageNumberOfSupertypesItem);
		
		allModelItems.add(structuralBottleneckItem);
		allModelItems.add(interfaceViolationItem);
	}

	/**
	 * Recomputes every item value from the given elements. A null list throws on size(), and a
	 * model that was never initialized throws in the reset loop.
	 */
	public void updateTableModel(List<ElementMapper> modelElement, SubMonitor monitor)
	{
		// The monitor is treated as 100 ticks: 5 after setup and up to 90 spread over the
		// elements; the rest is never reported.
		final SubMonitor progress = SubMonitor.convert(monitor, 100);
		progress.setTaskName("updateTableModel");

		// Checked before the reset, so an empty list keeps the previously shown values and no
		// listener is notified.
		if (modelElement.size() == 0) {
			return;
		}
		
		// The reset is required because the count items accumulate through increaseMetricValue;
		// without it a second update would add onto the previous totals.
		for (TableModelItem item : allModelItems) {
			item.setMetricValue(0);
		}

		// Totals across all elements, kept in locals and passed to NumbersCalculator after the
		// loop instead of being stored in items.
		int numPublicMethods = 0;
		int numUsedPublicMethods = 0;
		int numOfInnerAttAccesses = 0;
		int numOfOuterAttAccesses = 0;
		int numOfInBounds = 0;
		int numOfOutBound = 0;

		int numOfAccessesViaInterface = 0;
		int numOfAllTypes = 0;
		int numOfAbstractTypes = 0;

		// Per-operation values are collected from every element, so the dispersion and average
		// results cover the whole list, not one element.
		List<Double> numOfCouplingDispersion = new LinkedList<>();
		List<Double> numOfChangingClasses = new LinkedList<>();

		List<Double> numOfSubAreas = new LinkedList<>();
		List<Double> numOfSubTypes = new LinkedList<>();
		List<Double> numOfSuperAreas = new LinkedList<>();
		List<Double> numOfSuperTypes = new LinkedList<>();
		
		progress.worked(5);
		
		for (ElementMapper currentModelElement : modelElement)
		{
			// direct assignments
			methodItem.increaseMetricValue(currentModelElement.getCount().getCountedMethods());
			// Each element's counts are added, never assigned, so after the loop these items hold
			// sums over the whole list.
			packageItem.increaseMetricValue(currentModelElement.getCount().getCountedPackages());
			interfaceItem.increaseMetricValue(currentModelElement.getCount().getCountedInterfaces());
			abstractMethodsItem.increaseMetricValue(currentModelElement.getCount().getCountedAbstractMethods());
			classesItem.increaseMetricValue(currentModelElement.getCount().getCountedClasses());
			fieldsItem.increaseMetricValue(currentModelElement.getCount().getCountedFields());
			componentItem.increaseMetricValue(currentModelElement.getCount().getCountedComponents());
			
			afferentCouplingsItem.increaseMetricValue(currentModelElement.getCount().getCountedAfferentCouplings());
			efferentCouplingsItem.increaseMetricValue(currentModelElement.getCount().getCountedEfferentCouplings());

			// mix values
			numOfAllTypes += currentModelElement.getCount().getCountedClasses() + currentModelElement.getCount().getCountedInterfaces();
			// Interfaces count both as types and as abstract types. For example, 8 classes with 2
			// abstract plus 2 interfaces give 4 abstract types out of 10.
			numOfAbstractTypes += currentModelElement.getCount().getCountedAbstractClasses() + currentModelElement.getCount().getCountedInterfaces();
			numOfInBounds += currentModelElement.getCount().getCountedInbounds();
			numOfOutBound += currentModelElement.getCount().getCountedOutbounds();

			numPublicMethods += currentModelElement.getCount().getCountedPublicMethods();
			numUsedPublicMethods += currentModelElement.getCount().getCountedUsedPublicMethods();

			numOfInnerAttAccesses += currentModelElement.getCount().getInnerAttributeAccesses();
			numOfOuterAttAccesses += currentModelElement.getCount().getOuterAttributeAccesses();

			numOfAccessesViaInterface += currentModelElement.getCount().getCountedAccessesViaInterfaces();
			
			// Collection attributes
			for (String currentOperation : currentModelElement.getCount().getOperationToHowManyCalled())
			{
				// Each entry must hold two space-separated numbers, and the second is the divisor.
				// A zero divisor adds 0 rather than Infinity or NaN: "3 4" adds 0.75, "5 0" adds
				// 0. Fewer than two tokens throw ArrayIndexOutOfBoundsException, and a non-numeric
				// token throws NumberFormatException.
				if (Double.parseDouble(currentOperation.split(" ")[1]) == 0)
				{
					numOfCouplingDispersion.add(0d);
				}
				else
				{
					numOfCouplingDispersion.add((Double.parseDouble(currentOperation.split(" ")[0])
							/ Double.parseDouble(currentOperation.split(" ")[1])));
				}
			}

			for (Integer currentOperation : currentModelElement.getCount().getOperationToHowManyCallers())
			{
				// The comparison unboxes the entry, so a null entry throws; every non-null count,
				// zero included, is stored as the same number as a double.
				if (currentOperation == 0) {
					numOfChangingClasses.add(0d);
				}
				else
				{
					numOfChangingClasses.add(currentOperation.doubleValue());
				}
			}

			// Lists are appended whole, duplicates kept, so the lists passed to the average
			// calculations hold every entry from every element.
			numOfSubAreas.addAll(currentModelElement.getCount().getNrOfSubTypeAreas());
			numOfSubTypes.addAll(currentModelElement.getCount().getNrOfSubTypes());
			numOfSuperAreas.addAll(currentModelElement.getCount().getNrOfSuperTypeAreas());
			numOfSuperTypes.addAll(currentModelElement.getCount().getNrOfSuperTypes());

			// Cancelling returns before the calculations and the listener loop. The items then
			// keep the zeroes and partial sums made so far, and no listener is told.
			if (progress.isCanceled())
			{
				return;
			}
			
			// Integer division: 3 elements report 30 ticks each, but more than 90 elements report
			// 0 per element.
			progress.worked(90 / modelElement.size());
		}
		
		// calculations
		abstractnessItem.setMetricValue(NumbersCalculator.calcAbstractness(numOfAbstractTypes, numOfAllTypes));

		// Uses the loop totals of used public methods against all public methods.
		relationItem.setMetricValue(NumbersCalculator.calcRelation(numUsedPublicMethods, numPublicMethods));

		couplingDispersionItem.setMetricValue(NumbersCalculator.calcCouplingDispersion(numOfCouplingDispersion));

		// The caller counts go through the same calculator method as coupling dispersion.
		changingClassesItem.setMetricValue(NumbersCalculator.calcCouplingDispersion(numOfChangingClasses));

		// Inner and outer attribute accesses are summed over all elements before this single call.
		localityOfAttributeAccessItem.setMetricValue(NumbersCalculator.calcLocalityOfAttributeAcesses(numOfInnerAttAccesses, numOfOuterAttAccesses));

		averageNumberOfSubtypesItem.setMetricValue(NumbersCalculator.calcAverageNumberOfSubTypes(numOfSubTypes));

		averageNumberOfSubAreasItem.setMetricValue(NumbersCalculator.calcAverageNumberOfSubAreas(numOfSubAreas));

		averageNumberOfSupertypesItem.setMetricValue(NumbersCalculator.calcAverageNumberOfSuperTypes(numOfSuperTypes));

		averageNumberOfSuperAreasItem.setMetricValue(NumbersCalculator.calcAverageNumberOfSuperAreas(numOfSuperAreas));

		// Reads the afferent and efferent sums back from their items, so this must run after the
		// loop has finished filling them.
		instabilityItem.setMetricValue(NumbersCalculator.calcInstability(efferentCouplingsItem.getMetricValue(), afferentCouplingsItem.getMetricValue()));

		// Must stay after both abstractness and instability are set, because it reads their stored
		// values; moved earlier, it would read the zeroes left by the reset.
		distanceItem.setMetricValue(NumbersCalculator.calcDistance(abstractnessItem.getMetricValue(), instabilityItem.getMetricValue()));

		// Takes the number of classes in the selection only from the first element's model; the
		// list is non-empty here because of the early return.
		structuralBottleneckItem.setMetricValue(NumbersCalculator.calcStructuralBottleneck(numOfInBounds, numOfOutBound, modelElement.get(0).getModel().getNumberOfClassesInSelection()));

		// Stored as the raw sum, with no calculator step.
		interfaceViolationItem.setMetricValue(numOfAccessesViaInterface);
		
		// Listeners run on the calling thread after all values are set. A listener that adds or
		// removes listeners inside this loop makes the ArrayList iterator throw
		// ConcurrentModificationException.
		for (TableModelChangedListener listener : tableModelChangedListeners) {
			listener.tableModelChanged();
		}
	}

	/**
	 * Returns the field itself, not a copy, and it is null until initializeTableModel runs.
	 */
	public Set<TableModelItem> getAllModelItems() {
		return allModelItems;
	}
	
	/**
	 * A replaced set changes which items the reset loop zeroes, but the calculations still write
	 * to the item fields directly.
	 */
	public void setAllModelItems(Set<TableModelItem> allModelItems) {
		this.allModelItems = allModelItems;
	}
	
	/**
	 * Creates the set on first use so initializeTableModelCategories can add to it without a
	 * separate setup step.
	 */
	public Set<TableModelCategorie> getAllModelCategories() {
		if (allModelCategories == null) {
			allModelCategories = new LinkedHashSet<>();
		}
		
		return allModelCategories;
	}
	
	public void setAllModelCategories(Set<TableModelCategorie> allModelCategories) {
		this.allModelCategories = allModelCategories;
	}
	
	public void addTableModelChangedListener(TableModelChangedListener listener) {
		tableModelChangedListeners.add(listener);
	}
	
	/**
	 * Removes only the first matching entry, compared with equals.
	 */
	public void removeTableModelChangedListener(TableModelChangedListener listener) {
		tableModelChangedListeners.remove(listener);
	}
}

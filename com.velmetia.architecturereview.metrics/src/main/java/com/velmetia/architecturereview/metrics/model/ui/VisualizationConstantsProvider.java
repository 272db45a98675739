/*
 * Holds fixed display text for the metrics as public static final strings: three labels for value
 * ranges, a short name for each counted item and each metric, a one-sentence description of each,
 * and for the fifteen metrics from abstractness on, a text saying what their values mean. Nothing
 * is computed here. The texts for one metric share a prefix, such as instability, which ties its
 * name, description and value text together. Several value texts use a newline to put each case on
 * its own line.
 */
package com.velmetia.architecturereview.metrics.model.ui;

public class VisualizationConstantsProvider {

	/**
	 * Labels for the scale a metric's value can fall on; which metric uses which label is not set
	 * here.
	 */
	public static final String rangeFromZeroToN="0 .. n";
	/**
	 * Fits ratios from NumbersCalculator whose numerator is part of the denominator, e.g.
	 * abstractness with 2 abstract types out of 8 gives 0.25.
	 */
	public static final String rangeFromZeroToOne="0 .. 1";
	/**
	 * Fits distance: with abstractness and instability each in 0..1, calcDistance returns A + I -
	 * 1, which lies between -1 and 1.
	 */
	public static final String rangeFromMinusOneToOne="-1 .. 1";

	/**
	 * Names of plain counts; unlike the metrics further down, these get a description but no value
	 * text.
	 */
	public static final String methodItemName="Methods";
	public static final String packageItemName="Packages";
	public static final String interfaceItemName="Interfaces";
	public static final String abstractMethodsItemName="Abstract Methods";
	public static final String classesItemName="Classes";
	public static final String fieldsItemName="Fields";
	public static final String componentsItemName="Components";

	/**
	 * Names of derived metrics; each has a matching ItemDescription and ItemValuesDescription
	 * constant under the same prefix.
	 */
	public static final String abstractnessItemName="Abstractness";
	public static final String relationItemName="Relation";
	public static final String couplingDispersionItemName="Coupling Dispersion";
	public static final String changingClassesItemName="Changing Classes";
	public static final String localityOfAttributeAccessItemName="Locality of Attribute Accesses";
	public static final String afferentCouplingsItemName="Afferent Coupling";
	public static final String efferentCouplingsItemName="Efferent Coupling";
	public static final String instabilityItemName="Instability";
	public static final String distanceItemName="Distance";
	/**
	 * The SubAreas and SuperAreas constants name depths, and the Subtypes and Supertypes constants
	 * name counts; the value texts pair each depth with its count to tell a wide hierarchy from a
	 * deep or high one.
	 */
	public static final String averageNumberOfSubAreasItemName="Average Depth of Subtypes";
	public static final String averageNumberOfSubtypesItemName="Average Number of Subtypes";
	public static final String averageNumberOfSuperAreasItemName="Average Depth of Supertypes";
	public static final String averageNumberOfSupertypesItemName="Average Number of Supertypes";
	public static final String structuralBottleneckItemName="Structural Bottleneck";
	public static final String interfaceViolationItemName="Interface Violation";

	/**
	 * One-sentence descriptions of the counts, in the same order as their names.
	 */
	public static final String methodItemDescription="Counts the number of Methods";
	public static final String packageItemDescription="Counts the number of Packages";
	public static final String interfaceItemDescription="Counts the number of Interfaces";
	public static final String abstractMethodsItemDescription="Counts the number of abstract Methods";
	public static final String classesItemDescription="Counts the number of Classes";
	public static final String fieldsItemDescription="Counts the number of Fields";
	public static final String componentsItemDescription="Counts the number of Components";

	/**
	 * calcAbstractness in NumbersCalculator returns 0 when there are no types at all, so an empty
	 * selection reads as not abstract.
	 */
	public static final String abstractnessItemDescription="This is the ratio of the number of abstract types (abstract classes and interfaces) in the target elements to the total number of types in the target elements.";
	/**
	 * calcRelation divides used by all public methods, e.g. 3 of 4 gives 0.75; with no public
	 * methods at all its shared helper returns 1.
	 */
	public static final String relationItemDescription="[used public methods]/[all public methods]";
	/**
	 * NumbersCalculator.calcCouplingDispersion averages a list of per-method numbers; an empty
	 * list gives 0.
	 */
	public static final String couplingDispersionItemDescription="Number of classes a method triggers / all of the instructions a method does";
	public static final String changingClassesItemDescription="The average amount of classes that has to be changed if a method in the selection gets changed.";
	/**
	 * calcLocalityOfAttributeAcesses divides inner accesses by inner plus outer, e.g. 2 inner and
	 * 6 outer give 2/8 = 0.25.
	 */
	public static final String localityOfAttributeAccessItemDescription="The relation of attribute accesses in the selection to the total number of accesses in the parent scope, e.g. method to class or class to package.";
	public static final String afferentCouplingsItemDescription="This is the number of types outside the target elements that depend on types inside the target elements.";
	public static final String efferentCouplingsItemDescription="This is the number of types inside the target elements that depend on types outside the target elements.";
	/**
	 * In calcInstability, 3 efferent and 1 afferent couplings give 3/(1+3) = 0.75; when both are
	 * 0, the helper returns 1 rather than dividing.
	 */
	public static final String instabilityItemDescription="This is the amount of instability within the target elements. The instability is computed by [Efferent Couplings] / ([Afferent Couplings] + [Efferent Couplings]).";
	/**
	 * calcDistance rounds each input to two decimals before adding them, e.g. abstractness 0.5 and
	 * instability 0.25 give 0.5 + 0.25 - 1 = -0.25.
	 */
	public static final String distanceItemDescription="This is the normalized distance of the target elements from the main sequence. The normalized distance is computed by [Abstractness] + [Instability] - 1.";
	public static final String averageNumberOfSubAreasItemDescription="Calculates the average of how many subareas the elements in the selected element have.";
	public static final String averageNumberOfSubtypesItemDescription="Calculates the average of how many subtypes the elements in the selected element have.";
	public static final String averageNumberOfSuperAreasItemDescription="Calculates the average of how many superareas the elements in the selected element have.";
	public static final String averageNumberOfSupertypesItemDescription="Calculates the average of how many supertypes the elements in the selected element have.";
	/**
	 * calcStructuralBottleneck divides inbounds plus outbounds by the class count, e.g. (3 + 5) /
	 * 4 = 2.0, so values above 1 occur; with no classes but some bounds it gives 0.
	 */
	public static final String structuralBottleneckItemDescription="Counts all In- and OutBounds of a selection and divides them by the total number of classes. Should detect functionality bottlenecks.";
	public static final String interfaceViolationItemDescription="Counts the number of Interface Violations from the selection to the whole system. A violation means that a class that implements an interface and the interface it implements are both called.";

	/**
	 * Value texts, one per derived metric, in the same order as the names.
	 */
	public static final String abstractnessItemValuesDescription="0 means there are no abstract types within the selection.\n1 means all types inside the selection are abstract.";
	public static final String relationItemValuesDescription="0 means all public methods are not used.\n1 means all public methods are used.";
	public static final String couplingDispersionItemValuesDescription="0 means the methods inside the selection doesn't trigger elements outside the method.\n1 means all instructions the methods does trigger elements outside of it.";
	public static final String changingClassesItemValuesDescription="0 means there are no classes that depend on the methods inside the selection. High values mean there are many classes to change if the methods are changed.";
	public static final String localityOfAttributeAccessItemValuesDescription="0 means there are no attribute accesses within the selection.\n1 means all accesses come from the selection, e.g. the selected method made all accesses of the class.";
	/**
	 * Afferent and efferent values are plain type counts, not ratios, so their texts speak of 1 ..
	 * n.
	 */
	public static final String afferentCouplingsItemValuesDescription="0 means you selected the biggest scope, so there is no type outside that use it OR the selected elements are not triggered by elements outside.\n1 .. n is the total number of types using the selection.";
	public static final String efferentCouplingsItemValuesDescription="0 means you selected the biggest scope, so there is no type outside that is used OR the selected elements are not triggering elements outside. \n1 .. n represents the total number of types the selection uses.";
	public static final String instabilityItemValuesDescription="0 means the selection is very stable, because there are no couplings from the selection to elements outside.\n1 means the selection is very unstable, because all couplings are efferent. So the selected elements are very dependant of elements outside.";
	/**
	 * The three cases match the ends and middle of the -1 .. 1 range that A + I - 1 can reach.
	 */
	public static final String distanceItemValuesDescription="-1 means the selection is not abstract and not unstable. So this part of the architecture does not cover ways through the rest of the architecture. It is very independant.\n0 means the selection covers a decent way through the architecture.\n1 means the selection covers a long way through the architecture, because it is dependant of other components and abstract.";
	public static final String averageNumberOfSubAreasItemValuesDescription="A high value means the hierarchy downwards the selection is very deep.";
	public static final String averageNumberOfSubtypesItemValuesDescription="A high value means there are many elements downwards the inheritance hierarchy. Combine it with the depth of subtypes number to find out whether it is wide or deep.";
	public static final String averageNumberOfSuperAreasItemValuesDescription="A high value means the hierarchy upwards the selection is very high. Default is 1, because everything is inherited from Object.";
	public static final String averageNumberOfSupertypesItemValuesDescription="A high value means there are many elements upwards the inheritance hierarchy. Combine it with the depth of supertypes number to find out whether it is wide or high. Default is 1, because everything is inherited from Object.";
	public static final String structuralBottleneckItemValuesDescription="0 means there are no bounds out of and into the selection, so the system is independant of it.\n1 .. n means the selection is strongly connected inside the architecture. A value < 1 means there are connections but they are not expressing deep concern.";
	public static final String interfaceViolationItemValuesDescription="0 means there is no violation happening.\nHigher values indicate an unnecessary increasement of coupling through violation.";

}

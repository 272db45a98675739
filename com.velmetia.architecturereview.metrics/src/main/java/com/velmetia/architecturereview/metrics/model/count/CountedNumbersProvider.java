/*
 * Accumulates the metric tallies of one scope. The integer counters start at zero and grow through
 * increment methods that the element handlers call. The double totals and coupling counts have no
 * increment method and change only through their setters. Each list getter creates an empty
 * LinkedList on first call and returns the stored list itself, so callers add to it in place.
 */
package com.velmetia.architecturereview.metrics.model.count;

import java.util.LinkedList;
import java.util.List;

public class CountedNumbersProvider {
	/**
	 * All counters use Java's zero default and only a setter call puts them back, so one instance
	 * keeps adding across every element it is given.
	 */
	private int countedComponents;
	private int countedPackages;
	private int countedMethods;
	private int countedClasses;
	private int countedInterfaces;
	private int countedFields;
	private int countedAbstractMethods;
	private int countedAbstractClasses;
	private int countedPublicMethods;
	private int countedUsedPublicMethods;
	/**
	 * Stored as doubles and written only by their setters, so whoever computes them supplies the
	 * whole value rather than a step.
	 */
	private double countedAccessesViaInterfaces;
	private double countedAccesses;
	/**
	 * Integer coupling totals with no increment method; they change only through
	 * setCountedAfferentCouplings and setCountedEfferentCouplings.
	 */
	private int countedAfferentCouplings;
	private int countedEfferentCouplings;
	/**
	 * Like the access totals, these default to 0.0 and are set only through their setters.
	 */
	private double countedInbounds;
	private double countedOutbounds;
	
	/**
	 * Each increment reads through the getter and writes through the setter; the plain int
	 * addition wraps to Integer.MIN_VALUE past Integer.MAX_VALUE.
	 */
	public void incrementUsedPublicMethods() {
		setCountedUsedPublicMethods(getCountedUsedPublicMethods()+1);
	}
	public void incrementComponents() {
		setCountedComponents(getCountedComponents()+1);		
	}
	public void incrementPackages() {
		setCountedPackages(getCountedPackages()+1);
	}
	public void incrementMethods() {
		setCountedMethods(getCountedMethods()+1);
	}
	public void incrementClasses(){
		setCountedClasses(getCountedClasses()+1);
	}
	public void incrementInterfaces(){
		setCountedInterfaces(getCountedInterfaces()+1);
	}
	public void incrementFields(){
		setCountedFields(getCountedFields()+1);
	}
	/**
	 * The operation handler calls this only after incrementMethods for the same operation, so on
	 * that path abstract methods stay at or below methods. For example, three operations, one
	 * flagged abstract and one a bodiless interface operation, give methods 3 and abstract methods
	 * 2.
	 */
	public void incrementAbstractMethods(){
		setCountedAbstractMethods(getCountedAbstractMethods()+1);
	}
	public void incrementPublicMethods(){
		setCountedPublicMethods(getCountedPublicMethods()+1);
	}

	/**
	 * The class handler calls this only after incrementClasses for the same abstract class, so fed
	 * that way this count stays at or below the class count.
	 */
	public void incrementAbstractClasses() {
		setCountedAbstractClasses(getCountedAbstractClasses() + 1);
	}
	public int getCountedMethods() {
		return countedMethods;
	}
	public int getCountedClasses() {
		return countedClasses;
	}
	public int getCountedFields() {
		return countedFields;
	}
	public int getCountedAbstractMethods() {
		return countedAbstractMethods;
	}
	public void setCountedMethods(int countedMethods) {
		this.countedMethods = countedMethods;
	}
	public void setCountedClasses(int countedClasses) {
		this.countedClasses = countedClasses;
	}
	public void setCountedFields(int countedFields) {
		this.countedFields = countedFields;
	}
	public void setCountedAbstractMethods(int countedAbstractMethods) {
		this.countedAbstractMethods = countedAbstractMethods;
	}
	public int getCountedPackages() {
		return countedPackages;
	}
	public void setCountedPackages(int countedPackages) {
		this.countedPackages = countedPackages;
	}
	public int getCountedInterfaces() {
		return countedInterfaces;
	}
	public void setCountedInterfaces(int countedInterfaces) {
		this.countedInterfaces = countedInterfaces;
	}
	public int getCountedComponents() {
		return countedComponents;
	}
	public void setCountedComponents(int countedComponents) {
		this.countedComponents = countedComponents;
	}
	public int getCountedPublicMethods() {
		return countedPublicMethods;
	}
	public void setCountedPublicMethods(int countedPublicMethods) {
		this.countedPublicMethods = countedPublicMethods;
	}
	public int getCountedUsedPublicMethods() {
		return countedUsedPublicMethods;
	}
	public void setCountedUsedPublicMethods(int countedUsedPublicMethods) {
		this.countedUsedPublicMethods = countedUsedPublicMethods;
	}
	private List<Integer> operationToHowManyCallers;
	private List<String> operationToHowManyCalled;
	/**
	 * Lazy creation means this never returns null, even after a null was passed to the setter; the
	 * list returned is the field itself, so additions stay in this counter.
	 */
	public List<Integer> getOperationToHowManyCallers() {
		if(operationToHowManyCallers == null) {
			operationToHowManyCallers = new LinkedList<Integer>();
		}
		return operationToHowManyCallers;
	}
	/**
	 * Stores the given list without copying, so later changes by the caller show through the
	 * getter.
	 */
	public void setOperationToHowManyCallers(List<Integer> operationToHowManyCallers) {
		this.operationToHowManyCallers = operationToHowManyCallers;
	}
	public List<String> getOperationToHowManyCalled() {
		if(operationToHowManyCalled == null) {
			operationToHowManyCalled = new LinkedList<String>();
		}
		return operationToHowManyCalled;
	}
	public void setOperationToHowManyCalled(List<String> operationToHowManyCalled) {
		this.operationToHowManyCalled = operationToHowManyCalled;
	}
	/**
	 * Attribute-access totals kept as doubles, 0.0 until set; no increment method exists for them.
	 */
	private double outerAttributeAccesses;
	private double innerAttributeAccesses;
	public double getOuterAttributeAccesses() {
		return outerAttributeAccesses;
	}
	public void setOuterAttributeAccesses(double outerAttributeAccesses) {
		this.outerAttributeAccesses = outerAttributeAccesses;
	}
	public double getInnerAttributeAccesses() {
		return innerAttributeAccesses;
	}
	public void setInnerAttributeAccesses(double innerAttributeAccesses) {
		this.innerAttributeAccesses = innerAttributeAccesses;
	}
	public int getCountedAfferentCouplings() {
		return countedAfferentCouplings;
	}
	public void setCountedAfferentCouplings(
			int countedAfferentCouplings) {
		this.countedAfferentCouplings = countedAfferentCouplings;
	}
	/**
	 * Each of these four lists is created by its getter on first request, so the getters return an
	 * empty list rather than null before any write.
	 */
	private List<Double> nrOfSubTypes;
	private List<Double> nrOfSubTypeAreas;
	private List<Double> nrOfSuperTypes;
	private List<Double> nrOfSuperTypeAreas;
	
	public List<Double> getNrOfSubTypes() {
		if(nrOfSubTypes == null) {
			nrOfSubTypes = new LinkedList<Double>();
		}
		return nrOfSubTypes;
	}
	public void setNrOfSubTypes(List<Double> nrOfSubTypes) {
		this.nrOfSubTypes = nrOfSubTypes;
	}
	public List<Double> getNrOfSubTypeAreas() {
		if(nrOfSubTypeAreas == null) {
			nrOfSubTypeAreas = new LinkedList<Double>();
		}
		return nrOfSubTypeAreas;
	}
	public void setNrOfSubTypeAreas(List<Double> nrOfSubTypeAreas) {
		this.nrOfSubTypeAreas = nrOfSubTypeAreas;
	}
	public List<Double> getNrOfSuperTypes() {
		if(nrOfSuperTypes == null) {
			nrOfSuperTypes = new LinkedList<Double>();
		}
		return nrOfSuperTypes;
	}
	public void setNrOfSuperTypes(List<Double> nrOfSuperTypes) {
		this.nrOfSuperTypes = nrOfSuperTypes;
	}
	public List<Double> getNrOfSuperTypeAreas() {
		if(nrOfSuperTypeAreas == null) {
			nrOfSuperTypeAreas = new LinkedList<Double>();
		}
		return nrOfSuperTypeAreas;
	}
	public void setNrOfSuperTypeAreas(List<Double> nrOfSuperTypeAreas) {
		this.nrOfSuperTypeAreas = nrOfSuperTypeAreas;
	}
	public int getCountedEfferentCouplings() {
		return countedEfferentCouplings;
	}
	public void setCountedEfferentCouplings(int countedEfferentCouplings) {
		this.countedEfferentCouplings = countedEfferentCouplings;
	}
	public double getCountedOutbounds() {
		return countedOutbounds;
	}
	public void setCountedOutbounds(double countedOutbounds) {
		this.countedOutbounds = countedOutbounds;
	}
	public double getCountedInbounds() {
		return countedInbounds;
	}
	public void setCountedInbounds(double countedInbounds) {
		this.countedInbounds = countedInbounds;
	}
	public double getCountedAccessesViaInterfaces() {
		return countedAccessesViaInterfaces;
	}
	public void setCountedAccessesViaInterfaces(double countedAccessesViaInterfaces) {
		this.countedAccessesViaInterfaces = countedAccessesViaInterfaces;
	}
	public double getCountedAccesses() {
		return countedAccesses;
	}
	public void setCountedAccesses(double countedAccesses) {
		this.countedAccesses = countedAccesses;
	}
	
	/**
	 * Starts with the inherited hash so separate counters can be told apart in logs, then prints
	 * only six counters. For example, counts 2, 5, 4, 1, 9 and 3 print "abstract methods -> 2.
	 * classes -> 5. fields -> 4. interfaces -> 1. methods -> 9. packages -> 3." after the hash.
	 * Components, abstract classes, couplings and the lists are left out.
	 */
	@Override
	public String toString() {
		StringBuilder ret = new StringBuilder();
		ret.append("Count: ");
		ret.append(hashCode());
		ret.append(" values: ");
		ret.append("abstract methods -> ");
		ret.append(getCountedAbstractMethods());
		ret.append(". ");
		ret.append("classes -> ");
		ret.append(getCountedClasses());
		ret.append(". ");
		ret.append("fields -> ");
		ret.append(getCountedFields());
		ret.append(". ");
		ret.append("interfaces -> ");
		ret.append(getCountedInterfaces());
		ret.append(". ");
		ret.append("methods -> ");
		ret.append(getCountedMethods());
		ret.append(". ");
		ret.append("packages -> ");
		ret.append(getCountedPackages());
		ret.append(".");
		return ret.toString();
	}
	/**
	 * @param countedAbstractClasses the countedAbstractClasses to set
	 */
	public void setCountedAbstractClasses(int countedAbstractClasses) {
		this.countedAbstractClasses = countedAbstractClasses;
	}
	/**
	 * @return the countedAbstractClasses
	 */
	public int getCountedAbstractClasses() {
		return countedAbstractClasses;
	}
}

package com.velmetia.architecturereview.metrics.util;

import java.util.List;

public class NumbersCalculator {


	/**
	 * Calculates the inputs with given rules and prevents division by zero.
	 * @param numerator
	 * @param denominator
	 * @return numerator / denominator, 1 if both are zero, 0 if only the denominator is zero.
	 */
	private static double calcRelationOfInputs(double numerator,double denominator){
		if(denominator == 0 && numerator == 0){
			return 1;
		}else	if(denominator == 0 && numerator != 0){
			return 0;
		}else{
			return (numerator) / (denominator);
		}
		
	}
	
	/**
	 * Adds all Double values that are given by a list together and returns them divided by their length.
	 * @param values A List of Double
	 * @return the average of all values in the list.
	 */
	private static double calcAverage(List<Double> values){
		double result =0;
		for(Double currentValue:values){
			result+=currentValue;
 		}
		// An empty list returns 0 instead of NaN.
		return (values.size()==0)?0:(result/values.size());
	}
	
	
 
	public static double calcAverageNumberOfSubTypes(List<Double> allNumOfSubtypes) {
		return calcAverage(allNumOfSubtypes);
	}
 

	public static double calcAverageNumberOfSubAreas(List<Double> allNumOfAreas) {
		return calcAverage(allNumOfAreas);
	}

	public static double calcAverageDepthOfInheritanceHierarchy(List<Double> allDepthValues) {
		return calcAverage(allDepthValues);
	}

	public static double calcAbstractness(double numOfAbstractTypes, double numOfAllTypes) {
		// Unlike calcRelationOfInputs, zero types gives 0 here rather than 1.
		return (numOfAllTypes==0?0:numOfAbstractTypes/numOfAllTypes);
	}

	public static double calcRelation(double numOfUsedPublicMethods, double numOfAllPublicMethods) {
		
		return calcRelationOfInputs(numOfUsedPublicMethods,numOfAllPublicMethods);
	}

	public static double calcCommentsRatio(double numOfComments, double numOfLOC) {
		return calcRelationOfInputs(numOfComments, numOfLOC);
	}

	public static double calcLocalityOfAttributeAcesses(double innerAttributeAccesses,
			double outerAttributeAcesses) {
		
		
		// The denominator is the total, so 3 inner and 1 outer access give 3/4 = 0.75.
		return calcRelationOfInputs(innerAttributeAccesses, innerAttributeAccesses+outerAttributeAcesses);
	}

	public static double calcStructuralBottleneck(double inbounds, double outbounds, double numOfClasses) {
		return calcRelationOfInputs((inbounds+outbounds),numOfClasses);
	}

	public static double calcInstability(double efferentCouplings,double afferentCouplings){
		return calcRelationOfInputs(efferentCouplings, afferentCouplings+efferentCouplings);
	}
	

	public static double calcDistance(double abstractness, double instability) {
		// Each input is rounded to two decimals before summing. For example, 0.456 and 0.5 give
		// 0.46 + 0.5 - 1 = -0.04.
		return Math.round(abstractness*100)/100.0d+Math.round(instability*100)/100.0d-1;
	}


	public static double calcCouplingDispersion(List<Double> couplingNumbers) {
		return calcAverage(couplingNumbers);
	}

	public static double calcAverageNumberOfSuperTypes(List<Double> numOfSuperTypes) {
		return calcAverage(numOfSuperTypes);
		
	}

 

	public static double calcAverageNumberOfSuperAreas(List<Double> numOfSuperAreas) {
		return calcAverage(numOfSuperAreas);
	}

}

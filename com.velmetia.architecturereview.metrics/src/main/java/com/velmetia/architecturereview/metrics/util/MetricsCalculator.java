/*
 * Runs the metric calculations over ElementMappers that have already been counted. Three methods
 * each hand one element to a new calculator and return. calcComplexMetrics works on the whole
 * selection: it first rebuilds static scope sets in MetricsCalculationUtil, uniting every mapper's
 * target scope and collecting outside elements from the owning Model. Only then does it run four
 * chained calculators in a fixed order over the same list. Progress is split into a scope share
 * and equal shares per calculator, and a cancel stops work between steps.
 */
package com.velmetia.architecturereview.metrics.util;

import com.velmetia.architecturereview.metrics.model.count.CountedNumbersProvider;
import com.velmetia.architecturereview.metrics.model.count.ElementMapper;
import com.velmetia.architecturereview.metrics.util.calculators.CouplingDispersionAndChangingClassesCalculator;
import com.velmetia.architecturereview.metrics.util.calculators.HierarchyCalculator;
import com.velmetia.architecturereview.metrics.util.calculators.MetricsCalculationUtil;
import com.velmetia.architecturereview.metrics.util.calculators.RelationCalculator;
import com.velmetia.architecturereview.metrics.util.calculators.chained.AfferentAndEfferentCouplingsCalculator;
import com.velmetia.architecturereview.metrics.util.calculators.chained.InAndOutBoundsCalculator;
import com.velmetia.architecturereview.metrics.util.calculators.chained.InterfaceViolationCalculator;
import com.velmetia.architecturereview.metrics.util.calculators.chained.LocalityOfAttributeAccessesCalculator;
import com.velmetia.architecturereview.metrics.util.calculators.chained.MetricCalculationInterface;
import com.velmetia.architecturereview.metrics.util.calculators.conditions.OtherScopeCondition;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.Operation;

public class MetricsCalculator {

	/**
	 * A LinkedHashSet keeps insertion order, so the calculators run in the order the constructor
	 * adds them.
	 */
	private Set<MetricCalculationInterface> metrics=new LinkedHashSet<MetricCalculationInterface>(); 
	public MetricsCalculator() {
		this.metrics.add(new AfferentAndEfferentCouplingsCalculator());
		this.metrics.add(new InAndOutBoundsCalculator());
		this.metrics.add(new InterfaceViolationCalculator());
		this.metrics.add(new LocalityOfAttributeAccessesCalculator());
	}

	/**
	 * A new calculator is made per call, so no state is carried between elements here; results go
	 * into the given CountedNumbersProvider.
	 */
	public void calcRelation(ElementMapper mapper,Operation methodP,CountedNumbersProvider count){
		new RelationCalculator().calcRelation(mapper, methodP, count);

	}
	
	public void calcHierarchies(ElementMapper mapper,Element currentClassOrInterface,CountedNumbersProvider count){
		new HierarchyCalculator().prepareNumbersForHierarchyCalculation(mapper, currentClassOrInterface,count);
	}
	
	public void calcCouplingDispersion(ElementMapper mapper, Operation method,CountedNumbersProvider count) {
		new CouplingDispersionAndChangingClassesCalculator().calcCouplingDispersion(mapper,  method,count);
	}


	
	/**
	 * Requires a non-empty list, since buildScopes reads the first mapper; ModelElementCreator
	 * calls it only when results has entries.
	 */
	public void calcComplexMetrics(List<ElementMapper> results,SubMonitor monitor){
		
		SubMonitor m=SubMonitor.convert(monitor, 100);
		m.setTaskName("calcComplexMetrics");
		if(m.isCanceled())return;
		
		// Fills the static scope sets before any calculator runs.
		buildScopes(results, m);
		m.worked(15);
		if(m.isCanceled())return;
		// Integer division: with four calculators each gets 85/4 = 21 units.
		int each=85/metrics.size();

		
		Iterator<MetricCalculationInterface> iterator=metrics.iterator();
		while(iterator.hasNext()){
			MetricCalculationInterface currentMetric=iterator.next();
			currentMetric.calc(results);
			m.worked(each);
			if(m.isCanceled())return;
		}
	}

	private void buildScopes(List<ElementMapper> results, SubMonitor m) {
		// These static sets are replaced on each run, so scopes from an earlier selection do not
		// carry over.
		MetricsCalculationUtil.targetScope=new LinkedHashSet<Element>();
		MetricsCalculationUtil.visited=new LinkedHashSet<Element>();
		
		// Target scopes were filled by ModelCounter, one set per selected root, and are merged
		// here into one set without duplicates.
		for(ElementMapper currentMapper:results){
			MetricsCalculationUtil.targetScope.addAll(currentMapper.getTargetScope());
		}
		
		// The Model is found from the first mapper only, so the whole selection is taken as lying
		// in that one model.
		Element em=results.get(0).getElement();
		Model model=findModel(em);
		m.worked(5);
		
		// Cleared before buildScope walks the model from its root with OtherScopeCondition.
		MetricsCalculationUtil.scopeOfOutSideElements = new LinkedHashSet<Element>();
		MetricsCalculationUtil.buildScope(model, new OtherScopeCondition());

		
	}
	
	/**
	 * Climbs owners until it reaches a Model; the element must lie inside one, as the loop has no
	 * other exit.
	 */
	private Model findModel(Element em){
		while(!(em  instanceof Model )){
			em=em.getOwner(); 
		}
	 
		return  (Model)em;
	}

}

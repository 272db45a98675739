/*
 * Counts UML packages: a matching element raises the package tally and is reported handled,
 * leaving any other element to the next handler by returning false.
 */
package com.velmetia.architecturereview.metrics.elementsChain;

import com.velmetia.architecturereview.metrics.model.count.CountedNumbersProvider;
import com.velmetia.architecturereview.metrics.model.count.ElementMapper;

import org.eclipse.uml2.uml.Element;

public class PackageHandler implements ElementHandlerInterface {
 
	@Override
	public boolean handleElement(CountedNumbersProvider count, Element element,
			ElementMapper mapper) {
		if(element instanceof org.eclipse.uml2.uml.Package){
			count.incrementPackages();
			return true;
		}
		return false;
	}

}

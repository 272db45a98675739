/*
 * Walks the owned-element tree of a mapper's root depth-first. It adds every element reached to
 * the mapper's target scope and offers each one to a fixed list of handlers until one accepts it.
 * An ElementImport child is followed to the element it imports, so the walk can leave the root's
 * subtree; a visited set stops repeat visits and cycles. Each node's progress share of 100000
 * gives 1000 to checking the node and splits 99000 evenly among its children.
 */
package com.velmetia.architecturereview.metrics.util;

import com.velmetia.architecturereview.metrics.elementsChain.ClassHandler;
import com.velmetia.architecturereview.metrics.elementsChain.ComponentHandler;
import com.velmetia.architecturereview.metrics.elementsChain.ElementHandlerInterface;
import com.velmetia.architecturereview.metrics.elementsChain.InterfaceHandler;
import com.velmetia.architecturereview.metrics.elementsChain.OpaqueBehaviorHandler;
import com.velmetia.architecturereview.metrics.elementsChain.OperationHandler;
import com.velmetia.architecturereview.metrics.elementsChain.PackageHandler;
import com.velmetia.architecturereview.metrics.elementsChain.PropertyHandler;
import com.velmetia.architecturereview.metrics.model.count.ElementMapper;

import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.emf.common.util.EList;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.ElementImport;
import org.eclipse.uml2.uml.NamedElement;

/**
 * This class gives out given values through the whole current architecture from given Element.
 * All values from a ElementMapper are read out an then set by the rules defined in the Handler.
 */
public class ModelCounter {
	/**
	 * Order matters: checkElement stops at the first handler that returns true, so earlier
	 * handlers take precedence.
	 */
	private final Set<ElementHandlerInterface> handlers=new LinkedHashSet<ElementHandlerInterface>();
	
	
	public ModelCounter() {
		handlers.add(new OpaqueBehaviorHandler());
		handlers.add(new ComponentHandler());
		handlers.add(new PackageHandler());
		handlers.add(new ClassHandler());
		handlers.add(new InterfaceHandler());
		handlers.add(new OperationHandler());
		handlers.add(new PropertyHandler());
	}
	
	
	/**
	 * Counts all Classes, Interfaces, Packahes, etc.. for this ElementMapper. 
	 * It starts iterating from the given Element downwards until there is no more Element.
	 * @param mapper
	 */
	public void countAll(ElementMapper mapper,SubMonitor monitor) {
		SubMonitor m=SubMonitor.convert(monitor, 100);	
		// A root reporting null owned elements is not counted at all, not even itself.
		if(mapper.getElement().getOwnedElements()==null)return;
		// Fresh per countAll call, so separate roots may count the same shared element again.
		Set<Element> visited=new LinkedHashSet<Element>();
		countAllInTreeFromRoot(mapper, mapper.getElement(), visited, m.newChild(100));	
	}
	 
	private void countAllInTreeFromRoot(ElementMapper mapper,Element element,Set<Element> visited,SubMonitor monitor){
		SubMonitor m=SubMonitor.convert(monitor, 100000);
		 // A null element, such as an import with no imported element, is skipped.
		 if(element==null )return;
		 if(monitor.isCanceled())return;
		 checkElement(mapper, element, monitor.newChild(1000));
		
		 
		   // Marked only after checking; the visited check sits on the parent's side, before
		   // recursing.
		   visited.add(element);
		   EList<Element> ownedElements=element.getOwnedElements();
		   
		   // For 4 children each gets 99000/4 = 24750; no children means no split, which avoids
		   // dividing by zero.
		   int perChild=ownedElements.size()==0?0:99000/(ownedElements.size());
		   for(Element child:ownedElements){  
			  
			   // The import itself is not checked; the imported element is visited in its place.
			   if(child instanceof ElementImport){
				   if(!visited.contains(((ElementImport)child).getImportedElement())){
					   countAllInTreeFromRoot(mapper,((ElementImport)child).getImportedElement(), visited, m.newChild(perChild));
				   }else{
					   // Skipped children still report their share, so the parent's progress adds
					   // up to its total.
					   m.worked(perChild);
				   }
			   }else{
				   
				   if(!visited.contains(child)){
					   countAllInTreeFromRoot(mapper,child, visited, m.newChild(perChild));
				   }else{
					   m.worked(perChild);
				   }
			   }
		   }
	}
	
	
	
	
	/**
	 * Adds the element to the target scope whether or not any handler accepts it.
	 */
	private void checkElement(ElementMapper mapper,Element element,IProgressMonitor monitor){
		SubMonitor m=SubMonitor.convert(monitor, 100);
		 // Unnamed elements show only their class name in the task text.
		 String name="";
		 if(element instanceof NamedElement){
			NamedElement ne=(NamedElement)element;
			 name=ne.getName();
		 }
		 m.setTaskName("checkElement on "+element.getClass().getSimpleName()+" "+name);
		 mapper.getTargetScope().add(element);

			
		for(ElementHandlerInterface i:handlers){
			// A true result means the element was handled, and later handlers are not asked.
			if(i.handleElement(mapper.getCount(), element,mapper)){
				break;
			}
			
			// Cancellation is checked between handlers; an element may be left partly offered.
			if(m.isCanceled())return;
		}
	}
	
	 
}

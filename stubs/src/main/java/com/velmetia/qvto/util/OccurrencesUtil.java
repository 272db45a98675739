/*
 * Stand-in for the host modeling tool: model queries over imports and code occurrences.
 */
package com.velmetia.qvto.util;

import com.velmetia.codegen.api.SourceCodeRange;
import com.velmetia.codegen.reverse.api.ReverseEngineeringApi;

import java.util.Collection;
import java.util.LinkedHashSet;

import org.eclipse.emf.common.util.DiagnosticException;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.ElementImport;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Namespace;

public class OccurrencesUtil {

	/**
	 * @return the namespaces whose element imports import the element
	 */
	public static Collection<Namespace> getImportingNamespaces(Element element) {
		Collection<Namespace> namespaces = new LinkedHashSet<Namespace>();
		Element root = (Element) EcoreUtil.getRootContainer(element);
		for (Element owned : root.allOwnedElements()) {
			if (owned instanceof ElementImport && ((ElementImport) owned).getImportedElement() == element) {
				namespaces.add(((ElementImport) owned).getImportingNamespace());
			}
		}
		return namespaces;
	}

	/**
	 * @return the distinct named elements whose code references the element
	 */
	public static Collection<NamedElement> getNamedElementOccurrences(NamedElement element) throws DiagnosticException {
		Collection<NamedElement> callers = new LinkedHashSet<NamedElement>();
		for (SourceCodeRange range : ReverseEngineeringApi.INSTANCE.getOccurrences(element)) {
			if (range.getElement() instanceof NamedElement) {
				callers.add((NamedElement) range.getElement());
			}
		}
		return callers;
	}
}
